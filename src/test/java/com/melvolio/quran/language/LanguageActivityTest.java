package com.melvolio.quran.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.melvolio.database.AppDatabase;
import com.melvolio.dua.AppStart;
import com.melvolio.home.HomeActivity;
import com.melvolio.quran.QuranActivity;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;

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

    @ClassRule
    public static final AppStart.StandInServerRule server = new AppStart.StandInServerRule();

    @Test
    public void firstRunChoiceOfEnglishDownloadsItsDatabaseWhenTheQuranOpens() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        AppConfig.playerState = null;
        AppStart.newProcess();
        HomeActivity home = AppStart.open(AppStart.launch(AppStart.launcherIntent()));

        LanguageActivity language = AppStart.follow(home, LanguageActivity.class);
        RecyclerView languages = language.findViewById(R.id.recyclerView);
        languages.findViewHolderForAdapterPosition(1).itemView.performClick();
        language.findViewById(R.id.tvOk).performClick();
        assertTrue(language.isFinishing());
        assertEquals("en", AppHelper.getPrefString(language, AppConfig.languageCodePrefKey));
        assertEquals("en_shhint", AppHelper.getPrefString(language, AppConfig.translationTablePrefKey));

        shadowOf(home).receiveResult(language.getIntent(), Activity.RESULT_CANCELED, null);
        AppStart.waitUntil(() -> AppStart.findText(home.getWindow().getDecorView(), "Al Quran") != null);
        QuranActivity quran = AppStart.tapTile(home, AppConfig.playerState.getQuran(), QuranActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvOk).performClick();
        AppStart.waitUntil(() -> AppDatabase.readableDb != null && AppDatabase.readableDb.getPath().endsWith("en1.db"));

        assertTrue(new File(AppConfig.databaseDir, "en.db").exists());
        assertEquals("Quran Sharif", quran.quranText.getText().toString());
        assertEquals("Quran Sharif", AppConfig.playerState.getLocalizedQuranSharif());
    }

    @Test
    public void aFailedDownloadTellsTheUserAndClosesTheQuran() throws Exception {
        int deadPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", Integer.toString(deadPort));
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
            AppHelper.savePrefString(RuntimeEnvironment.getApplication(), AppConfig.languageCodePrefKey, "en");
            AppHelper.savePrefString(RuntimeEnvironment.getApplication(), AppConfig.translationTablePrefKey, "en_shhint");
            AppConfig.playerState = null;
            HomeActivity home = AppStart.openHome();
            QuranActivity quran = AppStart.tapTile(home, AppConfig.playerState.getQuran(), QuranActivity.class);
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvOk).performClick();
            AppStart.waitUntil(quran::isFinishing);

            assertTrue(quran.isFinishing());
            assertEquals("Server not responding...", ShadowToast.getTextOfLatestToast());
            assertFalse(new File(AppConfig.databaseDir, "en.zip").exists());
        } finally {
            server.useAsProxy();
        }
    }
}
