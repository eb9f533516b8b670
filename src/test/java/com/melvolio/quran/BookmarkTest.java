/*
 * Exercises bookmarks from the verse reader through to the bookmark list on the Quran home. Each
 * test bookmarks a verse in a sura, then opens the list with openBookmarks and acts on the first
 * row. It checks the row's Arabic text and sura label, the empty text after the last bookmark is
 * removed, playback of the bookmarked verse's audio file, and the shared text format.
 */
package com.melvolio.quran;

import static com.melvolio.dua.AppStart.follow;
import static com.melvolio.quran.ReaderFlow.openQuranHome;
import static com.melvolio.quran.ReaderFlow.openSura;
import static com.melvolio.quran.ReaderFlow.placeAudio;
import static com.melvolio.quran.ReaderFlow.playingFile;
import static com.melvolio.dua.AppStart.row;
import static com.melvolio.quran.ReaderFlow.verseFile;
import static com.melvolio.dua.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvolio.quran.necessary.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Bookmark a verse in the reader, then the bookmark list from the Quran home. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    /**
     * Opens the Quran home, taps its bookmark icon and follows to the list. It waits until the
     * list has an adapter, since rows cannot be read before then.
     */
    private static BookMarkListActivity openBookmarks() {
        QuranActivity home = openQuranHome();
        home.findViewById(R.id.bookmark_id).performClick();
        BookMarkListActivity bookmarks = follow(home, BookMarkListActivity.class);
        ListView list = bookmarks.findViewById(R.id.list_view);
        waitUntil(() -> list.getAdapter() != null);
        return bookmarks;
    }

    @Test
    public void bookmarkedVerseIsListedInTheBookmarkList() {
        VersesListActivity2 reader = openSura(0);
        // Row 2 of the first sura is its third verse, which the list later labels as 3.
        row(reader.findViewById(R.id.list_view), 2).findViewById(R.id.bookmarkView).performClick();
        assertEquals("বুকমার্কে যোগ করা হয়েছে", ShadowToast.getTextOfLatestToast());

        BookMarkListActivity bookmarks = openBookmarks();
        ListView list = bookmarks.findViewById(R.id.list_view);
        // Exactly one entry is listed, so the bookmark was saved once.
        assertEquals(1, list.getAdapter().getCount());
        View verse = row(list, 0);
        assertEquals("الرَّحْمَٰنِ الرَّحِيمِ", ((TextView) verse.findViewById(R.id.view_verses_ara)).getText().toString());
        assertEquals("(আল-ফাতিহা-৩)", ((TextView) verse.findViewById(R.id.suraView)).getText().toString());
    }

    @Test
    public void removingTheLastBookmarkShowsTheEmptyText() {
        VersesListActivity2 reader = openSura(0);
        row(reader.findViewById(R.id.list_view), 0).findViewById(R.id.bookmarkView).performClick();

        BookMarkListActivity bookmarks = openBookmarks();
        ListView list = bookmarks.findViewById(R.id.list_view);
        row(list, 0).findViewById(R.id.bookmarkView).performClick();
        TextView empty = bookmarks.findViewById(R.id.no_item_view);
        // Waits for the empty text to show, then checks the list itself is gone.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(empty.getText().toString().contains("সংরক্ষণ করা হয়নি"));
    }

    @Test
    public void playOnABookmarkedVerseRecitesThatVerseOfItsSura() throws Exception {
        // Opens the second sura. Its row 1 is verse 2, which is the one bookmarked.
        VersesListActivity2 reader = openSura(1);
        row(reader.findViewById(R.id.list_view), 1).findViewById(R.id.bookmarkView).performClick();
        // Places the recitation file for sura 2, verse 2 in the current reciter's folder, so
        // playback can find it.
        placeAudio(verseFile(AppConfig.reciterFolderKey, 2, 2));

        BookMarkListActivity bookmarks = openBookmarks();
        row(bookmarks.findViewById(R.id.list_view), 0).findViewById(R.id.playView).performClick();

        // The played path ends in a three-digit sura folder and a three-digit verse file, here
        // 002/002.mp3.
        assertTrue(playingFile().endsWith("/Quran_APP/MAHER/002/002.mp3"));
    }

    @Test
    public void shareOnABookmarkedVerseSendsItWithItsSuraAndVerse() {
        // Installs an activity that accepts the share, so the share intent can resolve and its
        // text be read back.
        ReaderFlow.installShareTarget();
        VersesListActivity2 reader = openSura(0);
        row(reader.findViewById(R.id.list_view), 2).findViewById(R.id.bookmarkView).performClick();

        BookMarkListActivity bookmarks = openBookmarks();
        row(bookmarks.findViewById(R.id.list_view), 0).findViewById(R.id.shareView).performClick();

        // The expected text is the Arabic verse, a newline, the sura name and verse number in
        // brackets, a blank line, and then the translation.
        assertEquals("الرَّحْمَٰنِ الرَّحِيمِ\n [ আল-ফাতিহা - ৩ ]\n\nযিনি নিতান্ত মেহেরবান ও দয়ালু।",
                ReaderFlow.sharedText(bookmarks));
    }
}
