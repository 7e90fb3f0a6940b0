/*
 * Reads the three fields when save is tapped and stops at the first empty one; otherwise it writes
 * all three in one edit and closes. The back button closes the screen without saving anything.
 */
package com.syrefen.antitheft;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.syrefen.antitheft.utils.Constants_AntiTheft;

/**
 * Stores the PIN, security question and answer that the alarm screen checks. Every field is
 * required; an empty one gets an error and focus, and nothing is saved.
 */
public class ResetPin_AntiTheft extends AppCompatActivity {
    EditText pin, securityQ, securityA;
    SharedPreferences mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pin_antitheft);
        findViewById(R.id.btnback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetPin_AntiTheft.this.finish();
            }
        });
        // This is the same preferences file that the alarm screen reads, so a saved PIN applies
        // the next time that screen starts.
        this.mPreferences = getSharedPreferences(Constants_AntiTheft.MYPREFERANCES, MODE_PRIVATE);
        this.pin = findViewById(R.id.et_pin);
        this.securityQ = findViewById(R.id.et_security_q);
        this.securityA = findViewById(R.id.et_security_a);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed as the forgot-PIN dialog trims the answer it compares.
                EditText[] fields = {pin, securityQ, securityA};
                String[] values = new String[fields.length];
                // Fields are checked in the order PIN, question, answer. The first empty one ends
                // the handler, so an empty question leaves the answer unchecked and writes
                // nothing.
                for (int i = 0; i < fields.length; i++) {
                    // After trimming, an input of only spaces such as "  " counts as empty and
                    // gets the error.
                    values[i] = fields[i].getText().toString().trim();
                    if (TextUtils.isEmpty(values[i])) {
                        fields[i].setError("required");
                        fields[i].requestFocus();
                        return;
                    }
                }
                // All three keys go in one edit, so they are never half updated. commit() writes
                // synchronously before finish(), so an alarm screen started right after reads the
                // new values.
                ResetPin_AntiTheft.this.mPreferences.edit()
                        .putString(Constants_AntiTheft.PASSWORD, values[0])
                        .putString(Constants_AntiTheft.SECURITY_QUESTION, values[1])
                        .putString(Constants_AntiTheft.SECURITY_ANSWER, values[2])
                        .commit();
                ResetPin_AntiTheft.this.finish();
            }
        });
    }
}
