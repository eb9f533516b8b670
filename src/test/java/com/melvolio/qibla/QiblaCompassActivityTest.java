/*
 * Tests the qibla compass screen with sensors fed by hand. With Dhaka's coordinates saved, the
 * screen must show a bearing of 277.6 degrees and a distance of 5172 km in Bengali numerals.
 * Accelerometer and magnetometer readings then turn the needle and the dial by the phone's
 * heading. With no sensors registered, the screen shows the no-compass message.
 */
package com.melvolio.qibla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.melvolio.dua.AppStart;
import com.melvolio.home.HomeActivity;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class QiblaCompassActivityTest {

    /** From Dhaka the Kaaba lies at 277.6 degrees, 5172 km away; turning the phone from north to east turns the needle. */
    @Test
    public void turnTheDeviceAndSeeTheQiblaBearing() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Both sensors are added to the shadow manager before Home opens, so the compass screen
        // finds them when it registers listeners.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor compass = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(compass);
        HomeActivity home = AppStart.openHome();
        // The coordinates are written after Home opens and before the compass screen opens, so the
        // bearing uses Dhaka.
        AppUtils.savePreferenceFloat(home, "lat", 23.8103f);
        AppUtils.savePreferenceFloat(home, "lng", 90.4125f);

        QiblaCompassActivity qibla = AppStart.tapTile(home, AppConfig.playerState.getCompass(), QiblaCompassActivity.class);
        String direction = ((TextView) qibla.findViewById(R.id.tvQiblaDirection)).getText().toString();
        // The bearing text must end with the Bengali-numeral value followed by the degree sign,
        // U+00B0.
        assertTrue(direction, direction.endsWith(AppUtils.toBanglaNumerals("277.6") + "\u00b0"));
        String distance = ((TextView) qibla.findViewById(R.id.tvKaabaDistance)).getText().toString();
        assertTrue(distance, distance.endsWith(AppUtils.toBanglaNumerals("5172") + " km"));
        assertEquals(AppConfig.playerState.getCompassInfo(), ((TextView) qibla.findViewById(R.id.tvCompassInfo)).getText().toString());

        // Lying flat, top to the north: the needle shows the bearing itself.
        send(sensors, accelerometer, 0, 0, 9.81f);
        // The field's horizontal part points along +y, the top of the phone, so the heading is 0.
        // The needle then shows the bearing itself, and the dial stays at 0.
        send(sensors, compass, 0, 30, -40);
        assertEquals(277.6f, qibla.findViewById(R.id.ivQiblaNeedle).getRotation(), 0.1f);
        assertEquals(0f, qibla.findViewById(R.id.ivCompassDial).getRotation(), 0.1f);

        // Turned to the east: north is now on the phone's left.
        send(sensors, compass, -30, 0, -40);
        assertEquals(187.6f, qibla.findViewById(R.id.ivQiblaNeedle).getRotation(), 0.1f);
        assertEquals(-90f, qibla.findViewById(R.id.ivCompassDial).getRotation(), 0.1f);
    }

    /** A phone without a magnetic sensor is told so. */
    @Test
    public void withoutACompassTheScreenSaysSo() {
        // No sensors are added in this test, so the screen finds no magnetic sensor.
        QiblaCompassActivity qibla = AppStart.tapTile(AppStart.openHome(), AppConfig.playerState.getCompass(), QiblaCompassActivity.class);
        assertEquals(AppConfig.playerState.getNoCompassFound(), ((TextView) qibla.findViewById(R.id.tvCompassInfo)).getText().toString());
    }

    /**
     * Sends one event with the given x, y and z values to every listener registered for the
     * sensor.
     */
    private static void send(SensorManager sensors, Sensor sensor, float x, float y, float z) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{x, y, z}).build());
    }
}
