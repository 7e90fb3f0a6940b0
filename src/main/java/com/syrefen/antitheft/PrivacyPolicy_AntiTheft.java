/*
 * Shows the privacy policy. The asset html.txt is decoded as UTF-16 and rendered as HTML into the
 * text view, and the Got it button or the back key closes the screen. If reading fails, the error
 * is printed and the text view keeps its layout text.
 */
package com.syrefen.antitheft;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class PrivacyPolicy_AntiTheft extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_antitheft);
     TextView view = findViewById(R.id.textView);
        try {
            view.setText(Html.fromHtml(readFromAssets(this, "html.txt")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        findViewById(R.id.gotIt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyPolicy_AntiTheft.this.finish();
            }
        });
    }
    /**
     * Joins lines with their terminators dropped, so words on either side of a line break run
     * together without a space. The asset must be UTF-16 text, and IOException propagates if it
     * cannot be opened or read.
     */
    public static String readFromAssets(Context context, String filename) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(filename), Charset.forName("UTF-16")));
        StringBuilder sb = new StringBuilder();
        String line = reader.readLine();
        while (line != null) {
            sb.append(line);
            line = reader.readLine();
        }
        reader.close();
        return sb.toString();
    }
    @Override
    public void onBackPressed() {

        finish();
    }
}
