/*
 * Checks the Quran home's list screen, which holds a sura ListView and a para ListView toggled by
 * a button, and the reader a notification opens. Tapping a row starts another screen with the
 * 1-based number as a String extra. The second test follows a notification intent from Splash
 * through Home and the Quran home to the verses screen, checking that its extras arrive there.
 */
package com.melvolio.quran;

import static com.melvolio.quran.ReaderFlow.openQuranHome;
import static com.melvolio.dua.AppStart.follow;
import static com.melvolio.dua.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvolio.dua.AppStart;
import com.melvolio.home.HomeActivity;
import com.melvolio.salattime.Splash;
import com.utils.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeSuraListActivityTest {

    private QuranActivity quran;

    @Before
    public void start() {
        quran = openQuranHome();
    }

    @Test
    public void suraListOpensASuraAndParaListOpensAPara() {
        quran.findViewById(R.id.home_id).performClick();
        HomeSuraListActivity lists = follow(quran, HomeSuraListActivity.class);
        ListView suras = lists.findViewById(R.id.suraListView);
        ListView paras = lists.findViewById(R.id.paraListView);
        // The sura adapter is set some time after the screen opens, so the test polls before
        // counting rows.
        waitUntil(() -> suras.getAdapter() != null);
        assertEquals(114, suras.getAdapter().getCount());
        View row = suras.getAdapter().getView(1, null, suras);
        assertEquals("আল-বাকারা", ((TextView) row.findViewById(R.id.view_sura_name_bng)).getText().toString());

        suras.performItemClick(row, 1, 0);
        Intent verses = shadowOf(lists).getNextStartedActivity();
        assertEquals(VersesListActivity2.class.getName(), verses.getComponent().getClassName());
        // Row 1 maps to sura "2": the extra is the position plus one, passed as a String.
        assertEquals("2", verses.getStringExtra("key_sura_id"));

        // The para button swaps the lists: paras become VISIBLE and suras GONE, so both states are
        // checked.
        lists.findViewById(R.id.para_button).performClick();
        assertEquals(View.VISIBLE, paras.getVisibility());
        assertEquals(View.GONE, suras.getVisibility());
        assertEquals(30, paras.getAdapter().getCount());
        paras.performItemClick(null, 2, 0);
        Intent para = shadowOf(lists).getNextStartedActivity();
        assertEquals(ParaDetailsActivity.class.getName(), para.getComponent().getClassName());
        // Para row 2 likewise becomes para_id "3".
        assertEquals("3", para.getStringExtra("para_id"));
    }

    @Test
    public void notifiedVerseOpensFromTheAppStartThroughTheQuranHome() {
        // key_sura_id goes in as the int 36 but the verses screen is expected to receive the
        // String "36"; key_verses_id stays an int all the way.
        Intent fromNotification = new Intent(quran, Splash.class)
                .putExtra("key_will_show_verses", true)
                .putExtra(AppConstants.keyOpenTime, System.currentTimeMillis())
                .putExtra("key_sura_id", 36)
                .putExtra("key_verses_id", 58)
                .putExtra("key_share_verse", true);
        Splash splash = Robolectric.buildActivity(Splash.class, fromNotification).setup().get();
        // peekNextStartedActivity leaves the started intent queued, unlike getNextStartedActivity,
        // so it stays available for the follow call below.
        AppStart.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        HomeActivity home = follow(splash, HomeActivity.class);
        QuranActivity notified = follow(home, QuranActivity.class);
        HomeSuraListActivity lists = follow(notified, HomeSuraListActivity.class);

        // No row is tapped here: the list screen is expected to start the verses screen by itself
        // from the notification extras.
        Intent verses = shadowOf(lists).getNextStartedActivity();
        assertEquals(VersesListActivity2.class.getName(), verses.getComponent().getClassName());
        assertEquals("36", verses.getStringExtra("key_sura_id"));
        assertEquals(58, verses.getIntExtra("key_verses_id", -1));
        assertTrue(verses.getBooleanExtra("key_share_verse", false));
    }
}
