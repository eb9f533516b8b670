/*
 * Computes the great-circle bearing and distance from the saved location to the Kaaba once in
 * onCreate, shows both as text, and then keeps two images turning. onResume registers this
 * activity for accelerometer and magnetic field readings and onPause unregisters it. Each reading
 * updates the stored gravity or geomagnetic vector, and once both exist the device azimuth turns
 * the dial and the needle.
 */
package com.melvolio.qibla;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvolio.model.LocalizedStrings;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.utils.AppUtils;
import com.utils.swipeback.BaseActivity;
import com.utils.swipeback.SwipeBackLayout.EdgeMode;

import java.util.Locale;

/**
 * Qibla compass: the bearing of the Kaaba from the saved latitude and longitude ("lat", "lng"),
 * and a dial and needle that the accelerometer and magnetic field sensors turn with the device.
 */
public class QiblaCompassActivity extends BaseActivity implements SensorEventListener {

    /**
     * Kaaba position in decimal degrees, north and east positive; both formulas below measure from
     * here.
     */
    private static final double KAABA_LATITUDE = 21.4225;
    private static final double KAABA_LONGITUDE = 39.8262;
    private static final double EARTH_RADIUS_KM = 6371.0;

    private SensorManager sensorManager;
    private ImageView compassDial;
    private ImageView qiblaNeedle;
    /**
     * Latest readings of each sensor, null until its first event, so rotation starts only once
     * both have reported.
     */
    private float[] gravity;
    private float[] geomagnetic;
    /**
     * Degrees clockwise from true north, fixed for the life of the screen.
     */
    private float qiblaBearing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qibla_compass);

        AppUtils.setupBackToolbar(this);

        LocalizedStrings labels = AppConfig.playerState;
        AppUtils.setTranslatedText(this, (TextView) findViewById(R.id.tvTitle), labels.getQiblaCompass());

        // The saved coordinates are read as doubles through AppUtils.getBaseTextSize under the
        // keys lat and lng.
        double latitude = AppUtils.getBaseTextSize(this, "lat");
        double longitude = AppUtils.getBaseTextSize(this, "lng");
        qiblaBearing = (float) qiblaBearing(latitude, longitude);
        double distance = distanceToKaaba(latitude, longitude);

        TextView directionView = findViewById(R.id.tvQiblaDirection);
        // Formatted with Locale.ENGLISH so the number has a point and Latin digits before
        // toBanglaNumerals gets it; 277.04 shows as 277.0.
        AppUtils.setTranslatedText(this, directionView, labels.getQiblaDirectionFromNorth() + ": "
                + AppUtils.toBanglaNumerals(String.format(Locale.ENGLISH, "%.1f", qiblaBearing)) + "\u00b0");

        String cityName = AppUtils.getPreferenceString(this, "city_name");
        TextView distanceView = findViewById(R.id.tvKaabaDistance);
        AppUtils.setTranslatedText(this, distanceView, (TextUtils.isEmpty(cityName) ? "" : cityName + " - ")
                + labels.getCityToKaabaDistance() + ": " + AppUtils.toBanglaNumerals(String.valueOf(Math.round(distance))) + " km");

        compassDial = findViewById(R.id.ivCompassDial);
        qiblaNeedle = findViewById(R.id.ivQiblaNeedle);
        // Until the sensors report, north is taken as straight up.
        qiblaNeedle.setRotation(qiblaBearing);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        TextView infoView = findViewById(R.id.tvCompassInfo);
        if (AppUtils.hasMagneticSensor(this)) {
            AppUtils.setTranslatedText(this, infoView, labels.getCompassInfo());
        } else {
            AppUtils.setTranslatedText(this, infoView, labels.getNoCompassFound());
        }
        AppUtils.setTranslatedText(this, (TextView) findViewById(R.id.tvQiblaNote), labels.getQiblaNb());

        getSwipeBackLayout().setEdgeOrientation(1);
        setEdgeMode(EdgeMode.MAX);
    }

    /**
     * Initial great-circle bearing from the given place to the Kaaba, in degrees clockwise from
     * true north (0 to 360).
     */
    static double qiblaBearing(double latitude, double longitude) {
        double fromLat = Math.toRadians(latitude);
        double toLat = Math.toRadians(KAABA_LATITUDE);
        double deltaLng = Math.toRadians(KAABA_LONGITUDE - longitude);
        double y = Math.sin(deltaLng) * Math.cos(toLat);
        double x = Math.cos(fromLat) * Math.sin(toLat) - Math.sin(fromLat) * Math.cos(toLat) * Math.cos(deltaLng);
        // atan2 gives -180 to 180 degrees; adding 360 and taking the remainder maps that into 0 to
        // 360, so -83 becomes 277 and 45 stays 45.
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /**
     * Haversine distance from the given place to the Kaaba, in kilometres.
     */
    static double distanceToKaaba(double latitude, double longitude) {
        double deltaLat = Math.toRadians(KAABA_LATITUDE - latitude);
        double deltaLng = Math.toRadians(KAABA_LONGITUDE - longitude);
        double a = Math.sin(deltaLat / 2) * Math.sin(deltaLat / 2)
                + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(KAABA_LATITUDE))
                * Math.sin(deltaLng / 2) * Math.sin(deltaLng / 2);
        // a is the haversine of the central angle; the atan2 form turns it into that angle in
        // radians, which times the radius gives kilometres. For a = 0 the places coincide and the
        // distance is 0.
        return EARTH_RADIUS_KM * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager != null) {
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            // Listens only when both sensors exist; otherwise the needle keeps the fixed angle set
            // in onCreate.
            if (accelerometer != null && magneticField != null) {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
                sensorManager.registerListener(this, magneticField, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sensorManager != null) {
            // Removes this listener from every sensor, so no readings arrive while the screen is
            // not in front.
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * Turns the dial so its north follows magnetic north, and the needle to the Kaaba's bearing
     * relative to where the device's top points.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Copied because the framework can reuse the event's values array for later events.
            gravity = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = event.values.clone();
        }
        if (gravity == null || geomagnetic == null) {
            return;
        }
        float[] rotation = new float[9];
        // getRotationMatrix returns false when the two vectors give no usable rotation, for
        // example in free fall; the views then keep their last angles.
        if (SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            float azimuth = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
            compassDial.setRotation(-azimuth);
            // With the Qibla at 277 degrees and the device top at 300, the needle turns to (277 -
            // 300 + 360) % 360 = 337, that is 23 degrees left of straight up.
            qiblaNeedle.setRotation((qiblaBearing - azimuth + 360) % 360);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
