/*
 * Turns the sun's declination and equation of time into seven times in hours for one day. It then
 * shifts them into the caller's time zone and applies the method's minute rules, the optional
 * high-latitude limits and the per-time offsets, before formatting each time as 24-hour text. The
 * setters and tune only store settings. getPrayerTimes stores the location and a Julian date in
 * fields that sunPosition, midDay, sunAngleTime and asrTime then read, so those helpers give
 * meaningful results only inside a call to getPrayerTimes.
 */
package com.utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Prayer times from the sun's position, in the way of the PrayTime calculator: each method gives
 * the sun's depression angle for Fajr and Isha (Isha and Maghrib may instead be minutes after
 * sunset), Asr follows the Shafii or Hanafi shadow rule. getPrayerTimes returns, for the date of
 * the calendar, Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib and Isha as "HH:mm".
 */
public class PrayerCalculator {

    /**
     * Method ids double as row indices into METHOD_PARAMS, so only 1 to 15 have a row; row 0 is
     * left null.
     */
    public static final int KARACHI = 1;
    public static final int ISNA = 2;
    public static final int MWL = 3;
    public static final int MAKKAH = 4;
    public static final int EGYPT = 5;
    public static final int CUSTOM = 6;
    public static final int TEHRAN = 7;
    public static final int QATAR = 8;
    public static final int OMAN = 9;
    public static final int UAE = 10;
    public static final int MUIS = 11;
    public static final int FRANCE = 12;
    public static final int BANGKOK = 13;
    public static final int RUSSIA = 14;
    public static final int LONDON = 15;

    /**
     * getPrayerTimes passes 1 + asrJuristic to asrTime, so SHAFII means a shadow factor of 1 and
     * HANAFI a factor of 2.
     */
    public static final int SHAFII = 0;
    public static final int HANAFI = 1;

    public static final int ANGLE_BASED = 3;

    public static final int TIME_24 = 0;

    private static final String INVALID_TIME = "-----";

    /**
     * Per method: Fajr angle, Maghrib kind (0 angle, 1 minutes after sunset), Maghrib value,
     * Isha kind (0 angle, 1 minutes after Maghrib), Isha value.
     */
    private static final double[][] METHOD_PARAMS = new double[16][];

    static {
        // A Maghrib kind of 1 with value 0 puts Maghrib exactly at sunset. MAKKAH and QATAR use an
        // Isha kind of 1, so their Isha is 90 minutes after Maghrib.
        METHOD_PARAMS[KARACHI] = new double[]{18, 1, 0, 0, 18};
        METHOD_PARAMS[ISNA] = new double[]{15, 1, 0, 0, 15};
        METHOD_PARAMS[MWL] = new double[]{18, 1, 0, 0, 17};
        METHOD_PARAMS[MAKKAH] = new double[]{18.5, 1, 0, 1, 90};
        METHOD_PARAMS[EGYPT] = new double[]{19.5, 1, 0, 0, 17.5};
        METHOD_PARAMS[CUSTOM] = new double[]{18, 1, 0, 0, 17};
        METHOD_PARAMS[TEHRAN] = new double[]{17.7, 0, 4.5, 0, 14};
        METHOD_PARAMS[QATAR] = new double[]{18, 1, 0, 1, 90};
        METHOD_PARAMS[OMAN] = new double[]{18, 1, 0, 0, 18};
        METHOD_PARAMS[UAE] = new double[]{18.2, 1, 0, 0, 18.2};
        METHOD_PARAMS[MUIS] = new double[]{20, 1, 0, 0, 18};
        METHOD_PARAMS[FRANCE] = new double[]{12, 1, 0, 0, 12};
        METHOD_PARAMS[BANGKOK] = new double[]{20, 1, 0, 0, 18};
        METHOD_PARAMS[RUSSIA] = new double[]{16, 1, 0, 0, 15};
        METHOD_PARAMS[LONDON] = new double[]{18, 1, 0, 0, 17};
    }

    private int calcMethod = KARACHI;
    private int asrJuristic = SHAFII;
    private int adjustHighLats;
    private int timeFormat = TIME_24;
    /**
     * Holds one entry per time, in output order, and is all zero until tune is called;
     * getPrayerTimes reads indices 0 to 6, so tune needs an array of at least seven.
     */
    private int[] offsets = new int[7];

    private double latitude;
    private double longitude;
    private double timeZone;
    private double julianDate;

    public void setCalcMethod(int calcMethod) {
        this.calcMethod = calcMethod;
    }

