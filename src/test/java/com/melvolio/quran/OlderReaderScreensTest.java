/*
 * Opens three screens directly by intent instead of through the reader flow: the sura naming
 * notes, the per-sura list of verses carrying each note type, and the translation audio player.
 * The two note screens get a String sura_id and read the Quran database themselves after
 * AppStart.prepareApp. The player test instead sets Constants statics and places an audio file
 * before building the screen.
 */
package com.melvolio.quran;

import static com.melvolio.quran.ReaderFlow.openQuranHome;
import static com.melvolio.quran.ReaderFlow.placeAudio;
import static com.melvolio.quran.ReaderFlow.playingFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvoto.Constants;
import com.melvolio.dua.AppStart;
import com.melvolio.quran.necessary.DownloadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens only the older reader started, opened by an explicit intent with their extras. */
@RunWith(RobolectricTestRunner.class)
public class OlderReaderScreensTest {

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Started after the app's start, as the start program does: the screen opens the Quran database itself. */
    private static <T extends android.app.Activity> T startAfterAppStart(Class<T> screen, String suraId) {
        AppStart.prepareApp();
        // sura_id is put as a String, not an int; setup runs create, start and resume before the
        // screen is returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("sura_id", suraId);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void namkoronShowsTheSuraNamingAndRevelationNotes() {
        NamkoronActivity screen = startAfterAppStart(NamkoronActivity.class, "1");

        assertEquals("আল-ফাতিহা", text(screen, R.id.toolbar_title));
        assertTrue(text(screen, R.id.tvNamkoron).startsWith("নামকরনঃ সূরাটির নাম আল-ফাতিহা"));
        assertTrue(text(screen, R.id.tvShaneNujul).startsWith("শানে নুজুলঃ সূরাটি নবুয়তের"));

        // Sura 103 has no naming or revelation notes, so both views are hidden rather than shown
        // empty.
        NamkoronActivity noNotes = startAfterAppStart(NamkoronActivity.class, "103");
        assertEquals(View.GONE, noNotes.findViewById(R.id.tvNamkoron).getVisibility());
        assertEquals(View.GONE, noNotes.findViewById(R.id.tvShaneNujul).getVisibility());
    }

    @Test
    public void whereDetailsListsTheVersesOfEachNoteType() {
        WhereDetailsActivity screen = startAfterAppStart(WhereDetailsActivity.class, "1");

        // Each list is a label followed by verse numbers, each with a trailing ", ": sura 1 has
        // notes at verses 2 and 7 and an explanation at 5, and a type with no verses is GONE.
        assertEquals("টীকাঃ 2, 7, ", text(screen, R.id.tvTika));
        assertEquals("ব্যখ্যাঃ 5, ", text(screen, R.id.tvBykhkha));
        assertEquals(View.GONE, screen.findViewById(R.id.tvJogoshutro).getVisibility());
    }

    @Test
    public void playerPlaysTheDownloadedTranslationAndItsPlayButtonPauses() throws Exception {
        // Called for its resets: it grants storage permissions, clears the static players, records
        // every new MediaPlayer in ReaderFlow.players and makes every file a 3-second sound.
        openQuranHome();
        Constants.folderName = "001";
        Constants.AudiofileName = "001.mp3";
        Constants.suraName = "Al-Fatihah";
        // The file only needs to exist at the path getTranslationFile gives for 001.mp3 in folder
        // 001; placeAudio writes three bytes into it.
        placeAudio(DownloadHelper.getTranslationFile("001.mp3", "001"));

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        assertTrue(playingFile().endsWith("/Quran_APP/TRANSLATION/001/001.mp3"));
        assertEquals("Al-Fatihah", text(player, R.id.sura_name));

        player.findViewById(R.id.play).performClick();
        // The player is already playing once set up, so one click on play is expected to pause the
        // newest player.
        assertTrue(!ReaderFlow.players.get(ReaderFlow.players.size() - 1).isPlaying());
    }
}
