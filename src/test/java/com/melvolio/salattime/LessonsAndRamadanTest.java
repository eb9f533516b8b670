/*
 * Robolectric tests that drive three screens through their views: the salat lesson list into its
 * pager, the Ramadan dua grid with audio fetched through a StandInServer used as proxy, and the
 * Ramadan timetable whose district is switched from the drawer. Each test first sets up app state
 * through AppStart (openHome or prepareApp, then idle) before reading views. The pager and audio
 * checks read static fields (ViewPagerActivity.viewPager, DuaPagerFragment.pager,
 * AudioPlayer.player), so the screen must be created and the main looper idled before them.
 */
package com.melvolio.salattime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvolio.dua.AppStart;
import com.melvolio.home.HomeActivity;
import com.melvolio.quran.R;
import com.utils.BanglaText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.StandInServer;

/** Salat lessons, Ramadan duas, the Ramadan timetable by district. */
@RunWith(RobolectricTestRunner.class)
public class LessonsAndRamadanTest {

    @Test
    public void aSalatLessonOpensInTheLessonPager() {
        HomeActivity home = AppStart.openHome();
        NamajShikkhaActivity lessons = AppStart.tapTile(home, "নামাজ শিক্ষা", NamajShikkhaActivity.class);
        ExpandableListView list = lessons.findViewById(R.id.expListView);
        // Flat position 0 is the group header, so only after expandGroup(0) does position 1 refer
        // to the first child of group 0.
        list.expandGroup(0);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        ViewPagerActivity pager = AppStart.follow(lessons, ViewPagerActivity.class);
        TextView title = pager.findViewById(R.id.app_bar).findViewById(R.id.tvTitle);
        assertEquals(BanglaText.convert("ওযু"), title.getText().toString());
        // findViewWithTag only finds pages the pager has built, so this relies on page 0 being
        // created when the pager opens.
        TextView lesson = ViewPagerActivity.viewPager.findViewWithTag("namazPagerTitle0");
        assertEquals(BanglaText.convert("ওযুর ফরজ"), lesson.getText().toString());
    }

    @Test
    public void aRamadanDuaOpensFromTheGridAndItsAudioIsDownloadedAndPlayed() throws Exception {
        // Port 0 lets the system choose a free port; stop() sits in finally so a failed assertion
        // still shuts the server down.
        StandInServer server = StandInServer.start(0);
        server.useAsProxy();
        try {
            AppStart.prepareApp();
            // Granted before the screen is built, so the dua audio download runs with write access
            // to storage in place.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            DuaActivity duas = Robolectric.buildActivity(DuaActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), DuaActivity.class)).setup().get();
            // Runs pending main-looper work so the grid adapter has its items before getView is
            // called.
            AppStart.idle();
            GridView grid = duas.findViewById(R.id.gridView);
            grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
            AppStart.idle();

            // Grid position 1 opens pager page 1, whose title view carries the tag ending in 1.
            TextView title = DuaPagerFragment.pager.findViewWithTag("namazPagerTitle1");
            assertEquals(BanglaText.convert("ইফতারের দোয়া"), title.getText().toString());
            View play = DuaPagerFragment.pager.findViewWithTag("imgPlay1");
            play.performClick();
            // The static player can still be null while the download runs, so the null check must
            // come before isPlaying.
            AppStart.waitFor(() -> AudioPlayer.player != null && AudioPlayer.player.isPlaying());
            assertTrue(AudioPlayer.player.isPlaying());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theTimetableShowsTheChosenDistrictsSahriAndIftar() {
        AppStart.prepareApp();
        TimeTableActivity table = Robolectric.buildActivity(TimeTableActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TimeTableActivity.class)).setup().get();
        AppStart.idle();
        // With no district chosen yet, the timetable opens on the default district.
        assertEquals("ঢাকা জেলার সময়সূচী", ((TextView) table.findViewById(R.id.city_name)).getText().toString());
        assertEquals("৫:০৪", firstRow(table).get("sahri"));

        // Chattogram, 6 minutes ahead of Dhaka, from the drawer's second division.
        ExpandableListView drawer = table.findViewById(R.id.left_drawer_expand_list);
        // With only group 1 expanded, flat position 0 is group 0, 1 is group 1's header and 2 its
        // first child.
        drawer.expandGroup(1);
        drawer.performItemClick(drawer.getAdapter().getView(2, null, drawer), 2, 0);
        AppStart.idle();
        assertEquals("চট্টগ্রাম জেলার সময়সূচী", ((TextView) table.findViewById(R.id.city_name)).getText().toString());
        assertEquals("২০২৫-০৩-০২", firstRow(table).get("date"));
        // Dhaka's 5:04 sahri less 6 minutes gives 4:58.
        assertEquals("৪:৫৮", firstRow(table).get("sahri"));
        assertEquals("৫:৫৬", firstRow(table).get("iftar"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> firstRow(TimeTableActivity table) {
        ListView rows = table.findViewById(R.id.timeTableList);
        assertNotNull(rows);
        return (Map<String, String>) rows.getAdapter().getItem(0);
    }
}
