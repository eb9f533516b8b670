/*
 * Plays recitations from the verse reader and follows them through ReaderFlow.players, the list of
 * every MediaPlayer created since the Quran home opened. Audio is either placed on disk beforehand
 * with placeAudio and verseFile, or fetched through a local server started for the test and
 * stopped in finally. Each new verse gets a new player, so progress is checked by recording
 * players.size() before an action, waiting until a newer player is playing, then reading its file
 * through playingFile.
 */
package com.melvolio.quran;

import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static com.melvolio.quran.ReaderFlow.openSura;
import static com.melvolio.quran.ReaderFlow.placeAudio;
import static com.melvolio.quran.ReaderFlow.players;
import static com.melvolio.quran.ReaderFlow.playingFile;
import static com.melvolio.dua.AppStart.row;
import static com.melvolio.quran.ReaderFlow.verseFile;
import static com.melvolio.dua.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.DownloadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import standin.StandInServer;

/** Reciting one verse, a verse range, or the whole sura with or without translation. */
@RunWith(RobolectricTestRunner.class)
public class RecitationTest {

    /**
     * True once a player beyond the first before ones exists and the newest is playing; with
     * before 1 it waits for a second player.
     */
    private static boolean newPlayerPlaying(int before) {
        return players.size() > before && players.get(players.size() - 1).isPlaying();
    }

    /** Play verses, verse by verse, the preselected reciter, then the range dialog filled in. */
    private static void reciteRange(VersesListActivity2 reader, int from, int to, boolean repeat) {
        // The order is the play menu, the verse-by-verse option, OK on the reciter choice, then
        // the range dialog; each getLatestDialog call picks the dialog the previous click opened.
        reader.findViewById(R.id.fabPlayVerses).performClick();
        getLatestDialog().findViewById(R.id.layout_play_verse).performClick();
        getLatestDialog().findViewById(R.id.buttonok).performClick();
        Dialog range = getLatestDialog();
        ((EditText) range.findViewById(R.id.edittext)).setText(String.valueOf(from));
        ((EditText) range.findViewById(R.id.edittext_to)).setText(String.valueOf(to));
        ((CheckBox) range.findViewById(R.id.check_repeat)).setChecked(repeat);
        range.findViewById(R.id.button).performClick();
    }

