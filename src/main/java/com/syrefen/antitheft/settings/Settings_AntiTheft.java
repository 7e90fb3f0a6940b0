/*
 * Settings screen for the anti-theft alarm. It lets the user choose a volume, an alert tone and a
 * grace time, keeping each choice as an int in the private "myPrefs" SharedPreferences, and it
 * opens the PIN reset screen. onCreate wires the rows to onClick, which dispatches by view id to
 * one dialog per setting. Each dialog writes its key with a synchronous commit, and the volume and
 * time dialogs also update their selected*Option field so the next open checks that item. Three
 * ads load at creation: a banner, an interstitial shown after some saves, and a native banner that
 * replaces a shimmer placeholder in ad_frame once loaded. onDestroy frees the ads and the preview
 * MediaPlayer.
 */
package com.syrefen.antitheft.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.syrefen.antitheft.R;
import com.syrefen.antitheft.ResetPin_AntiTheft;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Settings_AntiTheft extends AppCompatActivity implements View.OnClickListener {

    /**
     * Opened in onCreate as "myPrefs". Every dialog and the seek bar read through it and write
     * through the single shared editor below.
     */
    SharedPreferences mPreferences;
    SharedPreferences.Editor editor;
    LinearLayout changeVolume, changeTone, changeTime, changePin, helpBtn,
            seekBarContaincer;
    /**
     * Counts seek-bar drags finished in showSeekBar. When it reaches 3, the next progress change
     * shows a loaded interstitial and resets the counter to 0.
     */
    int adCounter = 0;
    RelativeLayout shimmer;
    /**
     * toneNumber holds the tone tapped in the open tone dialog until Save stores it.
     * selectedVolumeOption and selectedTimeOption mirror the stored list indexes and become the
     * checked item when their dialogs open. seekBarVolumeLevel carries the last progress from
     * onProgressChanged to onStopTrackingTouch.
     */
    int toneNumber, seekBarVolumeLevel, selectedVolumeOption, selectedTimeOption, selectedToneOption;
    FrameLayout frameLayout;
    ShimmerFrameLayout shimmerFrameLayout;
    InterstitialAd mInterstitialAd;
    String[] options;
    TextView result;
    private static final String TAG = Set.class.getSimpleName();
    AdView mAdView;
    private LinearLayout adView;
    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout nativeAdLayout;
    SeekBar volumeSeekBar;
    /**
     * Preview player for the tone dialog. Each tap releases the previous instance before creating
     * a new one, and Save and onDestroy release it as well.
     */
    MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_antitheft);
        findViewById(R.id.btnback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        frameLayout = findViewById(R.id.ad_frame);
        LayoutInflater inflater = getSystemService(LAYOUT_INFLATER_SERVICE) != null ? (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE) : null;
        shimmer = (RelativeLayout) inflater.inflate(R.layout.shimmer_layout_antitheft, null);
        shimmerFrameLayout = shimmer.findViewById(R.id.shimmer_layout);
        // The shimmer placeholder fills ad_frame until inflateAd clears the frame and swaps in the
        // native ad view.
        frameLayout.removeAllViews();
        frameLayout.addView(shimmer);
        shimmerFrameLayout.startShimmer();
        // The native banner's load callback later calls inflateAd, which relies on frameLayout and
        // shimmerFrameLayout already being set just above.
        iniBannerAd();
        initInterestitial();
        refreshAd();
        options = new String[]{
                "5 Seconds",
                "10 Seconds",
                "15 Seconds",
                "20 Seconds"};

        changeTone = findViewById(R.id.change_tone);
        changeTime = findViewById(R.id.change_time);
        changePin = findViewById(R.id.change_pin);
        changeVolume = findViewById(R.id.change_volume);
        helpBtn = findViewById(R.id.help);
        volumeSeekBar = findViewById(R.id.volume_seekbar);
        seekBarContaincer = findViewById(R.id.seekbar_container);

        changeTone.setOnClickListener(this);
        changeVolume.setOnClickListener(this);
        changePin.setOnClickListener(this);
        changeTime.setOnClickListener(this);
        helpBtn.setOnClickListener(this);


        mPreferences = getSharedPreferences("myPrefs", MODE_PRIVATE);
        editor = mPreferences.edit();

        // Both keys default to 0, the first list item, when nothing is stored yet. The tone is not
        // cached here because changeToneDialog rereads it on each open.
        selectedTimeOption = mPreferences.getInt("grace_time", 0);
        selectedVolumeOption = mPreferences.getInt("default_volume", 0);
    }

    @Override
    public void onClick(View v) {
        // Routes by view id. Only the five rows registered in onCreate reach here, and any other
        // id falls through with no action. The PIN row starts ResetPin_AntiTheft and leaves this
        // screen underneath it.
        switch (v.getId()) {
            case R.id.change_volume:
                changeVolumeDialog();
                break;
            case R.id.change_tone:
                changeToneDialog();
                break;
            case R.id.change_time:
                changeTimeDialog();
                break;
            case R.id.change_pin:
                startActivity(new Intent(this, ResetPin_AntiTheft.class));
                break;
            case R.id.help:
                showHelpDialog();
                break;
        }

    }

    /**
     * Reveals the seek bar with a slide animation and starts it at the stored default_volume, or
     * at 15 if none is stored. This method stores raw progress, while changeVolumeDialog stores a
     * list index under the same key.
     */
    private void showSeekBar() {
        seekBarContaincer.setVisibility(View.VISIBLE);
        Animation animationFade = AnimationUtils.loadAnimation(this, R.anim.top_to_bottom_antitheft);
        seekBarContaincer.startAnimation(animationFade);
        volumeSeekBar.setProgress(mPreferences.getInt("default_volume", 15));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Checked before the new progress is recorded, so the ad appears on the first
                // change after the third finished drag. If no ad is loaded, the counter stays at 3
                // and the check repeats on later changes.
                if (adCounter == 3) {
                    if (mInterstitialAd.isAdLoaded() && mInterstitialAd != null) {
                        adCounter = 0;
                        mInterstitialAd.show();
                    }
                }
                seekBarVolumeLevel = progress;
                seekBar.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving only when the finger lifts means one commit per drag rather than one per
                // progress step. For example, a drag from 5 to 12 stores 12 and raises adCounter
                // by 1.
                adCounter++;
                editor.putInt("default_volume", seekBarVolumeLevel);
                editor.commit();
            }
        });

    }

    private void showHelpDialog() {
        // A plain Dialog showing a static layout with no buttons. Nothing is read or saved here.
        Dialog helpDialog = new Dialog(this);
        helpDialog.setContentView(R.layout.help_layout_antitheft);
        helpDialog.setTitle("Help");
        helpDialog.show();
    }

    private void changeVolumeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Volume Level");
        // which is the index into pref_volume_name, and that index is what gets stored. The field
        // is then reread from preferences, so the next open checks the saved item.
        builder.setSingleChoiceItems(getResources().getStringArray(R.array.pref_volume_name), selectedVolumeOption, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editor.putInt("default_volume", which);
                editor.commit();
                selectedVolumeOption = mPreferences.getInt("default_volume", 0);
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    private void changeTimeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Grace Time");

        // Same pattern as the volume dialog: tapping the third entry stores grace_time 2. The
        // dialog closes on the tap, with no confirm button.
        builder.setSingleChoiceItems(getResources().getStringArray(R.array.pref_time_name), selectedTimeOption, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                editor.putInt("grace_time", which);
                editor.commit();
                selectedTimeOption = mPreferences.getInt("grace_time", 0);
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    private void changeToneDialog() {
        // Reads the stored tone each time the dialog opens rather than keeping a field in sync,
        // then seeds toneNumber from it.
        selectedToneOption = mPreferences.getInt("alert_tone", 0);
        toneNumber = selectedToneOption;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Alert Tone");
        // Not cancelable, so back cannot close the dialog. Tapping items never dismisses it, which
        // leaves Save as the only way out, and Save is where the preview player is released.
        builder.setCancelable(false);
        // Starting with a player instance keeps Save's release path the same whether or not a tone
        // was tapped.
        mMediaPlayer = new MediaPlayer();

        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // toneNumber starts at the saved tone when the dialog opens and changes when an
                // item is tapped, so pressing Save without a tap keeps the saved tone.
                editor.putInt("alert_tone", toneNumber);
                editor.commit();
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                // A loaded interstitial is shown on every tone save, regardless of adCounter.
                if (mInterstitialAd.isAdLoaded() && mInterstitialAd != null) {
                    mInterstitialAd.show();
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.setSingleChoiceItems(getResources().getStringArray(R.array.pref_tone_name), selectedToneOption, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each index maps to one raw tone resource, and the mapping is not in numeric
                // order. For example, item 0 plays tone_5_antitheft and item 3 plays
                // tone_1_antitheft. Any index outside 0 to 8 leaves toneNumber and the player
                // unchanged.
                if (which == 0) {
                    toneNumber = which;
                    // Releasing before creating stops the previous preview, so only one tone plays
                    // at a time.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    mMediaPlayer = MediaPlayer.create(Settings_AntiTheft.this, R.raw.tone_5_antitheft);
                    mMediaPlayer.start();

                } else if (which == 1) {
                    toneNumber = which;
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    mMediaPlayer = MediaPlayer.create(Settings_AntiTheft.this, R.raw.tone_4_antitheft);
                    mMediaPlayer.start();
                } else if (which == 2) {
                    toneNumber = which;
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    mMediaPlayer = MediaPlayer.create(Settings_AntiTheft.this, R.raw.tone_3_antitheft);
                    mMediaPlayer.start();
                } else if (which == 3) {
                    toneNumber = which;
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    mMediaPlayer = MediaPlayer.create(Settings_AntiTheft.this, R.raw.tone_1_antitheft);
                    mMediaPlayer.start();
                } else if (which == 4) {
                    toneNumber = which;
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    mMediaPlayer = MediaPlayer.create(Settings_AntiTheft.this, R.raw.tone_2_antitheft);
                    mMediaPlayer.start();
                } else if (which == 5) {
                    toneNumber = which;
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    mMediaPlayer = MediaPlayer.create(Settings_AntiTheft.this, R.raw.tone_6_antitheft);
                    mMediaPlayer.start();
                } else if (which == 6) {
                    toneNumber = which;
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    mMediaPlayer = MediaPlayer.create(Settings_AntiTheft.this, R.raw.tone_7_antitheft);
                    mMediaPlayer.start();
                } else if (which == 7) {
                    toneNumber = which;
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    mMediaPlayer = MediaPlayer.create(Settings_AntiTheft.this, R.raw.tone_8_antitheft);
                    mMediaPlayer.start();
                } else if (which == 8) {
                    toneNumber = which;
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                    mMediaPlayer = MediaPlayer.create(Settings_AntiTheft.this, R.raw.tone_9_antitheft);
                    mMediaPlayer.start();
                }

            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void iniBannerAd() {
        // Created with the banner id string at the 50dp height, added to banner_container, then
        // loaded. It is kept in mAdView so onDestroy can destroy it.
        mAdView = new AdView(this, getResources().getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(mAdView);
        mAdView.loadAd();
    }

    private void initInterestitial() {
        mInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interestitial_id));
        // Every callback is empty. The interstitial's state is only checked through isAdLoaded at
        // the points where it would be shown, so a failed load just leaves it unshown.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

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
        // The load starts once here, and no listener method starts another.
        mInterstitialAd.loadAd(mInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    private void refreshAd() {
        // Kept in a field so onAdLoaded can match the callback's ad against it and onDestroy can
        // free it.
        nativeBannerAd = new NativeBannerAd(this, getResources().getString(R.string.fb_native_banner_id));

        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d(TAG, "Native ad is loaded and ready to be displayed!");
                // Ignores callbacks for any ad other than the one currently held in the field, for
                // example after the field has been cleared or replaced.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                inflateAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!");
            }
        };
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * Builds the native banner view from the loaded ad's metadata and puts it in ad_frame in place
     * of the shimmer. It is called only from onAdLoaded, after the identity check.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd) {
        // Unregister last ad
        nativeBannerAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adView = (LinearLayout) inflater.inflate(R.layout.native_ad_antitheft, nativeAdLayout, false);
        if (adView != null) {
            frameLayout.setVisibility(View.VISIBLE);
        }
        // Replace the shimmer placeholder with the ad view
        if (frameLayout != null) {
            shimmerFrameLayout.stopShimmer();
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        }

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the rest of the row does not
        // shift.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        // Only the title and call-to-action are passed as clickable. The icon view is registered
        // separately, as the second argument.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(
                adView, nativeAdIconView, clickableViews);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases the ads and any preview player before the activity goes away.
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
        // super is called last, after the ads and the player have been released.
        super.onDestroy();
    }
}
