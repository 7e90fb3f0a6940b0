/*
 * Robolectric tests of the settings screen. Volume, grace time and alert tone are chosen from list
 * dialogs and stored in prefs. Each choice is checked where it takes effect: a sensor screen's
 * countdown or the alarm screen's tone. choose() clicks a row and then an item of the dialog it
 * opened, and openTones() also makes the preview player strict.
 */
package com.syrefen.antitheft.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.syrefen.antitheft.AppTest;
import com.syrefen.antitheft.MotionSensor_AntiTheft;
import com.syrefen.antitheft.PocketSensor_AntiTheft;
import com.syrefen.antitheft.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SettingsTest extends AppTest {

    static AlertDialog choose(Settings_AntiTheft settings, int row, int item) {
        settings.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(item);
        return dialog;
    }

    /** The tone dialog, whose idle player fails a call in a wrong state as on a device. */
    static AlertDialog openTones(Settings_AntiTheft settings) {
        settings.findViewById(R.id.change_tone).performClick();
        // This applies only to the player that exists after the row's click, so it is set after
        // that click.
        shadowOf(settings.mMediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void nativeAdReplacesShimmer() {
        Settings_AntiTheft settings = start(Settings_AntiTheft.class);
        FrameLayout frame = settings.findViewById(R.id.ad_frame);
        // A single child means the shimmer placeholder was replaced by the inflated ad view.
        assertEquals(1, frame.getChildCount());
        assertNotNull(frame.getChildAt(0).findViewById(R.id.native_ad_title));
        settings.findViewById(R.id.help).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void volumeAndGraceTimeAreStored() {
        Settings_AntiTheft settings = start(Settings_AntiTheft.class);
        // For volume, the item index is stored as the volume itself: item 6 stores 6.
        choose(settings, R.id.change_volume, 6);
        assertEquals(6, prefs().getInt("default_volume", 0));

        choose(settings, R.id.change_time, 1);
        // Grace time is stored as an index, not in seconds. In the checks below, index 1 arms at
        // 10 s and index 2 at 15 s.
        assertEquals(1, prefs().getInt("grace_time", 0));
        assertArmsAfter(PocketSensor_AntiTheft.class, 10000, "Pocket Sensor Activated");
        choose(settings, R.id.change_time, 2);
        assertArmsAfter(MotionSensor_AntiTheft.class, 15000, "Motion Sensor Activated");
    }

    /**
     * Checks both sides of the grace time. For 10000 ms it expects "Please wait..." at 9 s and the
     * armed text at 10.5 s.
     */
    static void assertArmsAfter(Class<? extends Activity> sensorScreen, long graceMs, String armed) {
        Activity screen = start(sensorScreen);
        screen.findViewById(R.id.start_btn).performClick();
        idleFor(graceMs - 1000);
        assertEquals("Please wait...", text(screen, R.id.tab_to_active));
        idleFor(1500);
        assertEquals(armed, text(screen, R.id.tab_to_active));
    }

    @Test
    public void savedToneIsPreviewedAndRung() {
        Settings_AntiTheft settings = start(Settings_AntiTheft.class);
        AlertDialog dialog = openTones(settings);
        // Item 4 previews tone_2, then item 3 is saved. The saved index 3 later plays tone_1 on
        // the alarm screen, so list index and tone number differ.
        shadowOf(dialog).clickOnItem(4);
        assertTrue(settings.mMediaPlayer.isPlaying());
        assertEquals(toneSource(R.raw.tone_2_antitheft), shadowOf(settings.mMediaPlayer).getDataSource());
        shadowOf(dialog).clickOnItem(3);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog posted on the looper, such as its dismissal.
        idleFor(0);
        assertEquals(3, prefs().getInt("alert_tone", 0));
        assertFalse(dialog.isShowing());

        assertEquals(toneSource(R.raw.tone_1_antitheft), alarmTone());
    }

    @Test
    public void saveWithoutTapKeepsSavedTone() {
        // Saving without tapping a tone must keep the stored index and not replace it with another
        // item's.
        prefs().edit().putInt("alert_tone", 3).commit();
        Settings_AntiTheft settings = start(Settings_AntiTheft.class);
        openTones(settings).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals(3, prefs().getInt("alert_tone", 0));
    }
}
