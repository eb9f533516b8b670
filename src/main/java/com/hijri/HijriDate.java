package com.hijri;

import com.utils.AppUtils;

/**
 * The Hijri day that begins at the sunset of a Gregorian day, by the tabular (arithmetic) Islamic
 * calendar: 30-year cycles with leap years 2, 5, 7, 10, 13, 16, 18, 21, 24, 26 and 29, months of
 * 30 and 29 days in turn, day 1 being 16 July 622 (Julian). Callers pass the day before for a time
 * before maghrib. A day outside the month, such as 0 or 32, counts on from the month's first day,
 * so callers may pass the day of month plus or minus an adjustment.
 */
public class HijriDate {

    private static final int EPOCH_JULIAN_DAY = 1948440;

    private final int year;
    private final int month;
    private final int day;

    /**
     * @param gregorianMonth 1 to 12
     */
    public HijriDate(int gregorianYear, int gregorianMonth, int gregorianDay) {
        // the daytime that follows the evening of the given day
        int julianDay = gregorianToJulianDay(gregorianYear, gregorianMonth, gregorianDay) + 1;
        year = (int) Math.floor((30.0 * (julianDay - EPOCH_JULIAN_DAY) + 10646) / 10631.0);
        month = (int) Math.min(12, Math.ceil((julianDay - 29 - hijriToJulianDay(year, 1, 1)) / 29.5) + 1);
        day = julianDay - hijriToJulianDay(year, month, 1) + 1;
    }

    public int getDay() {
        return day;
    }

    public int getYear() {
        return year;
    }

    /**
     * The English month name, as AppUtils.translateHijriToBangla matches it.
     */
    public String getMonthName() {
        return AppUtils.hijriMonthNames[month - 1];
    }

    /**
     * For example "14 Ramadan 1445".
     */
    public String getHijriDateString() {
        return day + " " + getMonthName() + " " + year;
    }

    private static int hijriToJulianDay(int year, int month, int day) {
        return day + (int) Math.ceil(29.5 * (month - 1)) + (year - 1) * 354
                + (int) Math.floor((3 + 11 * year) / 30.0) + EPOCH_JULIAN_DAY - 1;
    }

    /**
     * Julian day number of a proleptic Gregorian date; linear in the day.
     */
    private static int gregorianToJulianDay(int year, int month, int day) {
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;
        return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }
}
