/*
 * Tests choosing the app language. On a first run, Home opens `LanguageActivity`. Picking Bangla
 * saves `bn` with the `bnMuhi` table and the reader shows Bangla. Picking English saves `en` with
 * `en_shhint`, and the Quran tile then downloads the English database through the class-wide
 * server used as proxy. One class rule server serves all tests, and storage permissions are
 * granted before each one. A first run is produced by clearing `AppConfig.playerState` and calling
 * `AppStart.newProcess` before launching.
 */
package com.melvolio.quran.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvolio.database.AppDatabase;
import com.melvolio.dua.AppStart;
import com.melvolio.home.HomeActivity;
import com.melvolio.quran.QuranActivity;
import com.melvolio.quran.R;
import com.melvolio.quran.ReaderFlow;
import com.melvolio.quran.VersesListActivity2;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    /**
     * A single server for the whole class. The dead-port test points the proxy elsewhere and hands
     * it back to this server with `useAsProxy` in its `finally` block.
     */
    @ClassRule
    public static final AppStart.StandInServerRule server = new AppStart.StandInServerRule();

    @Before
    public void grantStorage() {
        // Grants both external storage permissions before each test, so the app's permission
        // checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
    }

    @Test
    public void firstRunChoiceOfBanglaSavesItsFirstTranslatorAndTheQuranReadsIt() {
        // With `playerState` cleared and a new process, the launch follows the first-run path that
        // opens the language screen, which `follow` expects next.
        AppConfig.playerState = null;
        AppStart.newProcess();
        HomeActivity home = AppStart.open(AppStart.launch(AppStart.launcherIntent()));

        chooseLanguage(home, AppStart.follow(home, LanguageActivity.class), 0);
        assertBanglaReadsSuraOne(home);
    }

    @Test
    public void firstRunChoiceOfEnglishDownloadsItsDatabaseThenBanglaCanBeChosenAgain() throws Exception {
        AppConfig.playerState = null;
        AppStart.newProcess();
        HomeActivity home = AppStart.open(AppStart.launch(AppStart.launcherIntent()));

        chooseLanguage(home, AppStart.follow(home, LanguageActivity.class), 1);
        // The English choice sets both the language code and the translation table.
        assertEquals("en", AppHelper.getPrefString(home, AppConfig.languageCodePrefKey));
        assertEquals("en_shhint", AppHelper.getPrefString(home, AppConfig.translationTablePrefKey));
        AppStart.waitUntil(() -> AppStart.findText(home.getWindow().getDecorView(), "Al Quran") != null);
        // Tapping the Quran tile shows a dialog, and its OK starts the download. The test then
        // waits until the open database path ends in `en1.db`.
        QuranActivity quran = AppStart.tapTile(home, AppConfig.playerState.getQuran(), QuranActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvOk).performClick();
        AppStart.waitUntil(() -> AppDatabase.readableDb != null && AppDatabase.readableDb.getPath().endsWith("en1.db"));

        // The downloaded `en.db` is left in `databaseDir`, and both the Quran screen and
        // `playerState` now use the English title.
        assertTrue(new File(AppConfig.databaseDir, "en.db").exists());
        assertEquals("Quran Sharif", quran.quranText.getText().toString());
        assertEquals("Quran Sharif", AppConfig.playerState.getLocalizedQuranSharif());

        // Back on Home, its language tile.
        quran.onBackPressed();
        // `AppStart.back` completes the return from the Quran screen to Home after
        // `onBackPressed`.
        AppStart.back(quran, home);
        chooseLanguage(home, AppStart.tapTile(home, AppConfig.playerState.getLanguage(), LanguageActivity.class), 0);
        assertBanglaReadsSuraOne(home);
    }

    @Test
    public void aSecondTapBeforeTheListIsRedrawnIsLetGo() {
        AppConfig.playerState = null;
        AppStart.newProcess();
        HomeActivity home = AppStart.open(AppStart.launch(AppStart.launcherIntent()));
        LanguageActivity language = AppStart.follow(home, LanguageActivity.class);
        RecyclerView languages = language.findViewById(R.id.recyclerView);
        View bangla = languages.findViewHolderForAdapterPosition(0).itemView;
        View english = languages.findViewHolderForAdapterPosition(1).itemView;

        // Bangla and then English are tapped before the list redraws. The saved language stays
        // `bn`, so the second tap has no effect.
        bangla.performClick();
        english.performClick();
        language.findViewById(R.id.tvOk).performClick();
        AppStart.back(language, home);
        assertEquals("bn", AppHelper.getPrefString(home, AppConfig.languageCodePrefKey));
    }

    /** Ticks row {@code position} of the language screen Home opened, presses OK and returns to Home. */
    private static void chooseLanguage(HomeActivity home, LanguageActivity language, int position) {
        // In these tests, row 0 is Bangla and row 1 is English.
        RecyclerView languages = language.findViewById(R.id.recyclerView);
        languages.findViewHolderForAdapterPosition(position).itemView.performClick();
        language.findViewById(R.id.tvOk).performClick();
        AppStart.back(language, home);
    }

    private static void assertBanglaReadsSuraOne(HomeActivity home) {
        assertEquals("bn", AppHelper.getPrefString(home, AppConfig.languageCodePrefKey));
        assertEquals("bnMuhi", AppHelper.getPrefString(home, AppConfig.translationTablePrefKey));
        // The Bangla Quran tile label comes from the Bangla strings, and the test waits for it
        // because Home redraws after the choice.
        String quranTile = AppHelper.findLanguageStrings("bn").getQuran();
        AppStart.waitUntil(() -> AppStart.findText(home.getWindow().getDecorView(), quranTile) != null);

        VersesListActivity2 reader = ReaderFlow.openSura(AppStart.tapTile(home, quranTile, QuranActivity.class), 0);
        TextView translation = AppStart.row(reader.findViewById(R.id.list_view), 0).findViewById(R.id.view_verses_others);
        assertTrue(translation.getText().toString().startsWith("শুরু করছি আল্লাহর নামে"));
    }

    @Test
    public void aFailedDownloadTellsTheUserAndClosesTheQuran() throws Exception {
        // Binds a free port and closes it at once, so nothing listens there. Pointing both proxy
        // ports at it makes the download's connection fail.
        int deadPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", Integer.toString(deadPort));
        System.setProperty("https.proxyPort", Integer.toString(deadPort));
        try {
            // English is saved before `playerState` is cleared, so `openHome` starts in English
            // without the chooser and the tile triggers a download.
            AppHelper.savePrefString(RuntimeEnvironment.getApplication(), AppConfig.languageCodePrefKey, "en");
            AppHelper.savePrefString(RuntimeEnvironment.getApplication(), AppConfig.translationTablePrefKey, "en_shhint");
            AppConfig.playerState = null;
            HomeActivity home = AppStart.openHome();
            QuranActivity quran = AppStart.tapTile(home, AppConfig.playerState.getQuran(), QuranActivity.class);
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvOk).performClick();
            AppStart.waitUntil(quran::isFinishing);

            assertTrue(quran.isFinishing());
            assertEquals("Server not responding...", ShadowToast.getTextOfLatestToast());
            // After the failure, the Quran screen finishes, a toast is shown and no `en.zip` is
            // left behind.
            assertFalse(new File(AppConfig.databaseDir, "en.zip").exists());
        } finally {
            server.useAsProxy();
        }
    }
}
