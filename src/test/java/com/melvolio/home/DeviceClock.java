package com.melvolio.home;

import android.content.Context;

import com.utils.AppUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Puts the device in a time zone where the local time is a chosen minute of the day, the way a
 * phone in another zone shows it, so a test sees a known prayer window. The prayer times follow
 * the saved city (its own zone), not the device zone.
 */
public final class DeviceClock {

    private static final TimeZone original = TimeZone.getDefault();

    private DeviceClock() {
    }

    /** Saves a city the way the city picker does. */
    public static void saveCity(Context context, String city, float lat, float lng, float zone) {
        AppUtils.savePreferenceString(context, "city_name", city);
        AppUtils.savePreferenceString(context, "country_code", "BD");
        AppUtils.savePreferenceString(context, "calc_method", "Karachi");
        AppUtils.savePreferenceFloat(context, "lat", lat);
        AppUtils.savePreferenceFloat(context, "lng", lng);
        AppUtils.savePreferenceFloat(context, "zone", zone);
    }

    /** Sets the local time to the given minutes after prayer time number index of the saved city. */
    public static void setToPrayer(Context context, int index, int minutesAfter) {
        for (int i = 0; i < 2; i++) {
            // The second pass uses the times of the day the new zone is on.
            ArrayList<String> times = AppUtils.getPrayerTimesList(context);
            String[] hm = times.get(index).split(":");
            setLocalMinute(Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]) + minutesAfter);
        }
    }

    /** Sets the local time to the middle of the span between prayer times a and b. */
    public static void setBetweenPrayers(Context context, int a, int b) {
        for (int i = 0; i < 2; i++) {
            ArrayList<String> times = AppUtils.getPrayerTimesList(context);
            setLocalMinute((minute(times.get(a)) + minute(times.get(b))) / 2);
        }
    }

    public static void reset() {
        TimeZone.setDefault(original);
    }

    private static int minute(String hhmm) {
        String[] hm = hhmm.split(":");
        return Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
    }

    /** Sets the local time to the given minute of the day. */
    public static void setLocalMinute(int minuteOfDay) {
        int utcMinute = (int) ((System.currentTimeMillis() / 60000) % 1440);
        int offset = Math.floorMod(minuteOfDay - utcMinute, 1440);
        if (offset > 720) {
            offset -= 1440;
        }
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%s%02d:%02d",
                offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }
}
