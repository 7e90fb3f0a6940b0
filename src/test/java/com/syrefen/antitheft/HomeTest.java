/*
 * Robolectric tests of the home and privacy-policy screens. On its first start, the home screen
 * stores a volume of 15 but keeps any volume already stored. It adds a banner ad and opens each
 * feature screen from its tile. On back it shows an exit dialog whose buttons promote another app,
 * dismiss the dialog, or finish.
 */
package com.syrefen.antitheft;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;
import com.syrefen.antitheft.settings.Settings_AntiTheft;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

    @Test
    public void startShowsTilesAndBannerAndSetsVolume15() {
        MainActivity_AntiTheft home = start(MainActivity_AntiTheft.class);
        // The fallback of 0 in getInt() makes a missing write fail the check.
        assertEquals(15, prefs().getInt("default_volume", 0));
        // An AdView at index 0 shows that the banner was put into the container.
        assertTrue(((LinearLayout) home.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        assertEquals("Settings", text(home, R.id.btnsetting));
    }

    @Test
    public void storedVolumeIsKept() {
        prefs().edit().putInt("default_volume", 7).commit();
        start(MainActivity_AntiTheft.class);
        assertEquals(7, prefs().getInt("default_volume", 0));
    }

    @Test
    public void tilesAndButtonsOpenTheirScreens() {
        MainActivity_AntiTheft home = start(MainActivity_AntiTheft.class);
        int[] views = {R.id.ll_charging_detector, R.id.ll_motion_sensor, R.id.ll_pocket_sensor, R.id.btnsetting, R.id.policy};
        Class<?>[] screens = {ChargerDetector_AntiTheft.class, MotionSensor_AntiTheft.class, PocketSensor_AntiTheft.class,
                Settings_AntiTheft.class, PrivacyPolicy_AntiTheft.class};
        // nextStarted() consumes one intent per click, so each click is checked against its own
        // screen.
        for (int i = 0; i < views.length; i++) {
            home.findViewById(views[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted());
        }
    }

    @Test
    public void backShowsExitDialog() {
        MainActivity_AntiTheft home = start(MainActivity_AntiTheft.class);
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(home.isFinishing());
        // The promo button already has an animation set while the dialog shows.
        assertNotNull(dialog.findViewById(R.id.r_app2).getAnimation());

        dialog.findViewById(R.id.r_app2).performClick();
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link opens the URL in string resource promoApp2 through ACTION_VIEW.
        assertEquals(home.getString(R.string.promoApp2), link.getDataString());

        // "Not now" only dismisses the dialog; the home screen stays open.
        dialog.findViewById(R.id.notnow).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        // A second back shows a new dialog, so the latest one is fetched again.
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void privacyPolicyShowsHtmlAndCloses() {
        PrivacyPolicy_AntiTheft policy = start(PrivacyPolicy_AntiTheft.class);
        String shown = text(policy, R.id.textView);
        // The HTML is rendered: the text begins with the title and keeps no tags.
        assertTrue(shown, shown.startsWith("Privacy Policy"));
        assertFalse(shown.contains("<"));
        policy.findViewById(R.id.gotIt).performClick();
        assertTrue(policy.isFinishing());
        // A fresh instance checks that back closes the screen too.
        PrivacyPolicy_AntiTheft again = start(PrivacyPolicy_AntiTheft.class);
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
