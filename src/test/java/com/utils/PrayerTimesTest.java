package com.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Reference times: computed with the Adhan prayer-time library (batoulapps, adhan-js 4.4.6) for
 * the same place, date, method and the Hanafi Asr that calculatePrayerTimes uses. The two
 * calculators round differently, so a minute of difference is allowed.
 */
@RunWith(RobolectricTestRunner.class)
public class PrayerTimesTest {

    private static ArrayList<String> times(String method, int fajrOffset, int maghribOffset, int y, int m, int d,
                                           double lat, double lng, double zone) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(y, m - 1, d);
        return AppUtils.calculatePrayerTimes(method, fajrOffset, 0, 0, 0, maghribOffset, 0, calendar, lat, lng, zone);
    }

    /**
     * Compares fajr, sunrise, dhuhr, asr, maghrib and isha (indexes 0, 1, 2, 3, 5, 6).
     */
    private static void assertNear(String[] expected, List<String> actual) {
        int[] indexes = {0, 1, 2, 3, 5, 6};
        for (int i = 0; i < indexes.length; i++) {
            int diff = minutes(actual.get(indexes[i])) - minutes(expected[i]);
            assertTrue(expected[i] + " vs " + actual, Math.abs(diff) <= 1);
        }
    }

    private static int minutes(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    @Test
    public void methodsMatchReferenceTimes() {
        // Dhaka, Karachi (18 / 18 degrees)
        assertNear(new String[]{"04:52", "06:07", "12:08", "16:27", "18:08", "19:23"},
                times("Karachi", 0, 0, 2024, 3, 15, 23.8103, 90.4125, 6));
        // Makkah, Umm al-Qura (18.5 degrees, Isha 90 minutes after Maghrib)
        assertNear(new String[]{"04:11", "05:38", "12:19", "16:55", "18:59", "20:29"},
                times("Makkah", 0, 0, 2024, 6, 1, 21.4225, 39.8262, 3));
        // Tehran (17.7 / 14 degrees, Maghrib at 4.5 degrees)
        assertNear(new String[]{"05:39", "07:05", "12:18", "15:53", "17:50", "18:39"},
                times("Tehran", 0, 0, 2024, 2, 1, 35.6892, 51.3890, 3.5));
    }

    @Test
    public void offsetsMoveTheirPrayers() {
        List<String> plain = times("Karachi", 0, 0, 2024, 3, 15, 23.8103, 90.4125, 6);
        List<String> tuned = times("Karachi", 2, -3, 2024, 3, 15, 23.8103, 90.4125, 6);
        assertEquals(minutes(plain.get(0)) + 2, minutes(tuned.get(0)));
        assertEquals(plain.get(2), tuned.get(2));
        // the maghrib offset moves both sunset and maghrib
        assertEquals(minutes(plain.get(4)) - 3, minutes(tuned.get(4)));
        assertEquals(minutes(plain.get(5)) - 3, minutes(tuned.get(5)));
    }

    @Test
    public void firstRunDefaultsGiveTheDefaultCitysTimes() {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.initDefaultSettings(context);

        ArrayList<String> expected = AppUtils.calculatePrayerTimes(DefaultValues.defaultLocation[2], 0, 0, 0, 0, 0, 0,
                Calendar.getInstance(), (float) DefaultValues.defaultCoordinates[0],
                (float) DefaultValues.defaultCoordinates[1], (float) DefaultValues.defaultCoordinates[2]);
        assertEquals(expected, AppUtils.getPrayerTimesList(context));
    }
}
