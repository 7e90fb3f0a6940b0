/*
 * Home screen of the anti-theft app. Taps on three feature panels open the charger, motion and
 * pocket detector screens, and two buttons open the settings and privacy policy screens. On
 * creation it initializes the Audience Network SDK and shows a banner ad. It also holds a partial
 * wake lock for the activity's whole life and seeds `default_volume` in the shared "myPrefs"
 * store. Pressing back opens a promotion dialog instead of leaving, and that dialog's Exit button
 * finishes the activity. onDestroy undoes the ad view and the wake lock set up in onCreate.
 */
package com.syrefen.antitheft;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.syrefen.antitheft.settings.Settings_AntiTheft;

public class MainActivity_AntiTheft extends AppCompatActivity implements View.OnClickListener {
    AdView mAdView;
    PowerManager.WakeLock wl;
    SharedPreferences mPreferences;
    SharedPreferences.Editor editor;
    Button btnsetting;
    ImageView settingsBtn;
    LinearLayout chargerDetector, motionSensor, proximitySensor;
    private ImageView app1;
    private ImageView app2;
    private ImageView app3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_antitheft);
        AudienceNetworkAds.initialize(this);
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // The lock is tagged with this class's name and acquired with no timeout, so it stays held
        // until onDestroy releases it.
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wl.acquire();
        AudienceNetworkAds.initialize(this);
        iniBannerAd();
        findViewById(R.id.policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity_AntiTheft.this, PrivacyPolicy_AntiTheft.class));
            }
        });
        // "myPrefs" in private mode is the same store the motion and pocket screens open to read
        // grace_time.
        mPreferences = getSharedPreferences("myPrefs", MODE_PRIVATE);
        editor = mPreferences.edit();
        // getInt returns 0 both when the key is absent and when 0 was stored, so either case is
        // overwritten with 15 while any nonzero value is kept. commit writes synchronously before
        // onCreate continues.
        int default_volume = mPreferences.getInt("default_volume", 0);
        if (default_volume == 0) {
            editor.putInt("default_volume", 15);
            editor.commit();
        }
        findViewById(R.id.btnsetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity_AntiTheft.this, Settings_AntiTheft.class));
            }
        });
        // These ids must be LinearLayouts in the layout, or these assignments throw
        // ClassCastException at startup.
        chargerDetector = findViewById(R.id.ll_charging_detector);
        motionSensor = findViewById(R.id.ll_motion_sensor);
        proximitySensor = findViewById(R.id.ll_pocket_sensor);
        // All three panels share this activity's onClick, which picks the target screen by view
        // id.
        chargerDetector.setOnClickListener(this);
        motionSensor.setOnClickListener(this);
        proximitySensor.setOnClickListener(this);



    }

    /**
     * Builds a 50dp-high banner from the placement id in the fb_banner_id string and adds it to
     * banner_container before loading. mAdView is kept in a field so onDestroy can destroy it.
     */
    private void iniBannerAd() {
        mAdView = new AdView(this, getResources().getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(mAdView);
        mAdView.loadAd();
    }

    @Override
    public void onClick(View v) {
        // Any id other than the three panels falls through with no action.
        switch (v.getId()) {
            case R.id.ll_charging_detector:
                startActivity(new Intent(MainActivity_AntiTheft.this, ChargerDetector_AntiTheft.class));
                break;
            case R.id.ll_motion_sensor:
                startActivity(new Intent(MainActivity_AntiTheft.this, MotionSensor_AntiTheft.class));
                break;
            case R.id.ll_pocket_sensor:
                startActivity(new Intent(MainActivity_AntiTheft.this, PocketSensor_AntiTheft.class));
                break;
        }
    }

    private void shareNow() {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                    getResources().getString(R.string.app_name));
            String sAux = "\nLet me recommend you this application\n\n";
            sAux = sAux + "https://play.google.com/store/apps/details?id="+"com.syrefen.antitheft"+"\n\n";
            sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(sendIntent, "choose one"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {

        // Back never finishes the activity directly. It shows the exit dialog, which is skipped if
        // the activity is already finishing.
        if (!isFinishing()) {
            showExitDialog();
        }
    }

    private void showExitDialog() {

        // A new dialog is built on every back press, so each press inflates promotion_activity
        // again and attaches fresh listeners.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.promotion_activity);
        // Because the dialog is cancelable, back or an outside tap dismisses it and leaves the
        // activity running, the same as Not now.
        dialog.setCancelable(true);

        final ImageView app1 = dialog.findViewById(R.id.r_app1);

        final ImageView app2 = dialog.findViewById(R.id.r_app2);

        final ImageView app3 = dialog.findViewById(R.id.r_app3);
        ImageView exitBtn = dialog.findViewById(R.id.exit);
        ImageView notNowBtn = dialog.findViewById(R.id.notnow);



        exitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The dialog is dismissed before finish so its window is closed before the owning
                // activity goes away.
                finish();

            }
        });

        // This runs every time the exit dialog opens and asks for all these permissions under
        // request code 1. The system prompts only for runtime permissions that are declared and
        // still ungranted.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.INTERNET,
                Manifest.permission.SET_WALLPAPER,
                Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.KILL_BACKGROUND_PROCESSES,
                Manifest.permission.WRITE_SYNC_SETTINGS,
                Manifest.permission.SET_ALARM,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.WRITE_SETTINGS

        }, 1);

        notNowBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The two animations ping-pong: when zoomin ends, each icon starts zoom_out, and when
        // zoom_out ends, each starts zoomin, so the icons keep pulsing. Each Animation object is
        // shared by all three icons.
        final Animation zoomin = AnimationUtils.loadAnimation(this,R.anim.zoomin);
        final Animation zoom_out = AnimationUtils.loadAnimation(this,R.anim.zoom_out);
        app1.startAnimation(zoomin);

        app2.startAnimation(zoomin);

        app3.startAnimation(zoomin);
        zoomin.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                app1.startAnimation(zoom_out);

                app2.startAnimation(zoom_out);

                app3.startAnimation(zoom_out);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        zoom_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                app1.startAnimation(zoomin);

                app2.startAnimation(zoomin);

                app3.startAnimation(zoomin);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Each promo icon opens the URI in its promoApp string resource with ACTION_VIEW. A
        // failure, such as no app able to handle the URI, is caught and only printed, so the
        // dialog stays open.
        dialog.findViewById(R.id.r_app1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse(getResources().getString(R.string.promoApp1));
                    Intent intentBrowser = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intentBrowser);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        dialog.findViewById(R.id.r_app2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse(getResources().getString(R.string.promoApp2));
                    Intent intentBrowser = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intentBrowser);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });


        dialog.findViewById(R.id.r_app3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse(getResources().getString(R.string.promoApp3));
                    Intent intentBrowser = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intentBrowser);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        dialog.show();
    }


    @Override
    protected void onDestroy() {
        // The banner is destroyed first, then the wake lock from onCreate is released
        // unconditionally, so release relies on onCreate having acquired it.
        if (mAdView != null) {
            mAdView.destroy();
        }
        wl.release();
        super.onDestroy();
    }
}
