/*
 * Drives the tasbih screen from its home tile to the dhikr list and back. It checks that the list
 * has one row per Arabic dhikr, that picking a row puts that dhikr's Arabic text and meaning on
 * the counter screen, and that the count starts again at zero.
 */
package com.melvolio.tasbih;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.melvolio.dua.AppStart;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.tasbih.utils.TasbihUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TasbihListActivityTest {

    /** A tap on the dhikr text opens the list; the chosen dhikr is then counted. */
    @Test
    public void chooseTheDhikrToCount() {
        TasbihActivity tasbih = AppStart.tapTile(AppStart.openHome(), AppConfig.playerState.getTasbih(), TasbihActivity.class);
        // One count on the first dhikr before switching, so the zero checked at the end cannot be
        // a count carried over.
        tasbih.findViewById(R.id.ivProgressBar).performClick();
        tasbih.findViewById(R.id.tvDua).performClick();
        TasbihListActivity list = AppStart.follow(tasbih, TasbihListActivity.class);

        ListView rows = list.findViewById(R.id.listView);
        assertEquals(tasbih.getResources().getStringArray(R.array.dua_arabic).length, rows.getCount());
        // Row index 1 is the second dhikr; the same index picks the expected Arabic text and
        // meaning below.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        AppStart.back(list, tasbih);

        // Meanings are read in the locale named by the current translation folder, and the Arabic
        // texts from the default resources.
        String[] meanings = TasbihUtils.getStringArrayInLocale(tasbih, AppConfig.translationFolderName, R.array.dua_meaning);
        assertEquals(tasbih.getResources().getStringArray(R.array.dua_arabic)[1], ((TextView) tasbih.findViewById(R.id.tvDua)).getText().toString());
        assertEquals(meanings[1], ((TextView) tasbih.findViewById(R.id.tvDuaMeaning)).getText().toString());
        // The new dhikr has its own count.
        TextView counter = tasbih.findViewById(R.id.tvProgressBarCounter);
        assertEquals(com.utils.AppUtils.getBanglaNumber(0), counter.getText().toString());
    }
}
