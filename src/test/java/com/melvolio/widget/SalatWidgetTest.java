/*
 * Checks the home-screen prayer widget under Robolectric, whose labels are drawn into bitmaps. A
 * canvas shadow appends every drawn string to its bitmap's description, so drawn() can read back
 * what each image view shows. Before each test a fresh process gets a saved city, zero Hijri
 * corrections and weather fetched just now. The tests then move the device clock, add widgets of
 * one or all three themes and compare the drawn labels. Two tests follow taps: one on the weather
 * through WeatherConfigure, with StandInServer as the proxy, and one on an icon through the splash
 * screen.
 */
package com.melvolio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.hijri.HijriDateTest;
import com.melvolio.dua.DuaActivity;
import com.melvolio.home.DeviceClock;
import com.melvolio.home.HomeActivity;
import com.melvolio.dua.AppStart;
import com.melvolio.quran.R;
import com.melvolio.salattime.Splash;
import com.melvolio.widget.weather.WeatherConfigure;
import com.melvolio.widget.weather.model.current.CurrentWeather;
import com.utils.AppConstants;
import com.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import standin.StandInServer;

/**
 * The Config line registers TextCanvas, so each Canvas the widget code creates in these tests
 * records its text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SalatWidgetTest.TextCanvas.class)
public class SalatWidgetTest {

    /** The widget draws its texts into bitmaps: this host canvas also writes each text on its bitmap's label. */
    @Implements(Canvas.class)
    public static class TextCanvas extends ShadowLegacyCanvas {
        /**
         * The bitmap given to the constructor. It stays null for canvases made through other
         * constructors, whose text is then not recorded.
         */
        private Bitmap target;

        @Implementation
        protected void __constructor__(Bitmap bitmap) {
            super.__constructor__(bitmap);
            target = bitmap;
        }

        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            super.drawText(text, x, y, paint);
            if (target != null) {
                ((ShadowLegacyBitmap) Shadow.extract(target)).appendDescription("\n" + text);
            }
        }
    }

    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void newProcess() {
        app = RuntimeEnvironment.getApplication();
        AppStart.newProcess();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Sylhet at UTC+6 is the place whose name and prayer times the widget must draw.
        DeviceClock.saveCity(app, "Sylhet", 24.8949f, 91.8687f, 6f);
        // What the app keeps from earlier fetches: the Hijri correction and the weather of a few minutes ago.
        StringBuilder adjust = new StringBuilder();
        // Thirty entries of {"adjust":"0"}, comma-separated, so no day is corrected and the drawn
        // Hijri date is the tabular one.
        for (int i = 0; i < 30; i++) adjust.append(i == 0 ? "" : ",").append("{\"adjust\":\"0\"}");
        AppUtils.savePreferenceString(app, AppConstants.keyHijriDateJson + "BD",
                "{\"status\":true,\"data\":{\"value\":[" + adjust + "]}}");
        // Id 800 is clear sky, and 300.15 − 273.15 = 27 °C, which the first test expects drawn as
        // ২৭°.
        AppUtils.savePreferenceString(app, AppConstants.keyWeatherData,
                "{\"weather\":[{\"id\":800}],\"main\":{\"temp\":300.15}}");
        weatherFetchedJustNow();
    }

    /** The kept weather's fetch time, on the device clock (set again after the clock moves). */
    private void weatherFetchedJustNow() {
        AppUtils.savePreferenceString(app, AppConstants.keyWeatherCalendarUpdate,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
    }

    @After
    public void resetClock() {
        DeviceClock.reset();
    }

    @Test
    public void eachThemeShowsPrayerDatesAndWeather() {
        DeviceClock.setBetweenPrayers(app, 3, 4);
        // The fetch time is saved again on the moved clock so that the kept weather still counts
        // as recent.
        weatherFetchedJustNow();
        Calendar now = Calendar.getInstance();
        // before sunset, with no correction: the tabular date of the day
        String hijri = HijriDateTest.civilDate(now, 0);

        // Each row pairs a widget provider with the background drawable of its theme; add() gives
        // every provider the same layout.
        Object[][] themes = {
                {SalatWidgetProvider.class, R.drawable.ic_widget_normal},
                {ModeTwoWidgetProvider.class, R.drawable.ic_widget_white},
                {ModeThreeWidgetProvider.class, R.drawable.ic_widget_black}};
        for (Object[] theme : themes) {
            @SuppressWarnings("unchecked")
            View widget = add((Class<? extends AppWidgetProvider>) theme[0]);
            // getCreatedFromResId gives the resource the background was inflated from, which
            // identifies the theme.
            assertEquals(theme[1], shadowOf(widget.findViewById(R.id.layoutFullWidget).getBackground()).getCreatedFromResId());
            assertTrue(drawn(widget, R.id.ivSalatTime).startsWith("আসর "));
            assertEquals(AppUtils.translateHijriToBangla(AppUtils.toBanglaNumerals(hijri) + " Hijri"), drawn(widget, R.id.ivDateHijri));
            assertEquals("Sylhet", drawn(widget, R.id.ivCity));
            // 300.15 K, clear sky by day.
            assertEquals("২৭°", drawn(widget, R.id.ivWeatherTemp));
            assertEquals(app.getString(R.string.weather_sunny), drawn(widget, R.id.ivWeatherIcon));
        }
    }

    @Test
    public void weatherTapFetchesTheWeatherAndRedrawsTheWidgets() throws Exception {
        StandInServer server = StandInServer.start(0);
        server.useAsProxy();
        // The weather kept was fetched just now: the widget waits to fetch again, a tap does not.
        int id = widgets.createWidget(ModeTwoWidgetProvider.class, R.layout.layout_app_widget);

        // The tap starts WeatherConfigure as an activity; its intent is taken from the activities
        // the application has started.
        widgets.getViewFor(id).findViewById(R.id.ivWeatherTemp).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(WeatherConfigure.class.getName(), tap.getComponent().getClassName());
        WeatherConfigure refresh = Robolectric.buildActivity(WeatherConfigure.class, tap).setup().get();
        // At most 300 passes, each running 100 ms of looper time and sleeping 20 ms, so the
        // network thread can answer while main-thread callbacks run.
        for (int i = 0; i < 300 && !refresh.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Stopped once the loop ends, whether or not the screen finished; the checks below read
        // only saved and drawn state.
        server.stop();

        assertTrue(refresh.isFinishing());
        assertEquals(app.getString(R.string.weather_updated_successfully), ShadowToast.getTextOfLatestToast());
        // The progress shown while fetching is gone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // What the server sent is what the widget shows.
        CurrentWeather weather = new Gson().fromJson(AppUtils.getPreferenceString(app, AppConstants.keyWeatherData), CurrentWeather.class);
        // The same kelvin-to-Celsius rounding as the first test: for example 300.15 K gives 27,
        // shown as ২৭°.
        String shown = AppUtils.toBanglaNumerals(Math.round(weather.getMain().getTemp() - 273.15) + "°");
        assertEquals(shown, drawn(widgets.getViewFor(id), R.id.ivWeatherTemp));
    }

    @Test
    public void widgetIconOpensItsScreenThroughTheApp() {
        AppUtils.savePreferenceBoolean(app, "language_activity", true);
        View widget = add(SalatWidgetProvider.class);

        widget.findViewById(R.id.ivDua).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        // The icon does not open DuaActivity directly: it starts Splash, and the home screen
        // reached from there starts DuaActivity.
        assertEquals(Splash.class.getName(), tap.getComponent().getClassName());

        HomeActivity home = AppStart.open(AppStart.launch(tap));
        assertEquals(DuaActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void makruhWindowAtNoonShowsOneRange() {
        DeviceClock.saveCity(app, "Dhaka", 23.8103f, 90.4125f, 6.5f);
        // Dhaka at UTC+6.5; the label must match the pattern, such as মাকরূহ ১২:০৩-১২:১০, with
        // both hours 12 and the minutes in Bengali digits.
        DeviceClock.setToPrayer(app, 2, -3);
        weatherFetchedJustNow();
        String label = drawn(add(SalatWidgetProvider.class), R.id.ivSalatTime);
        assertTrue(label, label.matches("মাকরূহ ১২:[০-৯]{2}-১২:[০-৯]{2}"));
    }

    /** Adds a widget of the provider to the home screen and returns its view. */
    private View add(Class<? extends AppWidgetProvider> provider) {
        // Each call makes a new widget id, so the loop in the first test adds three separate
        // widgets.
        int id = widgets.createWidget(provider, R.layout.layout_app_widget);
        return widgets.getViewFor(id);
    }

    /** The text drawn into the bitmap an image view of the widget shows. */
    private static String drawn(View widget, int id) {
        // The image view must hold a BitmapDrawable, or the cast throws.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) widget.findViewById(id)).getDrawable()).getBitmap();
        String description = ((ShadowLegacyBitmap) Shadow.extract(bitmap)).getDescription();
        // Everything after the first newline, which is the text TextCanvas appended. Several drawn
        // texts come back separated by newlines, and the description's own opening is dropped.
        return description.substring(description.indexOf('\n') + 1);
    }
}
