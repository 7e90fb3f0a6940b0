/*
 * Base class for the app's Robolectric tests. Before each test it registers media info for every
 * tone, because ShadowMediaPlayer rejects data sources it has no info for. Its helpers start
 * screens, open the app's prefs file, advance the paused main looper, and read which screen was
 * started next.
 */
package com.syrefen.antitheft;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/** What the app's tests share: the tones' media info, the prefs file and the main looper's clock. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final int[] TONES = {R.raw.tone_1_antitheft, R.raw.tone_2_antitheft, R.raw.tone_3_antitheft,
            R.raw.tone_4_antitheft, R.raw.tone_5_antitheft, R.raw.tone_6_antitheft,
            R.raw.tone_7_antitheft, R.raw.tone_8_antitheft, R.raw.tone_9_antitheft};

    @Before
    public void addTones() {
        for (int tone : TONES) {
            // A 60,000 ms duration with a 0 ms preparation delay, so prepare completes at once.
            ShadowMediaPlayer.addMediaInfo(toneSource(tone), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
    }

    protected static DataSource toneSource(int tone) {
        // Must equal the player's data source exactly for the media info to apply; the form is the
        // package name followed by the numeric resource id.
        return DataSource.toDataSource("android.resource://com.syrefen.antitheft/" + tone);
    }

    protected static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. Opening the file by the same name lets tests seed and read the
        // values the app uses.
        return RuntimeEnvironment.getApplication().getSharedPreferences("myPrefs", 0);
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        // setup() runs create, start, post-create, resume and visible, so the screen is fully
        // shown when it returns.
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static void idleFor(long ms) {
        // The paused looper runs posted work only when its clock moves; 0 runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The class name of the next screen started, or null. */
    protected static String nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity() removes the intent it returns, so a second call sees the next
        // one, or null.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The tone that a newly opened alarm screen plays. */
    protected static DataSource alarmTone() {
        // Each call starts a new alarm screen, so call it only after the setting under test has
        // been stored.
        return shadowOf(start(EnterPinActivity_AntiTheft.class).mp).getDataSource();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
