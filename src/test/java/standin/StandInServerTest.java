/*
 * Exercises the app's networking against the StandInServer set up by the class rule. It covers
 * Hijri corrections per country, the time-zone lookup behind the city picker, current weather, a
 * language database zip and a verse mp3. Each test triggers the app's own code. waitUntil then
 * runs the main looper in place until a preference, file or screen state shows the reply was
 * handled, and fails after ten seconds.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.hijri.HijriDate;
import com.melvolio.database.AppDatabase;
import com.melvolio.dua.AppStart;
import com.melvolio.home.HomeActivity;
import com.melvolio.model.LocalizedStrings;
import com.melvolio.quran.QuranActivity;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.melvolio.quran.necessary.DownloadHelper;
import com.melvolio.salattime.PrayerTimesActivity;
import com.melvolio.widget.weather.WeatherConfigure;
import com.melvolio.widget.weather.model.current.CurrentWeather;
import com.utils.AppConstants;
import com.utils.AppUtils;
import com.utils.VolleyResponseListener;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Each kind of remote request, made by the app's own code, answered by the stand-in server through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    /**
     * Verse files are named with three digits of sura then three of verse, as 001008 for sura 1,
     * verse 8.
     */
    private static final String MAHER_VERSES = "http://cdn.quran-audio.example/quran-audio/reciters/maher/ayat/";

    /**
     * A class rule is applied once around all the tests of the class, not once per test.
     */
    @ClassRule
    public static final AppStart.StandInServerRule server = new AppStart.StandInServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void hijriCorrectionIsStoredAndDatesTodayOrLeavesTheTabularDateWhereTheServiceHasNone() {
        List<String> replies = new ArrayList<>();
        // Both outcomes add to replies, so the wait ends even when a request fails; an error
        // becomes a string rather than a test failure.
        VolleyResponseListener listener = new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {
                replies.add(response);
            }

            @Override
            public void onError(VolleyError error) {
                replies.add("error " + error);
            }
        };
        AppUtils.requestHijriDate(app, "BD", listener);
        // The server keeps no correction for ZZ and answers status false for it.
        AppUtils.requestHijriDate(app, "ZZ", listener);
        waitUntil(() -> replies.size() == 2);

        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        // Bangladesh's months start a day after the tabular calendar's: today is read one day back.
        AppUtils.savePreferenceString(app, "country_code", "BD");
        // The expected value is the tabular date of the Gregorian day before; on 10 March it is
        // the Hijri date of 9 March.
        assertEquals(new HijriDate(year, month + 1, today.get(Calendar.DATE) - 1).getHijriDateString(),
                AppUtils.getHijriDate(app, year, month, "20:00", "18:00", "tabular", 10, today));
        AppUtils.savePreferenceString(app, "country_code", "ZZ");
        // With no correction stored for ZZ, the fallback string passed in comes back unchanged.
        assertEquals("tabular", AppUtils.getHijriDate(app, year, month, "20:00", "18:00", "tabular", 10, today));
    }

    @Test
    public void theCityPickerSavesTheZoneTheTimeZoneServiceGivesForThePlace() {
        HomeActivity home = AppStart.openHome();
        PrayerTimesActivity screen = AppStart.tapTile(home, AppConfig.playerState.getSalat(), PrayerTimesActivity.class);
        // Russia has several zones: the country stores none, so the place's position decides.
        AppStart.tapPickerRow(screen, "Russia");
        AppStart.tapPickerRow(screen, "Kazan");
        // The saved city name is what is polled; the zone is read only after it appears.
        waitUntil(() -> "Kazan".equals(AppUtils.getPreferenceString(app, "city_name")));

        // Kazan's nearest listed place on the server is Kazan itself, in Europe/Moscow. The
        // reply's offset of 10800 s is stored as 3 hours.
        assertEquals(3f, AppUtils.getBaseTextSize(app, "zone"), 0f);
    }

    @Test
    public void weatherConfigureSavesTheCurrentWeatherOfTheSavedPlace() {
        AppUtils.savePreferenceFloat(app, "lat", 23.81f);
        AppUtils.savePreferenceFloat(app, "lng", 90.41f);
        // The extra selects the weather bundle; the coordinates used are the lat and lng saved
        // above.
        Intent tap = new Intent(app, WeatherConfigure.class).putExtra(AppConstants.keyWidgetBundle, AppConstants.bundleWeather);
        WeatherConfigure screen = Robolectric.buildActivity(WeatherConfigure.class, tap).setup().get();
        waitUntil(screen::isFinishing);

        String saved = AppUtils.getPreferenceString(app, AppConstants.keyWeatherData);
        // The server echoes the coordinates it was sent, so finding 23.81 shows the saved latitude
        // was used.
        assertTrue(saved, saved.contains("\"lat\":23.81"));
        CurrentWeather weather = new Gson().fromJson(saved, CurrentWeather.class);
        // Dhaka's air in kelvin, as the widget reads it.
        double temp = weather.getMain().getTemp();
        // At this latitude the server's formula gives 28 − 0.3 × 23.81 ≈ 20.9 °C, plus or minus
        // 3.6 for season and 3 for hour. That is about 287 to 301 K, inside these bounds.
        assertTrue("temp " + temp, temp > 283 && temp < 318);
        assertNotNull(weather.getWeather().get(0).getId());
    }

    @Test
    public void theEnglishDatabaseIsDownloadedUnzippedAndItsTranslationRead() {
        // A first run outside Bangladesh: English, whose database the app does not bundle.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        AppConfig.playerState = new LocalizedStrings();
        // Storage permissions are granted first so that writing the downloaded zip needs no
        // prompt.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        HomeActivity home = AppStart.openHome();
        QuranActivity quran = AppStart.tapTile(home, AppConfig.playerState.getQuran(), QuranActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvOk).performClick();
        // All three must hold: the translation table key, the folder name and the open database
        // file have all switched to English.
        waitUntil(() -> "en_shhint".equals(AppHelper.getPrefString(app, AppConfig.translationTablePrefKey))
                && "en".equals(AppConfig.translationFolderName) && AppDatabase.readableDb.getPath().endsWith("en1.db"));

        assertTrue(new File(AppConfig.databaseDir, "en.db").exists());
        // Once unpacked, only en.db remains and the zip is gone.
        assertFalse(new File(AppConfig.databaseDir, "en.zip").exists());
        // The first translation row of sura 1, read from the unpacked database.
        assertEquals("In the name of Allah, the Most Gracious, the Most Merciful.",
                AppDatabase.getVerseTranslations(1, "en_shhint").get(0).translation);
        assertEquals(AppConfig.playerState.getLocalizedQuranSharif(), ((TextView) quran.findViewById(R.id.quran_text)).getText().toString());
    }

    @Test
    public void aVersePastTheSurasEndIsUnknownToTheServerAndNothingIsStored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Al-Fatiha has seven verses.
        DownloadHelper.downloadFile("001", "008.mp3", MAHER_VERSES + "001008.mp3", activity, false, "MAHER/");
        AppStart.idle();

        assertFalse(DownloadHelper.getOrCreateFile("001", "008.mp3", false, "MAHER/").exists());
        // The server answered (404): an unreachable one would have brought the "Server Not Responding" toast.
        assertNull(ShadowToast.getLatestToast());
    }

    /** Runs the main looper, without moving its clock, while the network and background threads work. */
    private static void waitUntil(BooleanSupplier done) {
        // Real time, not looper time, bounds the wait: ten seconds, checked before every pass.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle() runs only what is already due without moving the clock; the 20 ms sleep gives
            // network threads time to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
