/*
 * Robolectric tests for the prayer times screen: the city picker, date changes, each row's system
 * alarm and the Hijri date correction. Each test opens the screen from the home tile through
 * openPrayerTimes and waits until titleText is set. A first run shows the country dialog, which
 * tests either use or dismiss. Shown times are read back from fresh adapter views through time and
 * turned into ASCII digits by asciiDigits, so they can be compared with the alarm extras.
 */
package com.melvolio.salattime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.AlarmClock;
import android.widget.ListView;
import android.widget.TextView;

import com.melvolio.dua.AppStart;
import com.melvolio.home.HomeActivity;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.utils.AppConstants;
import com.utils.AppUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Prayer times of a chosen city and date, the row's alarm and info, the Hijri correction. */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimesTest {

    /**
     * JUnit applies this rule from AppStart around each test in the class.
     */
    @Rule
    public final AppStart.StandInServerRule server = new AppStart.StandInServerRule();

    private PrayerTimesActivity openPrayerTimes() {
        HomeActivity home = AppStart.openHome();
        PrayerTimesActivity screen = AppStart.tapTile(home, AppConfig.playerState.getSalat(), PrayerTimesActivity.class);
        // titleText stays null until the screen finishes setting up, and tests must not touch it
        // before then.
        AppStart.waitFor(() -> screen.titleText != null);
        return screen;
    }

    @Test
    public void choosingCountryAndCityShowsThatCitysTimesForThePickedDate() {
        PrayerTimesActivity screen = openPrayerTimes();
        // The first visit opens the country list by itself.
        assertTrue(screen.cityDialog.isShowing());
        AppStart.tapPickerRow(screen, "Saudi Arabia");
        AppStart.tapPickerRow(screen, "Makkah");

        assertEquals("Makkah", screen.titleText.getText().toString());
        // Picking a city stores its settings: the "zone" key reads back as 3 and calc_method as
        // the city name.
        assertEquals(3f, AppUtils.getBaseTextSize(screen, "zone"), 0f);
        assertEquals("Makkah", AppUtils.getPreferenceString(screen, "calc_method"));

        // Months are zero-based as in Calendar, so 5 is June; the picker argument is unused here,
        // so null is passed.
        screen.onDateSet(null, 2025, 5, 21);
        // 21 June in Makkah: sunrise at about 5:39 and maghrib at about 7:07 in the evening.
        assertTrue(time(screen, 2).startsWith("০৫:"));
        assertTrue(time(screen, 10).startsWith("০৭:"));
    }

    @Test
    public void tappingARowSetsASystemAlarm() {
        PrayerTimesActivity screen = openPrayerTimes();
        // The city dialog of the first visit is dismissed so the list can be clicked.
        screen.cityDialog.dismiss();
        ListView list = screen.findViewById(R.id.listView1);

        // A row click opens a dialog; its alarm entry opens a second dialog whose open button
        // sends the alarm intent.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_alarm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOpen).performClick();
        Intent alarm = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        // Row 1 is the fajr jamat of Dhaka, the city of a first run: the alarm rings between 3 and 6.
        int hour = alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1);
        assertTrue("hour " + hour, hour >= 3 && hour <= 5);
        assertTrue(alarm.getStringExtra(AlarmClock.EXTRA_MESSAGE).endsWith(AppConfig.playerState.getAlarm()));
        // An info row opens NamajInfoActivity: NamajInfoActivityTest.openThePrayerInfoAtItsRow.
    }

    /** For a picked date, the alarm of each row gets the time the row shows. */
    @Test
    public void eachRowsAlarmGetsTheTimeTheRowShowsForThePickedDate() {
        PrayerTimesActivity screen = openPrayerTimes();
        screen.cityDialog.dismiss();
        Calendar picked = Calendar.getInstance();
        // Six months ahead, so the picked date differs from today and a row still using today's
        // time would fail.
        picked.add(Calendar.MONTH, 6);
        screen.onDateSet(null, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        ListView list = screen.findViewById(R.id.listView1);

        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            ShadowDialog.getLatestDialog().findViewById(R.id.layout_alarm).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.buttonOpen).performClick();
            Intent alarm = shadowOf(screen).getNextStartedActivity();
            String[] shown = asciiDigits(time(screen, row)).split(":");
            // Hours are compared modulo 12 because the row may show 12-hour time: a row showing
            // "০৭:০৭" becomes "07:07", so 7, and an alarm hour of 19 gives 19 % 12 = 7.
            assertEquals("row " + row, Integer.parseInt(shown[0]) % 12, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1) % 12);
            assertEquals("row " + row, Integer.parseInt(shown[1]), alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        }
    }

    @Test
    public void theHijriDateCorrectionFromTheServerGivesTheFullHijriDate() {
        PrayerTimesActivity screen = openPrayerTimes();
        // Waits until the Bangladesh correction table is stored and the Hijri text contains a
        // Bangla digit.
        AppStart.waitFor(() -> !AppUtils.getPreferenceString(screen, AppConstants.keyHijriDateJson + "BD").isEmpty()
                && screen.hijriDateText.getText().toString().matches(".*[০-৯].*"));
        // Day and year in Bangla digits; without the correction table only the month name shows.
        assertTrue(screen.hijriDateText.getText().toString(), screen.hijriDateText.getText().toString().matches(".*[০-৯]+.*[০-৯]{4}.*"));
    }

    /**
     * Bangla digits ০ to ৯ are consecutive code points, so c - '০' gives 0 to 9; other characters
     * pass unchanged, so "০৫:৩৯" becomes "05:39".
     */
    private static String asciiDigits(String bangla) {
        StringBuilder ascii = new StringBuilder();
        for (char c : bangla.toCharArray()) {
            ascii.append(c >= '০' && c <= '৯' ? (char) ('0' + c - '০') : c);
        }
        return ascii.toString();
    }

    private static String time(PrayerTimesActivity screen, int row) {
        // Builds the row view fresh from the adapter, so the time can be read whether or not the
        // row is on screen.
        ListView list = screen.findViewById(R.id.listView1);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.eventTime)).getText().toString();
    }
}
