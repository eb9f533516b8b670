package com.hijri;

import android.content.Context;
import android.icu.util.IslamicCalendar;
import android.icu.util.ULocale;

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

    /** The date of the Hijri day that begins at the sunset of the given day. */
    @Test
    public void knownDays() {
        assertEquals("1 Muharram 1", new HijriDate(622, 7, 18).getHijriDateString());
        assertEquals("1 Muharram 1445", new HijriDate(2023, 7, 18).getHijriDateString());
        assertEquals("1 Ramadan 1445", new HijriDate(2024, 3, 10).getHijriDateString());
        assertEquals("30 Ramadan 1446", new HijriDate(2025, 3, 29).getHijriDateString());
        assertEquals("24 Ramadan 1420", new HijriDate(1999, 12, 31).getHijriDateString());
        assertEquals("6 Rajab 1448", new HijriDate(2026, 12, 15).getHijriDateString());
        // callers step back a day before sunset: day 0 of March 2024 is 29 February
        assertEquals("20 Shaban 1445", new HijriDate(2024, 3, 0).getHijriDateString());
    }

    /** The tabular date of the daytime {@code days} after {@code day}, by ICU's islamic-civil calendar. */
    public static String civilDate(Calendar day, int days) {
        Calendar noon = (Calendar) day.clone();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.add(Calendar.DATE, days);
        IslamicCalendar islamic = new IslamicCalendar(android.icu.util.TimeZone.getDefault(), ULocale.ROOT);
        islamic.setCalculationType(IslamicCalendar.CalculationType.ISLAMIC_CIVIL);
        islamic.setTimeInMillis(noon.getTimeInMillis());
        return islamic.get(IslamicCalendar.DATE) + " " + AppUtils.hijriMonthNames[islamic.get(IslamicCalendar.MONTH)]
                + " " + islamic.get(IslamicCalendar.YEAR);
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

        // after maghrib (current time 23:59, maghrib 18:00) the next Hijri day has begun; the table's -1 takes it back
        String hijri = AppUtils.getHijriDate(context, year, month, "23:59", "18:00", "fallback", 1, today);
        assertEquals(civilDate(today, 0), hijri);
        // before maghrib it is still the day begun the evening before
        hijri = AppUtils.getHijriDate(context, year, month, "12:00", "18:00", "fallback", 1, today);
        assertEquals(civilDate(today, -1), hijri);
    }
}
