package com.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The Bangla (Bangabda) date of a Gregorian day by Bangladesh's revised calendar: the year
 * starts on 14 April, Boishakh to Ashwin have 31 days, Falgun 29 (30 when the Gregorian year of
 * its February is a leap year) and the other months 30. Digits stay ASCII for the caller to
 * localize.
 */
public class DateUtils {

    private static final String[] MONTH_NAMES = {
            "\u09ac\u09c8\u09b6\u09be\u0996",
            "\u099c\u09cd\u09af\u09c8\u09b7\u09cd\u09a0",
            "\u0986\u09b7\u09be\u09a2\u09bc",
            "\u09b6\u09cd\u09b0\u09be\u09ac\u09a3",
            "\u09ad\u09be\u09a6\u09cd\u09b0",
            "\u0986\u09b6\u09cd\u09ac\u09bf\u09a8",
            "\u0995\u09be\u09b0\u09cd\u09a4\u09bf\u0995",
            "\u0985\u0997\u09cd\u09b0\u09b9\u09be\u09af\u09bc\u09a3",
            "\u09aa\u09cc\u09b7",
            "\u09ae\u09be\u0998",
            "\u09ab\u09be\u09b2\u09cd\u0997\u09c1\u09a8",
            "\u099a\u09c8\u09a4\u09cd\u09b0"
    };

    /**
     * For example "8 Falgun 1430" (in Bangla letters) for 21 February 2024, or "8 Falgun" without
     * the year.
     */
    public String getBanglaDate(Calendar calendar, boolean withYear) {
        int gregorianYear = calendar.get(Calendar.YEAR);
        Calendar yearStart = new GregorianCalendar(gregorianYear, Calendar.APRIL, 14);
        Calendar day = new GregorianCalendar(gregorianYear, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (day.before(yearStart)) {
            yearStart.add(Calendar.YEAR, -1);
        }
        int banglaYear = yearStart.get(Calendar.YEAR) - 593;
        boolean leapFalgun = new GregorianCalendar().isLeapYear(yearStart.get(Calendar.YEAR) + 1);

        // Whole days since 1 Boishakh; both dates are local midnights, so rounding absorbs a
        // daylight-saving hour.
        int dayOfYear = (int) Math.round((day.getTimeInMillis() - yearStart.getTimeInMillis()) / 86400000.0);
        int month = 0;
        int length = monthLength(month, leapFalgun);
        while (dayOfYear >= length) {
            dayOfYear -= length;
            month++;
            length = monthLength(month, leapFalgun);
        }
        String date = (dayOfYear + 1) + " " + MONTH_NAMES[month];
        return withYear ? date + " " + banglaYear : date;
    }

    private static int monthLength(int month, boolean leapFalgun) {
        if (month < 6) {
            return 31;
        }
        if (month == 10) {
            return leapFalgun ? 30 : 29;
        }
        return 30;
    }
}
