package com.melvolio.dua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvolio.home.HomeActivity;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.utils.AppUtils;
import com.utils.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DuaActivityTest {

    /** Home's Dua tile, a title search in the drawer, and the found dua opens on its page. */
    @Test
    public void searchATitleAndOpenIt() {
        HomeActivity home = AppStart.openHome();
        DuaActivity dua = AppStart.tapTile(home, AppConfig.playerState.getDuaDurood(), DuaActivity.class);
        // The expected titles and search text depend on the language the app started in.
        boolean bn = AppConfig.translationFolderName.equals("bn");
        String title = bn ? "খাওয়ার পরের দোয়া" : "After eating";

        EditText search = dua.findViewById(R.id.search);
        search.setText(bn ? "পরের" : "after");
        AppStart.idle();
        ExpandableListView list = dua.findViewById(R.id.left_drawer_expand_list);
        // The search filters the drawer list: in this case group 0 is left empty and group 1 holds
        // exactly one match.
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
        list.expandGroup(1);
        AppStart.idle();
        TextView row = AppStart.findText(list, title);
        // ExpandableListView clicks take a flat position; the packed position of child 0 in group
        // 1 is converted to one.
        list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        AppStart.idle();

        assertEquals(bn ? "খাওয়ার দোয়া" : "Eating", DuaActivity.titleView.getText().toString());
        // The pager opens on the page of the chosen dua.
        assertEquals(title, pageView(DuaPagerFragment.viewPager.getCurrentItem(), "tvPagerTitle").getText().toString());

        // A search that finds nothing says so in place of the list.
        search.setText("zzz");
        AppStart.idle();
        assertTrue(dua.findViewById(R.id.tvEmpty).isShown());
        assertFalse(list.isShown());
    }

    /** A dua page from the category list: larger text, share, and its bundled sound plays. */
    @Test
    public void readResizeShareAndPlayABundledDua() {
        DuaActivity dua = openFromList(0, 0);
        int page = DuaPagerFragment.viewPager.getCurrentItem();
        // The stored size is read before the tap so the next assertion can expect exactly one
        // more.
        float meaningSize = AppUtils.getMediumTextSize(dua, "MEANING_TEXT_SIZE");

        View pageRoot = pageRoot(page);
        pageRoot.findViewById(R.id.imgPlus).performClick();
        assertEquals(meaningSize + 1, AppUtils.getMediumTextSize(dua, "MEANING_TEXT_SIZE"), 0.01);
        TextView meaning = pageView(page, "tvPagerMeaning");
        // getTextSize is in pixels; dividing by scaledDensity turns it back into the sp value that
        // was stored.
        assertEquals(meaningSize + 1, meaning.getTextSize() / dua.getResources().getDisplayMetrics().scaledDensity, 0.01);

        pageRoot.findViewById(R.id.imgShare).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the dialog is what copies the text to the clipboard and starts the share
        // chooser.
        dialog.findViewById(R.id.txtOK).performClick();
        String shared = ((ClipboardManager) dua.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(shared.startsWith(pageView(page, "tvPagerTitle").getText().toString()));
        assertTrue(shared.contains(meaning.getText().toString()));
        // The shared text ends with a link built from this app's package name.
        assertTrue(shared.endsWith("details?id=" + dua.getPackageName()));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(dua).getNextStartedActivity().getAction());

        // The sound is bundled, so the page offers play, not download.
        ImageView play = pageImage(page, "imgPlay");
        // Robolectric records which drawable resource the background was made from, so the icon
        // can be checked without comparing bitmaps.
        assertEquals(R.drawable.play, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        assertTrue(PlayerState.isPlaying());
        assertEquals(R.drawable.pause, shadowOf(play.getBackground()).getCreatedFromResId());
    }

    /** A dua whose sound is not bundled is downloaded from the server, then played. */
    @Test
    public void downloadADuaSoundThenPlayIt() throws Exception {
        StandInServer server = StandInServer.start(0);
        server.useAsProxy();
        try {
            DuaActivity dua = openFromList(1, 1);
            int page = DuaPagerFragment.viewPager.getCurrentItem();
            File mp3 = new File(Environment.getExternalStorageDirectory(), "duatos/dua_after_eating.mp3");
            // The file must not be there yet, or the test would show a bundled play instead of a
            // download.
            assertFalse(mp3.exists());

            ImageView play = pageImage(page, "imgPlay");
            assertEquals(R.drawable.download, shadowOf(play.getBackground()).getCreatedFromResId());
            play.performClick();
            // waitFor moves the clock and gives up without failing after its rounds run out. The
            // assertions below are what catch a download that never finishes.
            AppStart.waitFor(() -> mp3.exists() && !DuaPagerAdapter.progressDialog.isShowing());

            assertTrue(mp3.length() > 0);
            assertTrue(PlayerState.isPlaying());
        } finally {
            server.stop();
            // Clears the proxy properties for both schemes, so no later test in this JVM is sent
            // through a proxy that no longer exists.
            for (String scheme : new String[]{"http", "https"}) {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            }
        }
    }

    /** Home, the Dua tile, and a tap on the given dua of the category list (storage allowed). */
    static DuaActivity openFromList(int group, int child) {
        // Storage is granted before Home opens, so the screen can read and write the sound folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = AppStart.openHome();
        DuaActivity dua = AppStart.tapTile(home, AppConfig.playerState.getDuaDurood(), DuaActivity.class);
        ExpandableListView list = dua.findViewById(R.id.expListView);
        list.expandGroup(group);
        AppStart.idle();
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // getChildAt counts only the visible rows, so the flat position is offset by the first
        // visible one; for example, flat 3 with first visible 0 is child 3.
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
        AppStart.idle();
        return dua;
    }

    private static TextView pageView(int page, String tag) {
        // Tags are the name followed by the page index; for example, "tvPagerTitle" on page 2 is
        // "tvPagerTitle2".
        return DuaPagerFragment.viewPager.findViewWithTag(tag + page);
    }

    static ImageView pageImage(int page, String tag) {
        return DuaPagerFragment.viewPager.findViewWithTag(tag + page);
    }

    /** The page layout holding the views of the given page. */
    private static View pageRoot(int page) {
        View view = pageView(page, "tvPagerTitle");
        // Walks up from the title until the parent is the pager itself; that view is the page's
        // layout.
        while (view.getParent() != DuaPagerFragment.viewPager) {
            view = (View) view.getParent();
        }
        return view;
    }
}
