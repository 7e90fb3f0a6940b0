/*
 * Robolectric tests of the charger, motion and pocket screens. Each screen arms after a grace
 * countdown started by its start button. When its trigger fires it opens the alarm screen and
 * finishes, and a tap while armed disarms it. Before each test, fake accelerometer and proximity
 * sensors are added. Battery state arrives as ACTION_BATTERY_CHANGED broadcasts, and the looper
 * clock is advanced to run the countdowns.
 */
package com.syrefen.antitheft;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

public class SensorScreensTest extends AppTest {
    /**
     * JUnit builds a new instance per test, so each test gets fresh sensors.
     */
    final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    final Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
    ShadowSensorManager sensors;

    @Before
    public void addSensors() {
        // The sensors are added before any screen starts, so they already exist when a screen
        // looks them up.
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer);
        sensors.addSensor(proximity);
    }

    /**
     * The plugged values follow BatteryManager: 0 is unplugged, 1 is AC, 2 is USB. idleFor(0)
     * delivers the broadcast.
     */
    static void plug(int plugged) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("plugged", plugged));
        idleFor(0);
    }

    void send(Sensor sensor, float... values) {
        // The event goes only to listeners the shadow manager holds at that moment, so a screen
        // that has unregistered hears nothing.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
    }

    @Test
    public void chargerUnpluggedOnceArmedOpensAlarm() {
        ChargerDetector_AntiTheft screen = start(ChargerDetector_AntiTheft.class);
        View startBtn = screen.findViewById(R.id.start_btn);
        startBtn.performClick();
        // Arming while unplugged is refused with a toast.
        assertEquals("Connect To Charger", ShadowToast.getTextOfLatestToast());

        plug(2);
        startBtn.performClick();
        // After 1 s of the countdown the seconds view is shown. Pressing start or back again is
        // refused until it ends.
        idleFor(1000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sec_count_down).getVisibility());
        startBtn.performClick();
        assertEquals("Please wait...", ShadowToast.getTextOfLatestToast());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        // At 6 s in total the default grace time has passed and the screen is armed. Nothing
        // starts until the charger is unplugged.
        idleFor(5000);
        assertEquals("Charger Sensor Activated", text(screen, R.id.tab_to_active));
        assertNull(nextStarted());
        plug(0);
        assertEquals(EnterPinActivity_AntiTheft.class.getName(), nextStarted());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void chargerTapWhileArmedDisarms() {
        ChargerDetector_AntiTheft screen = start(ChargerDetector_AntiTheft.class);
        // AC (1) counts as connected, just as USB (2) does.
        plug(1);
        screen.findViewById(R.id.start_btn).performClick();
        idleFor(6000);
        // A tap while armed resets the label and stops watching, so unplugging starts nothing.
        // Back now closes the screen, unlike during the countdown.
        screen.findViewById(R.id.start_btn).performClick();
        assertEquals("Tap to active", text(screen, R.id.tab_to_active));
        plug(0);
        assertNull(nextStarted());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void motionRiseOnceArmedOpensAlarm() {
        MotionSensor_AntiTheft screen = start(MotionSensor_AntiTheft.class);
        screen.findViewById(R.id.start_btn).performClick();
        idleFor(6000);
        assertEquals("Motion Sensor Activated", text(screen, R.id.tab_to_active));
        // Five readings at rest (z equal to gravity) start nothing. A z of 11, about 1.2 above
        // gravity, then trips the alarm.
        for (int i = 0; i < 5; i++) {
            send(accelerometer, 0f, 0f, SensorManager.GRAVITY_EARTH);
        }
        assertNull(nextStarted());
        send(accelerometer, 0f, 0f, 11f);
        assertEquals(EnterPinActivity_AntiTheft.class.getName(), nextStarted());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void motionTapWhileArmedDisarms() {
        MotionSensor_AntiTheft screen = start(MotionSensor_AntiTheft.class);
        screen.findViewById(R.id.start_btn).performClick();
        idleFor(6000);
        screen.findViewById(R.id.start_btn).performClick();
        // After disarming, even a strong reading of (0, 5, 15) starts nothing.
        send(accelerometer, 0f, 5f, 15f);
        assertNull(nextStarted());
        assertEquals("Tap to active", text(screen, R.id.tab_to_active));
    }

    @Test
    public void pocketFirstProximityOnceArmedOpensAlarm() {
        PocketSensor_AntiTheft screen = start(PocketSensor_AntiTheft.class);
        // Readings before arming and during the countdown start nothing. Only a reading after
        // arming trips the alarm, even the same value 5.
        send(proximity, 5f);
        screen.findViewById(R.id.start_btn).performClick();
        idleFor(1000);
        send(proximity, 5f);
        assertNull(nextStarted());
        idleFor(5000);
        assertEquals("Pocket Sensor Activated", text(screen, R.id.tab_to_active));
        send(proximity, 5f);
        assertEquals(EnterPinActivity_AntiTheft.class.getName(), nextStarted());
        assertTrue(screen.isFinishing());
    }
}
