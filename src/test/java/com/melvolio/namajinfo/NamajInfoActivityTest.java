/*
 * Follows the path from a prayer row's info action to the prayer info screen. A row in the prayer
 * times list opens a dialog, whose info item starts NamajInfoActivity. That screen must show two
 * tabs with light labels, the selected one in white. The rules list must be scrolled so that item
 * 5, whose text starts with the Maghrib heading, is in full view with its head bold up to the
 * colon. Selecting the second tab moves the pager to page 1.
 */
package com.melvolio.namajinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melvolio.dua.AppStart;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.salattime.PrayerTimesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NamajInfoActivityTest {

    /** A prayer row's info opens the rules tab at that prayer; the second tab holds the virtues. */
    @Test
    public void openThePrayerInfoAtItsRow() {
        PrayerTimesActivity prayer = AppStart.tapTile(AppStart.openHome(), AppConfig.playerState.getSalat(), PrayerTimesActivity.class);
        ListView rows = prayer.findViewById(R.id.listView1);
        rows.performItemClick(AppStart.row(rows, 10), 10, 10); // Maghrib, info row 6
        // The latest dialog is the one the row click opened. Its info layout starts the next
        // activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_info).performClick();
        NamajInfoActivity info = AppStart.follow(prayer, NamajInfoActivity.class);

        TabLayout tabs = info.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        // Light labels on the green bar, the selected one in full white.
        ColorStateList labels = tabs.getTabTextColors();
        assertEquals(Color.WHITE, labels.getColorForState(new int[]{android.R.attr.state_selected}, 0));
        // The unselected label colour must be light, with luminance above 0.5, yet not pure white,
        // so it stays apart from the selected one.
        assertTrue(Color.luminance(labels.getDefaultColor()) > 0.5f && labels.getDefaultColor() != Color.WHITE);
        ViewPager pager = info.findViewById(R.id.pager);
        // The pager's first child is taken to be the rules list of the first tab.
        RecyclerView wakt = (RecyclerView) pager.getChildAt(0);
        // Scrolled down until Maghrib's row is in full view (the list ends below it).
        LinearLayoutManager layout = (LinearLayoutManager) wakt.getLayoutManager();
        // A first visible position above 0 shows the list was scrolled, not left at the top.
        assertTrue(layout.findFirstVisibleItemPosition() > 0);
        // Item 5 must lie within the fully visible range.
        assertTrue(layout.findFirstCompletelyVisibleItemPosition() <= 5 && 5 <= layout.findLastCompletelyVisibleItemPosition());
        TextView maghrib = layout.findViewByPosition(5).findViewById(R.id.tvText);
        assertTrue(maghrib.getText().toString().startsWith("মাগরিব"));
        // The head up to the colon is bold.
        Spanned text = (Spanned) maghrib.getText();
        // The span covering the first character must end just after the first colon. For "Name:
        // text" that end is 5.
        TextAppearanceSpan head = text.getSpans(0, 1, TextAppearanceSpan.class)[0];
        assertEquals(text.toString().indexOf(':') + 1, text.getSpanEnd(head));

        tabs.getTabAt(1).select();
        // Lets the tab selection reach the pager before its current page is read.
        AppStart.idle();
        assertEquals(1, pager.getCurrentItem());
    }
}
