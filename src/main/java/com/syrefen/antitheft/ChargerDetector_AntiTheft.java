/*
 * Arms an unplug alarm and opens the PIN screen when it fires. A battery broadcast receiver keeps
 * the plug-state flags current for the whole life of the screen. Tapping the start button while
 * plugged in runs a countdown of the saved grace time, and when it ends the detector is armed.
 * From then on, an unplug seen by the receiver, or one that happened during the countdown,
 * launches EnterPinActivity_AntiTheft and finishes this screen. The click handler, the timer and
 * the receiver share the flag fields, and onDestroy undoes the receiver registration and the timer
 * that onCreate and the click path start.
 */
package com.syrefen.antitheft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class ChargerDetector_AntiTheft extends AppCompatActivity {
    private ImageView active;
    /**
     * pluggedFlag is 1 while plugged in, unplugSeenFlag becomes 1 once any unplug is seen and is
     * never reset here, and armedFlag is 1 from the end of the countdown until the alarm fires.
     */
    int pluggedFlag;
    int unplugSeenFlag;
    TextView countDown;
    /**
     * Milliseconds of countdown, read once in onCreate, so a grace-time change saved while this
     * screen is open has no effect until it is reopened.
     */
    int graceTime;
    AdView mAdView;
    CountDownTimer mCountDownTimer;
    BroadcastReceiver batteryReceiver;
    SharedPreferences mPreferences;
    TextView tabToActiveTxt;
    /**
     * isActivited is true from the end of the countdown until the user deactivates, clicked is
     * true while the countdown is ticking, and started blocks the back button from the first tick
     * on.
     */
    private boolean isActivited = false;
    private boolean clicked = false;
    private boolean started = false;
    int armedFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charger_detector_antitheft);
        findViewById(R.id.btnback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargerDetector_AntiTheft.this.finish();
            }
        });
        this.mPreferences = getSharedPreferences("myPrefs", MODE_PRIVATE);
        this.countDown = findViewById(R.id.sec_count_down);
        this.tabToActiveTxt = findViewById(R.id.tab_to_active);
        this.active = findViewById(R.id.start_btn);
        // Must run after mPreferences is assigned, because getGraceTime reads from it.
        this.graceTime = getGraceTime();
        // Tracks whether the device is plugged in (1 = AC, 2 = USB, 0 = unplugged)
        this.batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra gives -1, and any value other than AC, USB or 0 (such as
                // wireless charging) matches neither branch, so the flags keep their previous
                // values.
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                if (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                    ChargerDetector_AntiTheft.this.pluggedFlag = 1;
                } else if (plugged == 0) {
                    ChargerDetector_AntiTheft.this.unplugSeenFlag = 1;
                    ChargerDetector_AntiTheft.this.pluggedFlag = 0;
                    ChargerDetector_AntiTheft.this.openPinIfUnplugged();
                }
            }
        };
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state
        // at once and pluggedFlag is correct before the first tap.
        registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        iniBannerAd();
        this.active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: idle goes to checkCharger, a running countdown only shows a toast,
                // and armed deactivates.
                if (!ChargerDetector_AntiTheft.this.isActivited) {
                    if (!ChargerDetector_AntiTheft.this.clicked) {
                        ChargerDetector_AntiTheft.this.checkCharger();
                        return;
                    } else {
                        Toast.makeText(ChargerDetector_AntiTheft.this, "Please wait...", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // armedFlag is not cleared here, but openPinIfUnplugged also needs isActivited, so
                // a later unplug no longer opens the PIN screen.
                ChargerDetector_AntiTheft.this.deActiveSeneor();
            }
        });
    }

    /**
     * Saved value 1 gives 10000 ms and 2 gives 15000 ms; 0, a missing key or any other value gives
     * 5000 ms.
     */
    private int getGraceTime() {
        int gt = this.mPreferences.getInt("grace_time", 0);
        if (gt != 1) {
            if (gt != 2) {
                return 5000;
            }
            return 15000;
        }
        return 10000;
    }

    private void deActiveSeneor() {
        this.isActivited = false;
        this.started = false;
        this.tabToActiveTxt.setText("Tap to active");
        this.active.setImageResource(R.drawable.start_btn_antitheft);
    }

    private void startCountDown() {
        // onTick runs about once a second, and integer division truncates the seconds, which are
        // not zero-padded, so five seconds left shows as 00:5.
        this.mCountDownTimer = new CountDownTimer(this.graceTime, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                ChargerDetector_AntiTheft.this.clicked = true;
                ChargerDetector_AntiTheft.this.started = true;
                ChargerDetector_AntiTheft.this.tabToActiveTxt.setText("Plese wait...");
                ChargerDetector_AntiTheft.this.countDown.setVisibility(View.VISIBLE);
                ChargerDetector_AntiTheft.this.countDown.setText("00:" + (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                ChargerDetector_AntiTheft.this.clicked = false;
                ChargerDetector_AntiTheft.this.isActivited = true;
                ChargerDetector_AntiTheft.this.countDown.setVisibility(View.GONE);
                Toast.makeText(ChargerDetector_AntiTheft.this, "Charger detector Activiated", Toast.LENGTH_SHORT).show();
                ChargerDetector_AntiTheft.this.started = true;
                ChargerDetector_AntiTheft.this.tabToActiveTxt.setText("Charger Sensor Activated");
                ChargerDetector_AntiTheft.this.active.setImageResource(R.drawable.stop_btn_antitheft);
                // armedFlag is set before the check so that an unplug made during the countdown,
                // which the receiver could not act on then, fires as soon as the detector is
                // armed.
                ChargerDetector_AntiTheft.this.armedFlag = 1;
                ChargerDetector_AntiTheft.this.openPinIfUnplugged();
            }
        }.start();
    }

    /**
     * The countdown starts only when the last battery broadcast reported AC or USB.
     */
    private void checkCharger() {
        if (!this.isActivited) {
            if (this.pluggedFlag != 1) {
                Toast.makeText(this, "Connect To Charger", Toast.LENGTH_SHORT).show();
            } else {
                startCountDown();
            }
        } else {
            this.armedFlag = 0;
        }
    }

    // Opens the PIN screen once the armed detector sees the charger unplugged
    private void openPinIfUnplugged() {
        // All four must hold: armed, now unplugged, an unplug seen, and armed by the countdown.
        // Clearing armedFlag and finishing keep the PIN screen from opening twice.
        if (this.isActivited && this.pluggedFlag == 0 && this.unplugSeenFlag == 1 && this.armedFlag == 1) {
            startActivity(new Intent(this, EnterPinActivity_AntiTheft.class));
            this.armedFlag = 0;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // started stays true from the first tick until deActiveSeneor, so back is refused both
        // during the countdown and while armed.
        if (this.started) {
            Toast.makeText(this, "Charger detector is active", Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    private void iniBannerAd() {
        // Builds a 50-dp-high banner from the string resource ID, puts it in the layout container,
        // then requests the ad.
        this.mAdView = new AdView(this, getResources().getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.banner_container)).addView(this.mAdView);
        this.mAdView.loadAd();
    }

    @Override
    protected void onDestroy() {
        if (this.mAdView != null) {
            this.mAdView.destroy();
        }
        // Pairs with the registration in onCreate; cancelling the timer afterwards stops onFinish
        // from running on a destroyed screen.
        unregisterReceiver(this.batteryReceiver);
        if (this.mCountDownTimer != null) {
            this.mCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