    public void setAsrJuristic(int asrJuristic) {
        this.asrJuristic = asrJuristic;
    }

    public void setAdjustHighLats(int adjustHighLats) {
        this.adjustHighLats = adjustHighLats;
    }

    public void setTimeFormat(int timeFormat) {
        this.timeFormat = timeFormat;
    }

    /**
     * Minutes added to Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib and Isha.
     */
    public void tune(int[] offsetTimes) {
        offsets = offsetTimes.clone();
    }

    public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double timeZone) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.timeZone = timeZone;
        // Calendar months count from 0, hence the +1. Subtracting longitude / 360 of a day (15
        // degrees per hour) moves the reference from Greenwich to the local meridian; for example,
        // longitude 90 takes 0.25 day off.
        julianDate = julianDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH))
                - longitude / (15.0 * 24.0);

        // An id with no row gives null here, and indexing params below then throws.
        double[] params = METHOD_PARAMS[calcMethod];
        // Day fractions of the first guesses, refined by one pass as PrayTime does.
        double[] t = {5, 6, 12, 13, 18, 18, 18};
        for (int i = 0; i < t.length; i++) {
            t[i] /= 24.0;
        }
        double[] times = new double[7];
        // Fajr falls before noon at the method's angle; sunrise and sunset use 0.833 degrees, the
        // usual allowance for refraction and the sun's radius.
        times[0] = sunAngleTime(params[0], t[0], true);
        times[1] = sunAngleTime(0.833, t[1], true);
        times[2] = midDay(t[2]);
        times[3] = asrTime(1 + asrJuristic, t[3]);
        times[4] = sunAngleTime(0.833, t[4], false);
        times[5] = sunAngleTime(params[2], t[5], false);
        times[6] = sunAngleTime(params[4], t[6], false);

        // Converts local solar hours to zone hours; for example, timeZone 6 at longitude 75 adds 6
        // - 5 = 1 hour.
        for (int i = 0; i < 7; i++) {
            times[i] += timeZone - longitude / 15.0;
        }
        // Runs after the zone shift because it builds on the shifted sunset; a sunset of 18.5 with
        // value 0 gives Maghrib 18.5.
        if (params[1] == 1) {
            times[5] = times[4] + params[2] / 60.0;
        }
        // Must follow the Maghrib step so that Isha counts from the final Maghrib; MAKKAH's 90
        // gives Maghrib plus 1.5 hours.
        if (params[3] == 1) {
            times[6] = times[5] + params[4] / 60.0;
        }
        if (adjustHighLats == ANGLE_BASED) {
            adjustHighLatTimes(times, params);
        }
        for (int i = 0; i < 7; i++) {
            times[i] += offsets[i] / 60.0;
        }

        ArrayList<String> result = new ArrayList<>();
        for (double time : times) {
            result.add(toTime24(time));
        }
        return result;
    }

    /**
     * Where the sun never reaches the Fajr or Isha angle, the night portion is angle/60 of the
     * night (sunset to sunrise).
     */
    private void adjustHighLatTimes(double[] times, double[] params) {
        // Night runs from sunset to sunrise, wrapped past midnight: sunset 20.0 and sunrise 4.0
        // give fixHour(-16) = 8 hours.
        double nightTime = timeDiff(times[4], times[1]);

        // With an 18 degree Fajr and an 8 hour night the limit is 18 / 60 * 8 = 2.4 hours. Fajr is
        // therefore moved to sunrise minus 2.4 if it came out earlier than that, and a NaN Fajr is
        // set to exactly that.
        double fajrDiff = params[0] / 60.0 * nightTime;
        if (Double.isNaN(times[0]) || timeDiff(times[0], times[1]) > fajrDiff) {
            times[0] = times[1] - fajrDiff;
        }
        // A minutes-based Isha has no angle of its own, so its bound uses 18 degrees; a
        // minutes-based Maghrib is bounded with 4 the same way.
        double ishaAngle = params[3] == 0 ? params[4] : 18;
        double ishaDiff = ishaAngle / 60.0 * nightTime;
        if (Double.isNaN(times[6]) || timeDiff(times[4], times[6]) > ishaDiff) {
            times[6] = times[4] + ishaDiff;
        }
        double maghribAngle = params[1] == 0 ? params[2] : 4;
        double maghribDiff = maghribAngle / 60.0 * nightTime;
        if (Double.isNaN(times[5]) || timeDiff(times[4], times[5]) > maghribDiff) {
            times[5] = times[4] + maghribDiff;
        }
    }

    private double timeDiff(double from, double to) {
        return fixHour(to - from);
    }

    private String toTime24(double time) {
        if (Double.isNaN(time)) {
            return INVALID_TIME;
        }
        // Rounds to whole minutes and wraps the day: 23.995 hours rounds to 1440 minutes, which
        // the modulo turns into 0 and prints as "00:00"; 5.5 gives 330 and "05:30".
        int minutesOfDay = (int) Math.round(fixHour(time) * 60) % (24 * 60);
        return String.format(java.util.Locale.ENGLISH, "%02d:%02d", minutesOfDay / 60, minutesOfDay % 60);
    }

    // ---- sun position (low-precision formulas of the U.S. Naval Observatory) ----

    private double julianDate(int year, int month, int day) {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        // Gregorian century correction. For 1 January 2000 (treated as year 1999, month 13) a = 19
        // and b = -13, and the result is 2451544.5.
        double a = Math.floor(year / 100.0);
        double b = 2 - a + Math.floor(a / 4);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    /**
     * Declination [0] and equation of time in hours [1] at julian date jd.
     */
    private double[] sunPosition(double jd) {
        // Counts days since the J2000.0 epoch. g, q and l are the sun's mean anomaly, mean
        // longitude and apparent ecliptic longitude in degrees, and e is the obliquity of the
        // ecliptic.
        double d = jd - 2451545.0;
        double g = fixAngle(357.529 + 0.98560028 * d);
        double q = fixAngle(280.459 + 0.98564736 * d);
        double l = fixAngle(q + 1.915 * dSin(g) + 0.020 * dSin(2 * g));
        double e = 23.439 - 0.00000036 * d;
        double ra = fixHour(dArcTan2(dCos(e) * dSin(l), dCos(l)) / 15.0);
        double declination = dArcSin(dSin(e) * dSin(l));
        double equationOfTime = q / 15.0 - ra;
        return new double[]{declination, equationOfTime};
    }

    private double midDay(double dayFraction) {
        double equationOfTime = sunPosition(julianDate + dayFraction)[1];
        return fixHour(12 - equationOfTime);
    }

    /**
     * Time at which the sun is the given angle below the horizon, before or after noon.
     */
    private double sunAngleTime(double angle, double dayFraction, boolean beforeNoon) {
        double declination = sunPosition(julianDate + dayFraction)[0];
        double noon = midDay(dayFraction);
        // Hour angle from the sunrise equation. When the sun never gets that far below (or above)
        // the horizon, the argument leaves [-1, 1], acos yields NaN, and that time prints as
        // INVALID_TIME unless the high-latitude rule replaces it.
        double v = dArcCos((-dSin(angle) - dSin(declination) * dSin(latitude))
                / (dCos(declination) * dCos(latitude))) / 15.0;
        return noon + (beforeNoon ? -v : v);
    }

    /**
     * Asr: the shadow is shadowFactor times the object plus its noon shadow.
     */
    private double asrTime(int shadowFactor, double dayFraction) {
        double declination = sunPosition(julianDate + dayFraction)[0];
        // A negative depression means an altitude above the horizon. For example, with latitude
        // equal to declination, tan 0 = 0 and a factor of 1 give arccot(1) = 45 degrees, the
        // height at which a shadow equals its object.
        double angle = -dArcCot(shadowFactor + dTan(Math.abs(latitude - declination)));
        return sunAngleTime(angle, dayFraction, false);
    }

    private static double fixAngle(double a) {
        // Brings any angle into [0, 360): -30 becomes 330 and 370 becomes 10.
        a = a - 360.0 * Math.floor(a / 360.0);
        return a < 0 ? a + 360.0 : a;
    }

    private static double fixHour(double a) {
        a = a - 24.0 * Math.floor(a / 24.0);
        return a < 0 ? a + 24.0 : a;
    }

    private static double dSin(double d) {
        return Math.sin(Math.toRadians(d));
    }

    private static double dCos(double d) {
        return Math.cos(Math.toRadians(d));
    }

    private static double dTan(double d) {
        return Math.tan(Math.toRadians(d));
    }

    private static double dArcSin(double x) {
        return Math.toDegrees(Math.asin(x));
    }

    private static double dArcCos(double x) {
        return Math.toDegrees(Math.acos(x));
    }

    private static double dArcTan2(double y, double x) {
        return Math.toDegrees(Math.atan2(y, x));
    }

    private static double dArcCot(double x) {
        return Math.toDegrees(Math.atan(1 / x));
    }
}
