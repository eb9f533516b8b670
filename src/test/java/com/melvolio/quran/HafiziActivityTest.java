/*
 * Drives the page-image Quran reader from the Quran home through its pager, zoom screen, sura jump
 * list and para jump list, then reopens it. Pages run backwards through the pager: item 611 shows
 * image qm1 and item i shows qm(612 - i), so every jump is checked as 611 minus an offset. The
 * zoom screen must show the very Bitmap object held in HafiziActivity's static bitmapCache, which
 * is why the checks use assertSame.
 */
package com.melvolio.quran;

import static com.melvolio.quran.ReaderFlow.openQuranHome;
import static com.melvolio.dua.AppStart.follow;
import static com.melvolio.dua.AppStart.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.melvolio.dua.AppStart;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HafiziActivityTest {

    @ClassRule
    public static final AppStart.StandInServerRule server = new AppStart.StandInServerRule();

    @Test
    public void readsPagesZoomsAndJumpsBySuraAndPara() {
        QuranActivity quran = openQuranHome();
        quran.findViewById(R.id.hafezi_id).performClick();
        HafiziActivity hafizi = follow(quran, HafiziActivity.class);
        ViewPager pager = hafizi.findViewById(R.id.pager);
        assertEquals(612, pager.getAdapter().getCount());
        // The reader opens on the last item, which holds the first page.
        assertEquals(611, pager.getCurrentItem());

        // The page bitmap is not yet in the cache when the screen first appears, so the test polls
        // for the qm1 key before opening zoom; the assertSame below needs that entry to compare
        // with.
        waitUntil(() -> HafiziActivity.bitmapCache.containsKey("assets://hafezi_images/qm1.jpg"));
        hafizi.findViewById(R.id.zoomButton).performClick();
        MultiTouch zoom = follow(hafizi, MultiTouch.class);
        zoom.finish();
        AppStart.back(zoom, hafizi);
        // The page ImageView is the first child of the zoom screen's content frame.
        ImageView page = (ImageView) ((ViewGroup) zoom.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(HafiziActivity.bitmapCache.get("assets://hafezi_images/qm1.jpg"),
                ((BitmapDrawable) page.getDrawable()).getBitmap());

        hafizi.findViewById(R.id.sura_list).performClick();

        OnlineSuraTalikaActivity suras = follow(hafizi, OnlineSuraTalikaActivity.class);
        ListView suraList = suras.findViewById(R.id.suraListView);
        assertEquals(114, suraList.getAdapter().getCount());
        suraList.performItemClick(null, 2, 0);
        AppStart.back(suras, hafizi);
        // Row 2 is the third sura, and 611 - 50 = 561 is the item showing qm51, the image the next
        // step expects on disk.
        assertEquals(611 - 50, pager.getCurrentItem());

        // After the jump, the shown page image is also written under imageDirName in the public
        // Pictures folder; the write is polled for rather than assumed done at once.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                HafiziActivity.imageDirName + "/qm51.jpg");
        waitUntil(saved::exists);
        assertTrue(saved.exists());

        hafizi.findViewById(R.id.para_list).performClick();

        OnlineParaTalikaActivity paras = follow(hafizi, OnlineParaTalikaActivity.class);
        ListView paraList = paras.findViewById(R.id.suraListView);
        assertEquals(30, paraList.getAdapter().getCount());
        paraList.performItemClick(null, 2, 0);
        AppStart.back(paras, hafizi);
        // Para row 2, the third para, lands on 611 - 42 = 569, which shows qm43.
        assertEquals(611 - 42, pager.getCurrentItem());

        // Reopened, the reader is on the page it was left on, and zoom shows that page.
        hafizi.finish();
        AppStart.back(hafizi, quran);
        quran.findViewById(R.id.hafezi_id).performClick();
        HafiziActivity again = follow(quran, HafiziActivity.class);
        assertEquals(611 - 42, ((ViewPager) again.findViewById(R.id.pager)).getCurrentItem());
        // The cache key is read from the page item itself, so the check follows whatever URI the
        // reopened reader uses for page 43.
        String page43 = again.pageItems.get(611 - 42).getUri();
        waitUntil(() -> HafiziActivity.bitmapCache.containsKey(page43));
        again.findViewById(R.id.zoomButton).performClick();
        MultiTouch zoomAgain = follow(again, MultiTouch.class);
        ImageView shownAgain = (ImageView) ((ViewGroup) zoomAgain.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(HafiziActivity.bitmapCache.get(page43), ((BitmapDrawable) shownAgain.getDrawable()).getBitmap());
    }
}
