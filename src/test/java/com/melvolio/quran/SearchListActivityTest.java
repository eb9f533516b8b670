/*
 * Robolectric tests of word search, starting from the Quran home screen. A Bangla word leads
 * through per-translator hit counts to a verse list whose rows can be shared. An Arabic word leads
 * straight to its verses. Before each test, `start` taps the search icon and uses `follow` to pick
 * up the `SearchListActivity` that was started, so every test begins on the search screen. The
 * word and verse lists may have no adapter when their screen opens, so each test waits with
 * `waitUntil` before reading them.
 */
package com.melvolio.quran;

import static com.melvolio.quran.ReaderFlow.openQuranHome;
import static com.melvolio.dua.AppStart.follow;
import static com.melvolio.dua.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvolio.dua.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchListActivityTest {

    /**
     * The search screen for the current test, set afresh by `start` before each test.
     */
    private SearchListActivity search;

    @Before
    public void start() {
        QuranActivity quran = openQuranHome();
        quran.findViewById(R.id.search_id).performClick();
        search = follow(quran, SearchListActivity.class);
    }

    /**
     * Reads the text of view `id` inside `row`, which may be a list row or a window's decor view.
     * The view must be a `TextView`, or the cast throws.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void banglaWordReachesItsVersesPerTranslator() {
        ListView words = search.findViewById(R.id.searchListView);
        // Waits for the word list to fill before typing, so the filter runs over loaded words
        // rather than an empty adapter.
        waitUntil(() -> words.getAdapter() != null && words.getAdapter().getCount() > 0);
        ((AutoCompleteTextView) search.findViewById(R.id.autoCompleteView)).setText("মানু");
        // The typed prefix narrows the suggestions to exactly one entry, the full word checked on
        // the next line.
        assertEquals(1, words.getAdapter().getCount());
        assertEquals("মানুষ", words.getAdapter().getItem(0));

        // No row view is passed, so the click listener can only use position 0 to pick the word.
        words.performItemClick(null, 0, 0);
        SearchCountingActivity counting = follow(search, SearchCountingActivity.class);
        ListView translators = counting.findViewById(R.id.searchListView);
        waitUntil(() -> translators.getAdapter() != null);
        // Two translators have hits for the word. The first row shows the translator's name and a
        // count of seven in Bangla digits.
        assertEquals(2, translators.getAdapter().getCount());
        View first = translators.getAdapter().getView(0, null, translators);
        assertEquals("মাওলানা মুহিউদ্দীন খান", text(first, R.id.translator_name));
        assertEquals("৭", text(first, R.id.count_number));

        // The inflated first row is passed as the clicked view, so a listener that reads from the
        // row finds the same name and count.
        translators.performItemClick(first, 0, 0);
        SearchDetailsActivity details = follow(counting, SearchDetailsActivity.class);
        ListView verses = details.findViewById(R.id.listView);
        waitUntil(() -> verses.getAdapter() != null);
        // Seven verses, matching the count on the translator row and the number in the title.
        assertEquals(7, verses.getAdapter().getCount());
        assertEquals("মানুষ বিষয়ে ৭ টি আয়াত পাওয়া গেছে", text(details.getWindow().getDecorView(), R.id.titleView));
        View verse = verses.getAdapter().getView(0, null, verses);
        assertTrue(text(verse, R.id.view_verses_others).contains("মানুষ"));

        // Registers an activity that answers a text/plain `ACTION_SEND`, so the share button has
        // an app to offer.
        ResolveInfo messenger = new ResolveInfo();
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "com.example.messenger";
        messenger.activityInfo.name = "Send";
        shadowOf(details.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
        verse.findViewById(R.id.shareView).performClick();
        // The started intent holds the actual send intent under `EXTRA_INTENT`, as a chooser does,
        // and the shared text is read from that inner intent.
        Intent share = shadowOf(details).getNextStartedActivity();
        String shared = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is passed as the failure message so a mismatch shows it. The expected
        // reference is the sura name and verse number in square brackets.
        assertTrue(shared, shared.contains("[ আল-আসর - 2 ]"));
    }

    @Test
    public void arabicWordReachesItsVerses() {
        // The Arabic search has its own list, layout and input field, separate from the Bangla
        // ones.
        ListView words = search.findViewById(R.id.searchListViewarabic);
        waitUntil(() -> words.getAdapter() != null && words.getAdapter().getCount() > 0);
        // Tapping `arabicButton` switches to the Arabic layout, and typing goes to
        // `ArabicautoCompleteView`.
        search.findViewById(R.id.arabicButton).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.searchLayoutarabic).getVisibility());
        ((AutoCompleteTextView) search.findViewById(R.id.ArabicautoCompleteView)).setText("أحد");
        assertEquals(1, words.getAdapter().getCount());

        words.performItemClick(null, 0, 0);
        ArabicSearchDetailsActivity details = follow(search, ArabicSearchDetailsActivity.class);
        ListView verses = details.findViewById(R.id.listView);
        waitUntil(() -> verses.getAdapter() != null);
        assertEquals(2, verses.getAdapter().getCount());
        // Each verse item is a `String[]` whose index 1 holds the Arabic verse text.
        assertEquals("قل هو الله أحد", ((String[]) verses.getAdapter().getItem(0))[1]);
    }
}
