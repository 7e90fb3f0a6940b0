/*
 * Arms an accelerometer alarm. A tap on the start button runs a grace-period countdown, after
 * which a sharp enough movement opens the PIN entry screen and closes this one. The grace period
 * comes from the grace_time preference. Three flags track state: clicked while the countdown runs,
 * started from the first tick until disarmed, and isActivited once armed. Readings are filtered on
 * every event even when the alarm is not armed, so the filter already has history when arming
 * completes.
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

public class MotionSensor_AntiTheft extends AppCompatActivity implements SensorEventListener {

    private PowerManager.WakeLock mWakeLock;
    private SensorManager mMotionSensorManager;
    private Sensor motionSensor;
    private boolean isActivited = false;
    private float[] mGravity;
    private float mAccel;
    private float mAccelCurrent;
    private float mAccelLast;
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
        setContentView(R.layout.activity_motion_sensor_antitheft);

        findViewById(R.id.btnback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MotionSensor_AntiTheft.this.finish();
            }
        });
        PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);

        /*
          Keep the CPU awake while this screen is open
         */
        mWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();
        iniBannerAd();
        mPreferences=getSharedPreferences("myPrefs", MODE_PRIVATE);
        countDown = findViewById(R.id.sec_count_down);
         graceTime=getGraceTime();
        tabToActiveTxt = findViewById(R.id.tab_to_active);
        active = findViewById(R.id.start_btn);
        mAccel = 0.00f;
        // Both samples start at standard gravity, so the first delta from a phone lying still is
        // near zero rather than a jump of about 9.8.
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;
        mMotionSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        motionSensor = mMotionSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);






        active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // A tap while unarmed starts the countdown unless one is already running, and a tap
               // while armed disarms at once.
               if (!isActivited){
                   if (!clicked) {
                       startCountDown();
                   }else
                   {
                       Toast.makeText(MotionSensor_AntiTheft.this, "Please wait...", Toast.LENGTH_SHORT).show();
                   }
               }else
               {

                   deActiveSeneor();
               }
            }
        });


    }
    /**
     * Maps the stored option to milliseconds: 1 gives 10000 and 2 gives 15000. Zero, a missing key
     * or any other value gives 5000.
     */
    private int getGraceTime(){
        int option =mPreferences.getInt("grace_time", 0);
        switch (option){

            case 1:

                return 10000;

            case 2:

                return 15000;


        }

        return 5000;
    }
   /**
    * Clearing started lets the system back key work again. clicked is left alone because arming
    * only happens after the countdown has finished.
    */
   private void deActiveSeneor(){
        isActivited =false;
        started = false;
       tabToActiveTxt.setText("Tap to active");
       active.setImageResource(R.drawable.start_btn_antitheft);
    }
    private void startCountDown(){

        // Ticks once a second for graceTime ms, and clicked and started are set on the first tick
        // rather than at start(). The label shows whole seconds left, rounded down and unpadded,
        // e.g. "00:4" when 4999 ms remain.
        mCountDownTimer = new CountDownTimer(graceTime,1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                started = true;
                clicked = true;
                tabToActiveTxt.setText("Please wait...");
                countDown.setVisibility(View.VISIBLE);
                countDown.setText("00:"+millisUntilFinished/1000);
            }

            @Override
            public void onFinish() {
                clicked = false;
                countDown.setVisibility(View.GONE);
                isActivited =true;
                tabToActiveTxt.setText("Motion Sensor Activated");
                active.setImageResource(R.drawable.stop_btn_antitheft);
            }
        }.start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered on every resume but removed only in onDestroy, so readings
        // keep arriving while the screen is paused.
        mMotionSensorManager.registerListener(this, motionSensor, SensorManager.SENSOR_DELAY_UI);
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
        mMotionSensorManager.unregisterListener(this);
        mWakeLock.release();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            mGravity = event.values.clone();
            float x = mGravity[0];
            float y = mGravity[1];
            float z = mGravity[2];
            mAccelLast = mAccelCurrent;
            // This is the magnitude of the acceleration vector, which stays near 9.81 at rest
            // whatever the phone's orientation.
            mAccelCurrent = (float) Math.sqrt(x*x + y*y + z*z);
            float delta = mAccelCurrent - mAccelLast;
            // A leaky sum of magnitude changes: each step keeps 90% of the old value and adds the
            // new delta. Example: from rest (mAccel 0, magnitude 9.81), a reading of 10.81 gives
            // delta 1.0 and mAccel 1.0, which passes 0.7. If the next reading is back at 9.81,
            // mAccel becomes 0.9 - 1.0 = -0.1.
            mAccel = mAccel * 0.9f + delta;

            if (isActivited) {
                if (mAccel > 0.7) {
                    // The flag is cleared before launching so that readings arriving before
                    // finish() takes effect do not start the PIN screen again.
                    isActivited = false;
                    Intent intent = new Intent(MotionSensor_AntiTheft.this, EnterPinActivity_AntiTheft.class);
                    // Reorder-to-front brings an existing PIN screen in this task forward instead
                    // of stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    finish();
                }
            }

        }
    }
    @Override
    public void onBackPressed() {

        // The system back key is refused from the first countdown tick until disarmed. The
        // on-screen back button calls finish() directly and is not blocked.
        if(started){

            Toast.makeText(this,"Motion sensor is active",Toast.LENGTH_SHORT).show();

        }else {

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
