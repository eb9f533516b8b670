/*
 * Tests tilawat (reading) mode and para reading, both of which show their text in `tvReading`.
 * `fabReadingMode` moves from the verse reader to `SuraDetailsActivity` and back, and `imgNext`
 * moves on to the next sura. `ParaDetailsActivity` is reached either from the para list on the
 * home sura lists or built directly with a `para_id` extra.
 */
package com.melvolio.quran;

import static com.melvolio.dua.AppStart.follow;
import static com.melvolio.quran.ReaderFlow.openQuranHome;
import static com.melvolio.quran.ReaderFlow.openSura;
import static com.melvolio.dua.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.melvolio.quran.necessary.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tilawat mode (SuraDetailsActivity) and reading a para (ParaDetailsActivity). */
@RunWith(RobolectricTestRunner.class)
public class TilawatAndParaTest {

    /**
     * Returns the text of the screen's `tvReading` view, which both reading screens use.
     */
    private static String reading(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.tvReading)).getText().toString();
    }

    @Test
    public void readingModeShowsTheWholeSuraAndSwitchesBackToTheTranslation() {
        VersesListActivity2 reader = openSura(0);
        reader.findViewById(R.id.fabReadingMode).performClick();

        SuraDetailsActivity tilawat = follow(reader, SuraDetailsActivity.class);
        String text = reading(tilawat);
        assertTrue(text.startsWith("بِسْمِ اللَّهِ"));
        // each verse ends with its numbered verse mark
        assertTrue(text.contains(AppConfig.glyphTable[0]) && text.contains(AppConfig.glyphTable[6]));

        // The same floating button toggles back to the verse list, which again holds the sura's
        // seven verses.
        tilawat.findViewById(R.id.fabReadingMode).performClick();
        VersesListActivity2 back = follow(tilawat, VersesListActivity2.class);
        ListView verses = back.findViewById(R.id.list_view);
        waitUntil(() -> verses.getAdapter() != null);
        assertEquals(7, verses.getAdapter().getCount());
    }

    @Test
    public void nextInTilawatModeOpensTheNextSuraWithItsBismillah() {
        VersesListActivity2 reader = openSura(0);
        reader.findViewById(R.id.fabReadingMode).performClick();
        SuraDetailsActivity tilawat = follow(reader, SuraDetailsActivity.class);

        // `imgNext` starts a new `SuraDetailsActivity` for the next sura. Its text opens with the
        // single character U+FDFD on its own line, followed by the first verse.
        tilawat.findViewById(R.id.imgNext).performClick();
        SuraDetailsActivity second = follow(tilawat, SuraDetailsActivity.class);
        assertTrue(reading(second).startsWith("\ufdfd\nالم"));
    }

    @Test
    public void paraOneFromTheParaListShowsItsSurasInArabic() {
        QuranActivity home = openQuranHome();
        home.findViewById(R.id.home_id).performClick();
        HomeSuraListActivity lists = follow(home, HomeSuraListActivity.class);
        lists.findViewById(R.id.para_button).performClick();
        ListView paras = lists.findViewById(R.id.paraListView);
        waitUntil(() -> paras.getAdapter() != null && paras.getAdapter().getCount() > 0);
        // Passes the inflated row and position 0, so the click opens para one.
        paras.performItemClick(paras.getAdapter().getView(0, null, paras), 0, 0);

        ParaDetailsActivity para = follow(lists, ParaDetailsActivity.class);
        String text = reading(para);
        // Each sura in a para starts with a heading line made of a space, سورة and the sura name.
        // Suras are separated by a blank line, as the second assertion shows between the first and
        // second suras.
        assertTrue(text.startsWith(" سورة আল-ফাতিহা\nبِسْمِ اللَّهِ"));
        assertTrue(text.contains("\n\n سورة আল-বাকারা\n\ufdfd\nالم " + AppConfig.glyphTable[0]));
    }

    @Test
    public void paraThirteenEndsWithSuraIbrahim() {
        // Called only for its effect on app state; the para screen is then built directly instead
        // of through the lists.
        openQuranHome();
        // `para_id` is passed as the string "13", not as an int.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParaDetailsActivity.class).putExtra("para_id", "13");
        ParaDetailsActivity para = Robolectric.buildActivity(ParaDetailsActivity.class, intent).setup().get();

        String text = reading(para);
        assertTrue(text.contains("ইবরাহীম"));
        // Para thirteen contains sura Ibrahim but stops before the next sura, al-Hijr.
        assertFalse(text.contains("আল-হিজর"));
    }
}
