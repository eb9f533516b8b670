/*
 * Opens the important days screen from Home's Islamic days tile. It checks the title and that the
 * list has seven rows. The fifth row must show Eid al-Fitr and its Hijri date, in Bengali or
 * English depending on the translation folder.
 */
package com.melvolio.importantdays;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.melvolio.dua.AppStart;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImportantAndHolidaysActivityTest {

    /** Home's Islamic days tile lists the important days with both dates, in the app's language. */
    @Test
    public void openTheImportantDays() {
        ImportantAndHolidaysActivity days = AppStart.tapTile(AppStart.openHome(), AppConfig.playerState.getIslamicDays(), ImportantAndHolidaysActivity.class);
        // The expected texts depend on the language folder the app has loaded, so the test holds
        // in either language.
        boolean bn = AppConfig.translationFolderName.equals("bn");

        assertEquals(AppConfig.playerState.getImportantDaysFull(), ((TextView) days.findViewById(R.id.tvTitle)).getText().toString());
        ListView list = days.findViewById(R.id.listView);
        assertEquals(7, list.getCount());
        // Row 4 is the fifth entry. It is read twice because row returns the view for that
        // position each time.
        TextView title = AppStart.row(list, 4).findViewById(R.id.tvDayTitle);
        TextView hijri = AppStart.row(list, 4).findViewById(R.id.tvArabicDate);
        assertEquals(bn ? "ঈদুল ফিতর" : "Eid al-Fitr", title.getText().toString());
        assertEquals(bn ? "১ শাওয়াল ১৪৪৬" : "1 Shawwal 1446", hijri.getText().toString());
    }
}