    @Test
    public void playOnAVerseNotYetStoredDownloadsItFromTheServerThenRecitesIt() throws Exception {
        StandInServer server = StandInServer.start(0);
        server.useAsProxy();
        // stop sits in finally so a failing assertion still shuts the server down.
        try {
            VersesListActivity2 reader = openSura(0);
            File mp3 = verseFile(AppConfig.reciterFolderKey, 1, 3);
            // storage outlives a test here (the app keeps its first storage path): start without it
            mp3.delete();

            // Row 2 is verse 3 of sura 1, whose file was just deleted, so play must fetch it
            // before reciting.
            row(reader.findViewById(R.id.list_view), 2).findViewById(R.id.playView).performClick();
            // Both conditions are polled together, so the test waits for the file and for
            // playback.
            waitUntil(() -> mp3.exists() && newPlayerPlaying(0));

            assertTrue(mp3.length() > 0);
            // The default reciter folder is MAHER here, with sura and verse each padded to three
            // digits.
            assertTrue(playingFile().endsWith("/Quran_APP/MAHER/001/003.mp3"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void verseRangeRecitesInItsPanelAndStopHidesThePanel() throws Exception {
        VersesListActivity2 reader = openSura(0);
        for (int verse = 1; verse <= 3; verse++) {
            // Files for verses 1 to 3 are placed, covering the range 1 to 2 and the verse after
            // it.
            placeAudio(verseFile("MAHER/", 1, verse));
        }

        reciteRange(reader, 1, 2, false);
        // The range starts at verse 1, so the first new player plays 001.mp3.
        waitUntil(() -> newPlayerPlaying(0));
        assertTrue(playingFile().endsWith("/Quran_APP/MAHER/001/001.mp3"));
        View panel = reader.findViewById(R.id.play_verses);
        assertEquals(View.VISIBLE, panel.getVisibility());

        panel.findViewById(R.id.stop).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void withBismillahTheRangeStartsWhenTheOpeningHasPlayed() throws Exception {
        VersesListActivity2 reader = openSura(1);
        placeAudio(verseFile("MAHER/", 2, 1));
        placeAudio(verseFile("MAHER/", 2, 2));
        reader.findViewById(R.id.fabPlayVerses).performClick();
        getLatestDialog().findViewById(R.id.layout_play_verse).performClick();
        getLatestDialog().findViewById(R.id.buttonok).performClick();
        Dialog range = getLatestDialog();
        ((EditText) range.findViewById(R.id.edittext)).setText("1");
        ((EditText) range.findViewById(R.id.edittext_to)).setText("1");
        ((CheckBox) range.findViewById(R.id.check_bismillah)).setChecked(true);
        range.findViewById(R.id.button).performClick();

        // With bismillah checked only the opening plays at first: one player, already playing.
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        // the opening is a 3-second sound
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After the opening's 3 seconds, the length ReaderFlow gives every file, a second player
        // starts on sura 2 verse 1.
        waitUntil(() -> newPlayerPlaying(1));
        assertTrue(playingFile().endsWith("/Quran_APP/MAHER/002/001.mp3"));
    }

    @Test
    public void previousInARepeatedRangeStepsBackOneVerse() throws Exception {
        VersesListActivity2 reader = openSura(0);
        for (int verse = 1; verse <= 4; verse++) {
            placeAudio(verseFile("MAHER/", 1, verse));
        }
        // Range 1 to 3 with repeat on, four files placed.
        reciteRange(reader, 1, 3, true);
        waitUntil(() -> newPlayerPlaying(0));
        View panel = reader.findViewById(R.id.play_verses);

        // Two forward steps go from verse 1 to 2 to 3; each step records the count before its
        // click and waits for its own new player.
        for (int step = 0; step < 2; step++) {
            int before = players.size();
            panel.findViewById(R.id.forward).performClick();
            waitUntil(() -> newPlayerPlaying(before));
        }
        assertTrue(playingFile().endsWith("/001/003.mp3"));

        int before = players.size();
        panel.findViewById(R.id.backward).performClick();
        waitUntil(() -> newPlayerPlaying(before));
        // Backward from verse 3 goes one verse back, to 2.
        assertTrue(playingFile().endsWith("/001/002.mp3"));
    }

    @Test
    public void wholeSuraWithoutTranslationPlaysInItsBarAndBackHidesTheBar() throws Exception {
        VersesListActivity2 reader = openSura(0);
        // The whole-sura file without translation sits under TRANSLATION in the
        // MAHER_without_translation folder.
        placeAudio(DownloadHelper.getTranslationFile("001.mp3", "MAHER_without_translation/"));

        reader.findViewById(R.id.fabPlayVerses).performClick();
        getLatestDialog().findViewById(R.id.layout_play_without_translation).performClick();
        getLatestDialog().findViewById(R.id.buttonok).performClick();

        View bar = reader.findViewById(R.id.player_layout_without_translation);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(playingFile().endsWith("/Quran_APP/TRANSLATION/MAHER_without_translation/001.mp3"));

        // a moment later (the menu has finished closing) the user presses back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Back first closes the bar, and the activity must stay open.
        reader.onBackPressed();
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(reader.isFinishing());
    }

    @Test
    public void wholeSuraWithTranslationIsDownloadedPlayedAndKeepsTheTranslationTable() throws Exception {
        StandInServer server = StandInServer.start(0);
        server.useAsProxy();
        try {
            VersesListActivity2 reader = openSura(0);
            reader.findViewById(R.id.fabPlayVerses).performClick();
            getLatestDialog().findViewById(R.id.layout_play_translation).performClick();

            View bar = reader.findViewById(R.id.player_layout);
            // The bar only shows once the file has been fetched and playback has started, so it is
            // polled.
            waitUntil(() -> bar.getVisibility() == View.VISIBLE);
            assertTrue(playingFile().endsWith("/Quran_APP/TRANSLATION/bn/001/001.mp3"));
            // Playing with translation sets the translation table to bnMuhi.
            assertEquals("bnMuhi", AppConfig.currentSuraFolder);

            // Stop hides the bar at once; stop sits in finally below so the server is shut down
            // even if an assertion fails.
            bar.findViewById(R.id.stop).performClick();
            assertEquals(View.GONE, bar.getVisibility());
        } finally {
            server.stop();
        }
    }
}
