/*
 * Tests `AppHelper`'s language setup. It derives the language from the SIM country on a first run,
 * and its translator chooser dialog switches the translation table. Before each test,
 * `AppConfig.playerState` is set to a new `LocalizedStrings`, so strings from earlier tests do not
 * carry over.
 */
package com.melvolio.quran.necessary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.melvolio.database.AppDatabase;
import com.melvolio.model.LocalizedStrings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {

    @Before
    public void freshProcess() {
        AppConfig.playerState = new LocalizedStrings();
    }

    /** First run outside Bangladesh: the country's language and translator are saved and its strings become the current ones. */
    @Test
    public void firstRunTakesTheLanguageOfTheSimCountry() {
        Context context = RuntimeEnvironment.getApplication();
        // A SIM country of "us" with no saved language leads to `en` and the `en_shhint` table.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");

        AppHelper.initAppLanguage(context);

        assertEquals("en", AppHelper.getPrefString(context, AppConfig.languageCodePrefKey));
        assertEquals("en_shhint", AppConfig.currentSuraFolder);
        // `playerState` becomes the same strings that `findLanguageStrings("en")` returns, and its
        // language name is English.
        assertEquals(AppHelper.findLanguageStrings("en"), AppConfig.playerState);
        assertEquals("English", AppConfig.playerState.getLanguageName());
    }

    /** The translator chooser marks the current translator; a pick switches the table now and for later starts. */
    @Test
    public void translatorChooserSwitchesTheTable() {
        Context context = RuntimeEnvironment.getApplication();
        AppHelper.savePrefString(context, AppConfig.languageCodePrefKey, "bn");
        AppHelper.savePrefString(context, AppConfig.translationTablePrefKey, "bnMuhi");
        AppHelper.initAppLanguage(context);
        // The bundled database is copied and opened before the chooser is shown.
        AppHelper.copyBundledDatabase(context);
        AppDatabase.initFilesDatabase(context);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AppHelper.showSurahPickerDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // `bnMuhi` was saved, and the dialog checks row 0, so it is the first table in the list.
        assertEquals(0, list.getCheckedItemPosition());
        // The translator tables form a comma-separated list, and picking row `i` selects
        // `tables[i]`.
        String[] tables = AppConfig.playerState.getTableAyatMeaning().split(",");
        shadowOf(list).performItemClick(1);
        // Runs the work posted by the click, after which both the current folder and the saved
        // preference hold the picked table.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(tables[1], AppConfig.currentSuraFolder);
        assertEquals(tables[1], AppHelper.getPrefString(context, AppConfig.translationTablePrefKey));
    }
}
