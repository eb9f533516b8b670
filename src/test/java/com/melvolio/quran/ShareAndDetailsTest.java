/*
 * Tests sharing a verse, opening a verse's details, and opening a footnote from the reader of sura
 * index 0. Before each test, `ReaderFlow.installShareTarget` gives the share action a target, and
 * `sharedText` reads back what was sent. `row` returns a list row view by position.
 */
package com.melvolio.quran;

import static com.melvolio.dua.AppStart.follow;
import static com.melvolio.quran.ReaderFlow.openSura;
import static com.melvolio.dua.AppStart.row;
import static com.melvolio.quran.ReaderFlow.sharedText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sharing a verse, and a verse's details (bn_detail). */
@RunWith(RobolectricTestRunner.class)
public class ShareAndDetailsTest {

    @Before
    public void installShareTarget() {
        // Runs before each test, because every test here may share text.
        ReaderFlow.installShareTarget();
    }

    /**
     * Reads the text of `TextView` `id` on a whole screen rather than on a row.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void shareSendsTheVerseItsReferenceAndTranslation() {
        VersesListActivity2 reader = openSura(0);
        // Row index 3 is the fourth verse. The shared text is the Arabic verse, then the sura name
        // with the verse number in Bangla digits in parentheses, then the translation, separated
        // by newlines.
        row(reader.findViewById(R.id.list_view), 3).findViewById(R.id.shareView).performClick();

        assertEquals("مَالِكِ يَوْمِ الدِّينِ\n(আল-ফাতিহা - ৪)\nযিনি বিচার দিনের মালিক।", sharedText(reader));
    }

    @Test
    public void detailsIconOpensTheVerseExplanationAndPrinciple() {
        VersesListActivity2 reader = openSura(0);
        View fifth = row(reader.findViewById(R.id.list_view), 4);
        // Row index 2 has its details icon hidden while row index 4 shows one, so the icon appears
        // only on verses that have details.
        assertEquals(View.GONE, row(reader.findViewById(R.id.list_view), 2).findViewById(R.id.detailsView).getVisibility());
        fifth.findViewById(R.id.detailsView).performClick();

        DetailsActivity details = follow(reader, DetailsActivity.class);
        assertTrue(text(details, R.id.tvSura).startsWith("إِيَّاكَ نَعْبُدُ"));
        assertTrue(text(details, R.id.tvBykhkha).startsWith("ব্যাখ্যাঃ এ আয়াতে তাওহীদের"));
        assertTrue(text(details, R.id.tvMulniti).startsWith("মূলনীতিঃ ইবাদত ও সাহায্য"));
        // When details are opened from the icon rather than from a footnote, the footnote view
        // `tvTika` stays hidden.
        assertEquals(View.GONE, details.findViewById(R.id.tvTika).getVisibility());

        details.findViewById(R.id.fab).performClick();
        // The details screen's share button sends the principle with its label and body on
        // separate lines.
        assertTrue(sharedText(details).contains("মূলনীতিঃ \nইবাদত ও সাহায্য"));
    }

    @Test
    public void aFootnotedWordInTheTranslationOpensItsNote() {
        VersesListActivity2 reader = openSura(0);
        TextView translation = row(reader.findViewById(R.id.list_view), 1).findViewById(R.id.view_verses_others);
        android.text.Spanned spanned = (android.text.Spanned) translation.getText();
        // The first `ClickableSpan` in row 1's translation marks the footnoted word. Calling its
        // `onClick` acts as a tap on that word.
        android.text.style.ClickableSpan tika = spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)[0];
        assertEquals("পালনকর্তা", spanned.subSequence(spanned.getSpanStart(tika), spanned.getSpanEnd(tika)).toString());
        tika.onClick(translation);

        DetailsActivity details = follow(reader, DetailsActivity.class);
        // The opened details screen shows the note with the word in square brackets before it.
        assertTrue(text(details, R.id.tvTika).contains("[পালনকর্তা] টীকাঃ 'রব' অর্থ প্রতিপালক"));
    }
}
