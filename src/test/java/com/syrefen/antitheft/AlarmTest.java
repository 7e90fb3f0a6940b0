/*
 * Robolectric tests of the alarm screen. It loops a tone at the stored volume until the stored PIN
 * or security answer is given, then starts the home screen and finishes. Helpers drive the PIN
 * field, the forgot-PIN dialog and the reset screen reached from settings. Each test seeds the
 * prefs file before it starts a screen.
 */
package com.syrefen.antitheft;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.TextView;

import com.syrefen.antitheft.settings.Settings_AntiTheft;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class AlarmTest extends AppTest {

    /**
     * Action code 4 is EditorInfo.IME_ACTION_SEND, the code a keyboard's send key delivers to the
     * field's editor action.
     */
    static void enterPin(EnterPinActivity_AntiTheft alarm, String pin) {
        alarm.enterPin.setText(pin);
        alarm.enterPin.onEditorAction(4);
    }

    /**
     * Takes whichever dialog was shown last, so the link click must be what opened it.
     */
    static Dialog forgotPin(EnterPinActivity_AntiTheft alarm, String answer) {
        alarm.forgetPin.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_security_a)).setText(answer);
        dialog.findViewById(R.id.dialog_security_btn).performClick();
        return dialog;
    }

    /**
     * getError() is null when no error was set, and toString() then throws, which fails the test.
     */
    static String answerError(Dialog dialog) {
        return ((EditText) dialog.findViewById(R.id.dialog_security_a)).getError().toString();
    }

    @Test
    public void alarmLoopsUntilRightPin() {
        // No alert_tone is stored here, and the tone assertion below expects tone_5 in that case.
        prefs().edit().putString("password", "1234").putInt("default_volume", 9).commit();
        EnterPinActivity_AntiTheft alarm = start(EnterPinActivity_AntiTheft.class);
        assertTrue(alarm.mp.isPlaying());
        assertTrue(alarm.mp.isLooping());
        assertEquals(toneSource(R.raw.tone_5_antitheft), shadowOf(alarm.mp).getDataSource());
        AudioManager audio = (AudioManager) alarm.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // While the tone plays, back is refused with a toast.
        alarm.onBackPressed();
        assertEquals("please provide the correct pin ..", ShadowToast.getTextOfLatestToast());
        // A wrong PIN clears the field and sets an error, and the tone keeps looping.
        enterPin(alarm, "12345");
        assertEquals("", alarm.enterPin.getText().toString());
        assertEquals("Wrong Pin", alarm.enterPin.getError().toString());
        assertTrue(alarm.mp.isPlaying());
        assertFalse(alarm.isFinishing());

        // The right PIN stops the tone, starts the home screen and finishes the alarm.
        enterPin(alarm, "1234");
        assertFalse(alarm.mp.isPlaying());
        assertEquals(MainActivity_AntiTheft.class.getName(), nextStarted());
        assertTrue(alarm.isFinishing());
    }

    /**
     * After the activity is recreated, the old player must be released (END state) while the new
     * one plays, so two tones never overlap.
     */
    @Test
    public void recreatedAlarmStopsOldTone() {
        ActivityController<EnterPinActivity_AntiTheft> alarm =
                Robolectric.buildActivity(EnterPinActivity_AntiTheft.class).setup();
        MediaPlayer old = alarm.get().mp;
        alarm.recreate();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        assertTrue(alarm.get().mp.isPlaying());
    }

    /**
     * The answer is compared after trimming: a blank one gives "required", "Max" gives "Wrong
     * PIN", and " Rex " matches the stored "Rex".
     */
    @Test
    public void forgotPinChecksSecurityAnswer() {
        prefs().edit().putString("security_q", "First pet?").putString("security_a", "Rex").commit();
        EnterPinActivity_AntiTheft alarm = start(EnterPinActivity_AntiTheft.class);
        Dialog dialog = forgotPin(alarm, " ");
        assertEquals("First pet?", ((TextView) dialog.findViewById(R.id.dialog_security_q)).getText().toString());
        assertEquals("required", answerError(dialog));
        assertEquals("Wrong PIN", answerError(forgotPin(alarm, "Max")));
        assertTrue(alarm.mp.isPlaying());

        forgotPin(alarm, " Rex ");
        assertFalse(alarm.mp.isPlaying());
        assertEquals(MainActivity_AntiTheft.class.getName(), nextStarted());
        assertTrue(alarm.isFinishing());
    }

    /**
     * Goes through the settings screen's change_pin row and builds the reset screen from the
     * intent that row started.
     */
    static ResetPin_AntiTheft openResetPin() {
        Settings_AntiTheft settings = start(Settings_AntiTheft.class);
        settings.findViewById(R.id.change_pin).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ResetPin_AntiTheft.class, intent).setup().get();
    }

    static void save(ResetPin_AntiTheft reset, String pin, String question, String answer) {
        ((EditText) reset.findViewById(R.id.et_pin)).setText(pin);
        ((EditText) reset.findViewById(R.id.et_security_q)).setText(question);
        ((EditText) reset.findViewById(R.id.et_security_a)).setText(answer);
        reset.findViewById(R.id.btn_save).performClick();
    }

    /**
     * Both saved values must apply to a newly started alarm: the new PIN stops one, and the new
     * answer stops another, whose dialog shows the new question.
     */
    @Test
    public void changedPinAndAnswerStopTheAlarm() {
        ResetPin_AntiTheft reset = openResetPin();
        save(reset, "4321", "Home town?", "Oslo");
        assertTrue(reset.isFinishing());

        EnterPinActivity_AntiTheft alarm = start(EnterPinActivity_AntiTheft.class);
        enterPin(alarm, "4321");
        assertFalse(alarm.mp.isPlaying());

        alarm = start(EnterPinActivity_AntiTheft.class);
        Dialog dialog = forgotPin(alarm, "Oslo");
        assertEquals("Home town?", ((TextView) dialog.findViewById(R.id.dialog_security_q)).getText().toString());
        assertFalse(alarm.mp.isPlaying());
    }

    /**
     * A blank answer gets the error and focus and the screen stays open. No password key is
     * written although the PIN field was filled, so the save is all or nothing.
     */
    @Test
    public void resetPinRefusesEmptyField() {
        ResetPin_AntiTheft reset = openResetPin();
        save(reset, "4321", "Home town?", "  ");
        EditText answer = reset.findViewById(R.id.et_security_a);
        assertEquals("required", answer.getError().toString());
        assertTrue(answer.hasFocus());
        assertFalse(reset.isFinishing());
        assertFalse(prefs().contains("password"));
    }

    /**
     * A receiver registered after the alarm screen starts must not be reached by an ordered
     * media-button broadcast.
     */
    @Test
    public void alarmAbortsMediaButtonBroadcasts() {
        start(EnterPinActivity_AntiTheft.class);
        final boolean[] reachedOther = {false};
        Context app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reachedOther[0] = true;
            }
        }, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON), null);
        // Runs the queued broadcast delivery on the paused main looper before the check.
        idleFor(0);
        assertFalse(reachedOther[0]);
    }
}
