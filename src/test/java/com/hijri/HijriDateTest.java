package com.hijri;

import android.content.Context;

import com.utils.AppConstants;
import com.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/**
 * Expected dates: ICU's "islamic-civil" calendar (the tabular Islamic calendar).
 */
@RunWith(RobolectricTestRunner.class)
public class HijriDateTest {

    @Test
    public void knownDays() {
        assertEquals("1 Muharram 1", new HijriDate(622, 7, 19).getHijriDateString());
        assertEquals("1 Muharram 1445", new HijriDate(2023, 7, 19).getHijriDateString());
        assertEquals("1 Ramadan 1445", new HijriDate(2024, 3, 11).getHijriDateString());
        assertEquals("30 Ramadan 1446", new HijriDate(2025, 3, 30).getHijriDateString());
        assertEquals("24 Ramadan 1420", new HijriDate(2000, 1, 1).getHijriDateString());
        // callers step back a day before sunset: day 0 of March 2024 is 29 February
        assertEquals("19 Shaban 1445", new HijriDate(2024, 3, 0).getHijriDateString());
    }

    @Test
    public void cachedServerAdjustmentShiftsTheDay() {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.savePreferenceString(context, "country_code", "BD");
        AppUtils.savePreferenceString(context, AppConstants.keyHijriDateJson + "BD",
                "{\"status\":true,\"data\":{\"value\":[{\"adjust\":\"-1\"}]}}");
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DATE);

        // after maghrib (current time 23:59, maghrib 18:00): only the table's -1 applies
        String hijri = AppUtils.getHijriDate(context, year, month, "23:59", "18:00", "fallback", 1, today);
        assertEquals(new HijriDate(year, month + 1, day - 1).getHijriDateString(), hijri);
        // before maghrib one more day is taken off
        hijri = AppUtils.getHijriDate(context, year, month, "12:00", "18:00", "fallback", 1, today);
        assertEquals(new HijriDate(year, month + 1, day - 2).getHijriDateString(), hijri);
    }
}
