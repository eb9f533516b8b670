/*
 * Opens the Quran home and checks its start-up state, then walks its settings menu twice. The
 * first walk picks a reciter through a dialog whose OK button stores the choice in preferences and
 * in AppConfig statics. The second switches continuous play on, and reopening the menu shows that
 * setting's new label.
 */
package com.melvolio.quran;

import static com.melvolio.quran.ReaderFlow.openQuranHome;
import static com.melvolio.dua.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melvolio.database.AppDatabase;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class QuranActivityTest {

    @Test
    public void opensWithTheBundledTranslationAndTheMenuChangesReciter() {
        QuranActivity quran = openQuranHome();
        // The readable database is opened some time after start-up, so the test polls until
        // AppDatabase.readableDb points at bn1.db, while bn.db is expected alongside it in
        // databaseDir.
        waitUntil(() -> AppDatabase.readableDb != null && AppDatabase.readableDb.getPath().endsWith("bn1.db"));
        assertTrue(new File(AppConfig.databaseDir, "bn.db").exists());
        // The home's text view starts with the localized Quran title from the player state.
        assertEquals(AppConfig.playerState.getLocalizedQuranSharif(), quran.quranText.getText().toString());

        quran.findViewById(R.id.setting_id).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.layout_reciter_setting).performClick();
        Dialog reciters = ShadowDialog.getLatestDialog();
        ((CheckBox) reciters.findViewById(R.id.rahmanCheckbox)).performClick();
        reciters.findViewById(R.id.buttonok).performClick();

        // Ticking the rahman box stores reciterSudais under reciterKey and sets the URL and folder
        // statics; the folder value ends in a slash.
        assertEquals(AppConfig.reciterSudais, AppHelper.getPrefStringAlt(quran, AppConfig.reciterKey));
        assertEquals("http://cdn.audio-host.example/quran-audio/reciters/sudais/ayat/", AppConfig.reciterUrlKey);
        assertEquals("RAHMAN/", AppConfig.reciterFolderKey);

        quran.findViewById(R.id.setting_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_info).performClick();
        // Tapping the info row turns key_continuous_play on, and the reopened menu's txtInfo then
        // shows the on text.
        assertTrue(AppHelper.getPrefBoolean(quran, "key_continuous_play"));
        quran.findViewById(R.id.setting_id).performClick();
        assertEquals(AppConfig.playerState.getContinuousPlayOnText(),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtInfo)).getText().toString());
    }
}
