/*
 * Exercises AppDatabase's static and instance queries against the bundled databases, opened the
 * way the screens open them. The assets database is opened with initDatabase; the translation
 * database is opened with initFilesDatabase, after AppHelper.copyBundledDatabase has put it in
 * place. setUp clears the shared helper and handle fields and selects the Bengali folder before
 * each test. That way, the handles a test reads through are the ones it opened itself. The alarm
 * test writes through one AppDatabase instance, clears the statics, and reads the row back through
 * another, so the value must come from the file on disk.
 */
package com.melvolio.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.items.DuaItem;
import com.melvolio.model.AyatRecord;
import com.melvolio.model.Location;
import com.melvolio.model.Option;
import com.melvolio.model.ReaderSettings;
import com.melvolio.quran.model.VerseItem;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The queries AppDatabase runs on the shipped salat.db and bn.db, opened the way the screens open them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Reset first, so the folder choice on the next line applies to helpers this test opens,
        // not to ones left over from an earlier test.
        newProcess();
        AppConfig.translationFolderName = "bn";
    }

    /** Statics outlive a test; a new app process starts without open helpers. */
    private static void newProcess() {
        // All four must be cleared together; one stale handle would send a later query to a
        // database an earlier test opened.
        AppDatabase.assetsHelper = null;
        AppDatabase.filesHelper = null;
        AppDatabase.readableDb = null;
        AppDatabase.writableDb = null;
    }

    @Test
    public void countriesCitiesAndCitySettings() {
        AppDatabase.initDatabase(context, "assets_database");

        // An empty filter lists every country the query accepts, with Bangladesh first.
        ArrayList<Option> countries = AppDatabase.getCountries("");
        assertEquals(16, countries.size()); // Kuwait is not verified ('old')
        assertEquals("BD", countries.get(0).getCountryCode());
        assertEquals("Bangladesh", countries.get(0).getValue());
        // A partial name is enough to match.
        assertEquals("SA", AppDatabase.getCountries("Saudi").get(0).getCountryCode());
        assertEquals("India", AppDatabase.getCountryByCode("IN").getValue());
        // An unknown code yields null rather than an empty Option.
        assertNull(AppDatabase.getCountryByCode("XX"));

        // Bangladesh in Bengali reads bd_cities, matching the English name too.
        ArrayList<Location> bdCities = AppDatabase.getCities("BD", "Gazi");
        assertEquals(1, bdCities.size());
        // The result carries the stored name in getCountry, not the text that was searched for.
        assertEquals("\u0997\u09be\u099c\u09c0\u09aa\u09c1\u09b0", bdCities.get(0).getCountry());
        ArrayList<Location> indianCities = AppDatabase.getCities("IN", "");
        assertEquals("Kolkata", indianCities.get(0).getCountry());

        Location delhi = AppDatabase.getCities("IN", "Delhi").get(0);
        ReaderSettings settings = AppDatabase.getCitySettings(delhi);
        assertEquals("IN", settings.getFontPath());
        assertEquals("Karachi", settings.getLanguageCode());
        assertEquals("5.5", settings.getThemeName());
        assertEquals(28.6139, settings.getFontSize(), 1e-4);
        // Changing only the location's country changes what getLanguageCode returns, so the lookup
        // uses that field as part of its key.
        delhi.setCountry("Bangkok");
        assertEquals("Bangkok", AppDatabase.getCitySettings(delhi).getLanguageCode());
        delhi.setCity("XX");
        // With a city that matches no row, the settings are null, not defaults.
        assertNull(AppDatabase.getCitySettings(delhi));

        assertEquals(6, AppDatabase.getTimezones("US").size());
    }

    @Test
    public void duasFollowTheLanguageAndFallBackToEnglish() {
        AppDatabase.initDatabase(context, "assets_database");

        assertEquals("\u0998\u09c1\u09ae\u09c7\u09b0 \u09a6\u09cb\u09af\u09bc\u09be", AppDatabase.getDuaCategories().get(0).getName());
        ArrayList<DuaItem> sleeping = AppDatabase.getDuaDetails("1");
        assertEquals(2, sleeping.size());
        assertTrue(sleeping.get(0).getDua().startsWith("\u0628\u0650\u0627\u0633\u0652\u0645\u0650\u0643\u064e"));
        assertEquals("dua_sleep", sleeping.get(0).getAudioName());
        assertEquals(1, AppDatabase.searchDuaDetails("4", "\u09aa\u09cd\u09b0\u09ac\u09c7\u09b6").size());

        AppConfig.translationFolderName = "ar"; // no Arabic tables: the English ones are read
        assertEquals("Sleeping", AppDatabase.getDuaCategories().get(0).getName());
        assertEquals("Leaving the mosque", AppDatabase.searchDuaDetailsByTitle("mosque").get(1).getTitle());

        // Namaz lessons and Ramadan duas
        assertEquals(3, AppDatabase.getCategories().size());
        ArrayList<DuaItem> wudu = AppDatabase.getDuasByCategory("1");
        assertEquals(2, wudu.size());
        assertEquals("1", wudu.get(0).getCategoryId());
        // getRamadanDuas is an instance method, so a database object is built here instead of a
        // static call.
        ArrayList<DuaItem> ramadan = new AppDatabase().getRamadanDuas();
        assertEquals(4, ramadan.size());
        assertEquals("dua_iftar", ramadan.get(1).getAudioName());
    }

    @Test
    public void versesOfTheBundledTranslation() {
        // Order matters here: the language is set before the bundled database is copied, and the
        // copy must exist before initFilesDatabase opens it.
        AppHelper.initAppLanguage(context);
        AppHelper.copyBundledDatabase(context);
        AppDatabase.initFilesDatabase(context);

        List<String[]> suras = AppDatabase.getSuraList();
        assertEquals(114, suras.size());
        assertEquals("\u0986\u09b2-\u09ab\u09be\u09a4\u09bf\u09b9\u09be", suras.get(0)[2]);

        // The table name is read from the preference rather than fixed, so the test follows
        // whichever translation table the app recorded.
        String table = AppHelper.getStringPref(context, AppConfig.translationTablePrefKey);
        ArrayList<VerseItem> fatiha = AppDatabase.getVerseTranslations(1, table);
        assertEquals(7, fatiha.size());
        assertEquals("7", fatiha.get(6).getAyatNumber());
        assertTrue(fatiha.get(0).getTranslation().startsWith("\u09b6\u09c1\u09b0\u09c1 \u0995\u09b0\u099b\u09bf"));
        assertFalse(fatiha.get(0).getTransliteration().isEmpty());
        // The translators query takes its table name from the shared player state.
        assertEquals(2, AppDatabase.getTranslators(AppConfig.playerState.getTableAyatMeaning()).size());
        assertFalse(AppDatabase.getVersesByPara("2", "1").isEmpty());

        // bn_detail through an instance: the constructor leaves the shared handles on the files database.
        AppDatabase database = new AppDatabase();
        assertTrue(database.hasSuraNote("1"));
        assertTrue(database.getSuraNote("1").getValue().startsWith("\u09b8\u09c2\u09b0\u09be\u099f\u09bf\u09b0"));
    }

    @Test
    public void alarmsStayInSalatDbBesideTheFilesDatabase() {
        // No initDatabase call comes first, so this instance opens the alarm database on its own.
        AppDatabase database = new AppDatabase();
        database.createAlarmTable();
        database.addAlarm(new AyatRecord("fajr", "5:00", "16-12-2024", "10", "", "", "before", "azan"));

        // First opening of the files database copies bn1.db next to salat1.db.
        AppHelper.copyBundledDatabase(context);
        AppDatabase.initFilesDatabase(context);
        // The copy lands in the same database directory as salat1.db and leaves that file in
        // place.
        assertTrue(new File(DatabaseHelper.getDatabasePath(context), "salat1.db").exists());

        // Dropping the handles forces the following reads to open the file again, which proves the
        // alarm was written to disk.
        newProcess();
        // The alarm was stored for 5:00; a lookup at 4:50 finds it, while 5:10 below finds
        // nothing.
        AyatRecord alarm = new AppDatabase().getAlarm("4:50", "16-12-2024");
        assertNotNull(alarm);
        assertEquals("fajr", alarm.getAyatText());
        assertNull(new AppDatabase().getAlarm("5:10", "16-12-2024"));
    }
}
