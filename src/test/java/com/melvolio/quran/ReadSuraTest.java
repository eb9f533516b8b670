/*
 * Each test opens a sura through ReaderFlow.openSura, where row 0 is sura 1 and row 1 is sura 2,
 * and checks one feature of the verse reader. These are rows with Arabic, translation and
 * transliteration, the notes drawer and its verse links, switching translator, the previous-sura
 * arrow, the Arabic font slider and the saved reading position. Row views come from AppStart.row,
 * and the two text helpers read any TextView by id.
 */
package com.melvolio.quran;

import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static com.melvolio.dua.AppStart.follow;
import static com.melvolio.quran.ReaderFlow.openSura;
import static com.melvolio.dua.AppStart.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvolio.dua.AppStart;
import com.melvolio.quran.necessary.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Reading a sura in VersesListActivity2. */
@RunWith(RobolectricTestRunner.class)
public class ReadSuraTest {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Looks up from the window's decor view, the root of everything the activity shows.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void suraOneFromTheListShowsItsVersesWithTranslationAndTransliteration() {
        VersesListActivity2 reader = openSura(0);
        ListView verses = reader.findViewById(R.id.list_view);

        assertEquals("আল-ফাতিহা", text(reader, R.id.toolbar_title));
        // Sura 1 has 7 verses, one row each.
        assertEquals(7, verses.getAdapter().getCount());
        View first = row(verses, 0);
        assertTrue(text(first, R.id.view_verses_ara).startsWith("بِسْمِ اللَّهِ"));
        assertTrue(text(first, R.id.view_verses_others).startsWith("শুরু করছি আল্লাহর নামে"));
        assertEquals("বিসমিল্লা-হির রাহমা-নির রাহীম।", text(first, R.id.tvTransliteration));
        // Each row carries its sura name and verse number with Bengali digits.
        assertEquals("(আল-ফাতিহা - ১)", text(first, R.id.suraView));
    }

    @Test
    public void notesDrawerShowsTheSuraNotesAndItsVerseLinksOpenTheDetails() {
        VersesListActivity2 reader = openSura(0);

        assertTrue(text(reader, R.id.tvNamkoron).contains("সূরাটির নাম আল-ফাতিহা"));
        assertTrue(text(reader, R.id.tvSuraShaneNujul).contains("মক্কায় অবতীর্ণ"));
        TextView tikaVerses = reader.findViewById(R.id.tvTika);
        // tvTika lists verses 2 and 7, each followed by ", ".
        assertEquals("2, 7, ", tikaVerses.getText().toString());

        Spanned links = (Spanned) tikaVerses.getText();
        // In "2, 7, " offsets 0 and 1 hold "2," and offset 3 holds "7", so the span covering 3 to
        // 4 is verse 7's link.
        ClickableSpan seven = links.getSpans(3, 4, ClickableSpan.class)[0];
        seven.onClick(tikaVerses);
        DetailsActivity details = follow(reader, DetailsActivity.class);
        // The details screen names the verse with the Bengali digit for 7.
        assertTrue(text(details, R.id.tvAyatName).contains("৭"));
    }

    @Test
    public void choosingAnotherTranslatorShowsItsTranslationAndKeepsItAsTheTable() {
        VersesListActivity2 reader = openSura(0);
        reader.findViewById(R.id.fabTranslator).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the translator chooser; the chosen translation also becomes
        // AppConfig.currentSuraFolder, here bnHoque.
        shadowOf(chooser).clickOnItem(1);

        ListView verses = reader.findViewById(R.id.list_view);
        assertTrue(text(row(verses, 0), R.id.view_verses_others).startsWith("আল্লাহ্‌র নামে, যিনি করুণাময়"));
        // the table the bookmark list and word search read
        assertEquals("bnHoque", AppConfig.currentSuraFolder);
    }

    @Test
    public void previousSuraArrowOpensThePreviousSuraAfterAVerseWasBookmarked() {
        VersesListActivity2 reader = openSura(1);
        ListView verses = reader.findViewById(R.id.list_view);
        // The arrow is checked on a sura where a verse was just bookmarked.
        row(verses, 0).findViewById(R.id.bookmarkView).performClick();

        reader.findViewById(R.id.imgPrev).performClick();
        VersesListActivity2 previous = follow(reader, VersesListActivity2.class);
        assertEquals("আল-ফাতিহা", text(previous, R.id.toolbar_title));
    }

    @Test
    public void arabicFontSliderResizesTheVerses() {
        VersesListActivity2 reader = openSura(0);
        reader.findViewById(R.id.fabFontSize).performClick();
        SeekBar arabic = getLatestDialog().findViewById(R.id.seekBar_ar);
        // setProgress fires the slider's change listener, and visible rows are expected to take
        // the new size at once.
        arabic.setProgress(30);

        ListView verses = reader.findViewById(R.id.list_view);
        TextView arabicText = row(verses, 0).findViewById(R.id.view_verses_ara);
        float density = reader.getResources().getDisplayMetrics().scaledDensity;
        // Expected size is 40 × 1.7 = 68 sp in pixels, within half a pixel; at a scaledDensity of
        // 2 that is 136 px.
        assertEquals(40 * 1.7f * density, arabicText.getTextSize(), 0.5f);
    }

    @Test
    public void leavingASuraKeepsItsReadingPositionForTheNextOpen() {
        VersesListActivity2 reader = openSura(0);
        ListView verses = reader.findViewById(R.id.list_view);
        verses.setSelection(4);
        // The idle gives the list time to settle on row 4 before the activity is torn down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Pause, stop and destroy run the lifecycle callbacks; reopening sura 1 must then restore
        // first visible row 4.
        AppStart.controller(reader).pause().stop().destroy();

        VersesListActivity2 again = openSura(0);
        ListView reopened = again.findViewById(R.id.list_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, reopened.getFirstVisiblePosition());
    }
}
