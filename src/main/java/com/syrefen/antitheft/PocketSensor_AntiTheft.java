/*
 * Uses the same arming flow as the motion screen, driven by the proximity sensor instead. A start
 * tap runs the grace countdown, and once armed, the first proximity event opens the PIN screen and
 * closes this one. The grace time is read from the same "myPrefs" grace_time option. The clicked,
 * started and isActivited flags track the running countdown, back-key blocking and armed state.
 * The wake lock, sensor listener and banner ad live from onCreate and onResume until onDestroy.
 */
package com.syrefen.antitheft;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class PocketSensor_AntiTheft extends AppCompatActivity implements SensorEventListener {
    private PowerManager.WakeLock mWakeLock;

    private boolean isActivited = false;
    private SensorManager mProxiSensorManager;
    private Sensor proximitySensor;
    private ImageView active;
    TextView countDown;
    private boolean clicked = false;
    CountDownTimer mCountDownTimer;
    int graceTime;
    SharedPreferences mPreferences;
    TextView tabToActiveTxt;
    AdView mAdView;
    private boolean started = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocket_sensor_antitheft);

        findViewById(R.id.btnback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PocketSensor_AntiTheft.this.finish();
            }
        });
        PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);

        /*
          Keep the CPU awake while this screen is open
         */
        mWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();

        mPreferences = getSharedPreferences("myPrefs", MODE_PRIVATE);
        countDown = findViewById(R.id.sec_count_down);
        tabToActiveTxt = findViewById(R.id.tab_to_active);
        active = findViewById(R.id.start_btn);
        graceTime = getGraceTime();
        mProxiSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = mProxiSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        iniBannerAd();
        active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap while unarmed starts the countdown unless one is already running, and a
                // tap while armed disarms at once.
                if (!isActivited) {
                    if (!clicked) {
                        startCountDown();
                    } else {
                        Toast.makeText(PocketSensor_AntiTheft.this, "Please wait...", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    deActiveSeneor();
                }
            }
        });

    }

    /**
     * Option 1 gives 10000 ms and option 2 gives 15000 ms. Zero, a missing key or any other value
     * falls through to 5000.
     */
    private int getGraceTime() {
        int option = mPreferences.getInt("grace_time", 0);
        switch (option) {

            case 1:

                return 10000;

            case 2:

                return 15000;


        }

        return 5000;
    }

    /**
     * Clearing started lets the system back key work again.
     */
    private void deActiveSeneor() {
        isActivited = false;
        started = false;
        tabToActiveTxt.setText("Tap to active");
        active.setImageResource(R.drawable.start_btn_antitheft);
    }

    private void startCountDown() {

        // clicked and started are set on the first tick, not at start(). The label shows whole
        // seconds left, rounded down and unpadded, e.g. "00:9" when 9999 ms remain.
        mCountDownTimer = new CountDownTimer(graceTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                clicked = true;
                started = true;
                tabToActiveTxt.setText("Please wait...");
                countDown.setVisibility(View.VISIBLE);
                countDown.setText("00:" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                clicked = false;
                countDown.setVisibility(View.GONE);
                isActivited = true;
                tabToActiveTxt.setText("Pocket Sensor Activated");
                active.setImageResource(R.drawable.stop_btn_antitheft);
            }
        }.start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered on every resume but removed only in onDestroy, so events keep
        // arriving while the screen is paused.
        mProxiSensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mProxiSensorManager.unregisterListener(this);
        mWakeLock.release();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // The reported distance is never checked, so any proximity event while armed triggers
            // the alarm, whether it reports near or far.
            if (isActivited) {
                // The flag is cleared before launching so a second event before finish() does not
                // start another PIN screen. Unlike the motion screen, no reorder flag is set.
                isActivited = false;
                startActivity(new Intent(PocketSensor_AntiTheft.this, EnterPinActivity_AntiTheft.class));
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The system back key is refused from the first countdown tick until disarmed. The
        // on-screen back button calls finish() directly.
        if (started) {

            Toast.makeText(this, "Pocket sensor is active", Toast.LENGTH_SHORT).show();

        } else {

            super.onBackPressed();
        }

    }

    private void iniBannerAd() {
        mAdView = new com.facebook.ads.AdView(this, getResources().getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(mAdView);
        mAdView.loadAd();
    }
}
