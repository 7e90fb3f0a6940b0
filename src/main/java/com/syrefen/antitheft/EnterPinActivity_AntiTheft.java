/*
 * Runs the alarm until the owner proves who they are. On creation it shows over the lock screen,
 * holds a full wake lock, sets the music stream volume to the saved level and loops the saved
 * alert tone. The stored PIN typed with the keyboard's send action, or the stored security answer
 * typed in a dialog, stops the tone and returns to MainActivity_AntiTheft, either at once or after
 * an interstitial ad if one has loaded, in which case the ad's dismiss callback does the
 * navigation. Hardware keys, the back button and leaving the screen are all intercepted. The
 * receiver, wake lock, media player and ad set up in onCreate are released in onDestroy.
 */
package com.syrefen.antitheft;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class EnterPinActivity_AntiTheft extends AppCompatActivity {
    EditText enterPin;
    TextView forgetPin;
    InputMethodManager imm;
    InterstitialAd mInterstitialAd;
    SharedPreferences mPreferences;
    MediaButtonReceiver_AntiTheft receiver;
    int volumeLevel;
    /**
     * Set to 1 only between showing the ad from the security-answer path and its dismissal.
     */
    private int adFromAnswer = 0;
    MediaPlayer mp = null;
    /**
     * Returned from the editor listener; becomes true only once a correct PIN has led to the main
     * screen.
     */
    boolean handled = false;
    private PowerManager.WakeLock mWakeLock = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Show over the lock screen and turn the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_pin_code_antitheft);
        this.receiver = new MediaButtonReceiver_AntiTheft();
        IntentFilter mediaButtonFilter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
        // Ordered media-button broadcasts reach higher-priority receivers first, so this high
        // value puts this receiver ahead of most others.
        mediaButtonFilter.setPriority(999);
        registerReceiver(this.receiver, mediaButtonFilter);
        // A full wake lock keeps the screen on at full brightness; it is acquired without a
        // timeout and held until onDestroy releases it.
        this.mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
        this.mWakeLock.acquire();
        initInterestitial();
        this.mPreferences = getSharedPreferences("myPrefs", MODE_PRIVATE);
        this.volumeLevel = getVolumeLevel();
        // Read once, so the PIN in force when the alarm starts is the one that stops it.
        final String pass = this.mPreferences.getString("password", "");
        this.imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        this.imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Each saved index picks one raw tone, so 3 plays tone_1; values 7, 9 or above, a negative
        // value or a missing key (which reads as 0, tone_5) follow their branch, and every value
        // outside 0 to 8 plays tone_8.
        if (this.mPreferences.getInt("alert_tone", 0) == 0) {
            this.mp = MediaPlayer.create(this, R.raw.tone_5_antitheft);
        } else if (this.mPreferences.getInt("alert_tone", 0) == 1) {
            this.mp = MediaPlayer.create(this, R.raw.tone_4_antitheft);
        } else if (this.mPreferences.getInt("alert_tone", 0) == 2) {
            this.mp = MediaPlayer.create(this, R.raw.tone_3_antitheft);
        } else if (this.mPreferences.getInt("alert_tone", 0) == 3) {
            this.mp = MediaPlayer.create(this, R.raw.tone_1_antitheft);
        } else if (this.mPreferences.getInt("alert_tone", 0) == 4) {
            this.mp = MediaPlayer.create(this, R.raw.tone_2_antitheft);
        } else if (this.mPreferences.getInt("alert_tone", 0) == 5) {
            this.mp = MediaPlayer.create(this, R.raw.tone_6_antitheft);
        } else if (this.mPreferences.getInt("alert_tone", 0) == 6) {
            this.mp = MediaPlayer.create(this, R.raw.tone_7_antitheft);
        } else if (this.mPreferences.getInt("alert_tone", 0) == 7) {
            this.mp = MediaPlayer.create(this, R.raw.tone_8_antitheft);
        } else if (this.mPreferences.getInt("alert_tone", 0) == 8) {
            this.mp = MediaPlayer.create(this, R.raw.tone_9_antitheft);
        } else {
            this.mp = MediaPlayer.create(this, R.raw.tone_8_antitheft);
        }
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, this.volumeLevel, 0);
        this.mp.start();
        // The tone repeats until stop() is called by a correct PIN or security answer, or the
        // screen is destroyed.
        this.mp.setLooping(true);
        this.forgetPin = findViewById(R.id.forget_pin);
        this.forgetPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnterPinActivity_AntiTheft.this.forgetPinDialog();
            }
        });
        this.enterPin = findViewById(R.id.etEnterPin);
        // Only the send action is checked; a wrong PIN clears the field, shows an error and keeps
        // focus there for another try.
        this.enterPin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (EnterPinActivity_AntiTheft.this.enterPin.getText().toString().equals(pass)) {
                        EnterPinActivity_AntiTheft.this.mp.stop();
                        EnterPinActivity_AntiTheft.this.imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        v.clearFocus();
                        // When an ad has loaded, navigation and the handled flag are left to
                        // onInterstitialDismissed.
                        if (EnterPinActivity_AntiTheft.this.mInterstitialAd.isAdLoaded() && EnterPinActivity_AntiTheft.this.mInterstitialAd != null) {
                            EnterPinActivity_AntiTheft.this.mInterstitialAd.show();
                        } else {
                            EnterPinActivity_AntiTheft.this.startActivity(new Intent(EnterPinActivity_AntiTheft.this, MainActivity_AntiTheft.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                            EnterPinActivity_AntiTheft.this.finish();
                            EnterPinActivity_AntiTheft.this.handled = true;
                        }
                    } else {
                        EnterPinActivity_AntiTheft.this.enterPin.getText().clear();
                        EnterPinActivity_AntiTheft.this.enterPin.setError("Wrong Pin");
                        EnterPinActivity_AntiTheft.this.enterPin.requestFocus();
                    }
                }
                // Stays false on a wrong PIN, on the ad path and for every action other than send,
                // so the framework then applies its default handling.
                return EnterPinActivity_AntiTheft.this.handled;
            }
        });
    }

    /**
     * Shows the saved security question and compares the trimmed answer with the saved one; an
     * empty answer only gets a required error.
     */
    private void forgetPinDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.forget_pass_antitheft);
        dialog.setTitle("Forget PIN");
        Button btnOk = dialog.findViewById(R.id.dialog_security_btn);
        TextView securedQTxt = dialog.findViewById(R.id.dialog_security_q);
        final EditText securedATxt = dialog.findViewById(R.id.dialog_security_a);
        final String correctSecurityA = this.mPreferences.getString("security_a", "");
        securedQTxt.setText(this.mPreferences.getString("security_q", ""));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming lets surrounding spaces match, so "  blue " equals a stored "blue", but
                // the comparison is still case-sensitive.
                String answer = securedATxt.getText().toString().trim();
                if (TextUtils.isEmpty(answer)) {
                    securedATxt.setError("required");
                    securedATxt.requestFocus();
                } else if (answer.equals(correctSecurityA)) {
                    EnterPinActivity_AntiTheft.this.mp.stop();
                    EnterPinActivity_AntiTheft.this.imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    v.clearFocus();
                    dialog.dismiss();
                    if (EnterPinActivity_AntiTheft.this.mInterstitialAd.isAdLoaded() && EnterPinActivity_AntiTheft.this.mInterstitialAd != null) {
                        // Tells the dismiss listener the ad came from the security-answer path;
                        // that branch resets adFromAnswer and leaves handled false.
                        EnterPinActivity_AntiTheft.this.adFromAnswer = 1;
                        EnterPinActivity_AntiTheft.this.mInterstitialAd.show();
                    } else {
                        EnterPinActivity_AntiTheft.this.startActivity(new Intent(EnterPinActivity_AntiTheft.this, MainActivity_AntiTheft.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                        // Unlike the PIN path, handled is not set here.
                        EnterPinActivity_AntiTheft.this.finish();
                    }
                } else {
                    securedATxt.getText().clear();
                    securedATxt.setError("Wrong PIN");
                    securedATxt.requestFocus();
                }
            }
        });
        dialog.show();
    }

    /**
     * Saved values 0 to 20 return themselves, 15 by way of the final fallback; any other value,
     * such as 25 or -1, also gives 15, and a missing key gives 0.
     */
    private int getVolumeLevel() {
        int ring = this.mPreferences.getInt("default_volume", 0);
        if (ring != 0) {
            if (ring != 1) {
                if (ring != 2) {
                    if (ring != 3) {
                        if (ring != 4) {
                            if (ring != 5) {
                                if (ring != 6) {
                                    if (ring != 7) {
                                        if (ring != 8) {
                                            if (ring != 9) {
                                                if (ring != 10) {
                                                    if (ring != 11) {
                                                        if (ring != 12) {
                                                            if (ring != 13) {
                                                                if (ring != 14) {
                                                                    if (ring != 16) {
                                                                        if (ring != 17) {
                                                                            if (ring != 18) {
                                                                                if (ring != 19) {
                                                                                    if (ring != 20) {
                                                                                        return 15;
                                                                                    }
                                                                                    return 20;
                                                                                }
                                                                                return 19;
                                                                            }
                                                                            return 18;
                                                                        }
                                                                        return 17;
                                                                    }
                                                                    return 16;
                                                                }
                                                                return 14;
                                                            }
                                                            return 13;
                                                        }
                                                        return 12;
                                                    }
                                                    return 11;
                                                }
                                                return 10;
                                            }
                                            return 9;
                                        }
                                        return 8;
                                    }
                                    return 7;
                                }
                                return 6;
                            }
                            return 5;
                        }
                        return 4;
                    }
                    return 3;
                }
                return 2;
            }
            return 1;
        }
        return 0;
    }

    // Swallows all hardware keys while the alarm is shown
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    // Brings the PIN screen back to the front whenever it is left
    @Override
    protected void onPause() {
        super.onPause();
        ((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).moveTaskToFront(getTaskId(), 0);
    }

    /**
     * Only calls the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The listener is attached through the load configuration, so it must be built before loadAd;
     * only the dismiss callback does anything.
     */
    private void initInterestitial() {
        this.mInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interestitial_id));
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Both branches go to the main screen and finish; the reset keeps a later PIN-path
                // ad from being treated as an answer-path one.
                if (EnterPinActivity_AntiTheft.this.adFromAnswer == 1) {
                    EnterPinActivity_AntiTheft.this.adFromAnswer = 0;
                    EnterPinActivity_AntiTheft.this.startActivity(new Intent(EnterPinActivity_AntiTheft.this, MainActivity_AntiTheft.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    EnterPinActivity_AntiTheft.this.finish();
                    return;
                }
                EnterPinActivity_AntiTheft.this.startActivity(new Intent(EnterPinActivity_AntiTheft.this, MainActivity_AntiTheft.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                EnterPinActivity_AntiTheft.this.finish();
                EnterPinActivity_AntiTheft.this.handled = true;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        // Loading is asynchronous, so a correct entry made before the ad has loaded goes straight
        // to the main screen.
        this.mInterstitialAd.loadAd(this.mInterstitialAd.buildLoadAdConfig().withAdListener(listener).build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mInterstitialAd != null) {
            this.mInterstitialAd.destroy();
        }
        // Each release pairs with a step in onCreate: the receiver registration, the created
        // player and the acquired wake lock.
        unregisterReceiver(this.receiver);
        this.mp.release();
        this.mWakeLock.release();
    }

    @Override
    public void onBackPressed() {
        // The superclass is never called, so back never closes this screen.
        Toast.makeText(this, "please provide the correct pin ..", Toast.LENGTH_SHORT).show();
    }
}
