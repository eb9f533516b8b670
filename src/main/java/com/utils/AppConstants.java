/*
 * Holds process-wide static state shared across the app: runtime flags, preference key names and
 * the strings that tell a widget launch what it opened. None of the fields is final, so any class
 * may reassign them, and every value returns to its initializer when the process restarts.
 */
package com.utils;

import android.Manifest;

public class AppConstants {

    public static boolean isAppActive = true;
    public static boolean isWidgetUpdating;
    public static boolean isNotificationSet;
    public static boolean isSalatAlarmSet;
    public static boolean isPermissionAsked;

    public static String keyTime = "keytime";

    public static boolean isLocationEnabled;

    public static String pendingCity = "";

    public static String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    public static String keyOpenTime = "key_open_time";

    public static long openTimeMillis = 0;

    /**
     * Name of the launch extra that carries one of the bundle values below; WeatherConfigure
     * starts a fetch only when it holds bundleWeather.
     */
    public static String keyWidgetBundle = "key_widget_bundle";
    public static String bundleSalat = "bundle_salat";
    public static String bundleSalatTime = "bundle_salat_time";
    public static String bundleSalatCity = "bundle_salat_city";
    public static String bundleQuran = "bundle_quran";
    public static String bundleQibla = "bundle_qibla";
    public static String bundleDua = "bundle_dua";
    public static String bundleNamazTraining = "bundle_namaj_shikkkha";
    public static String bundleImportantDays = "bundle_important_days";
    public static String bundleWeather = "bundle_weather";
    /**
     * Each BundleKey pairs a bundle value with its own index from 0 to 8, no two sharing one;
     * salatTimeKey takes 8 though it is declared second.
     */
    public static BundleKey quranKey = new BundleKey(bundleQuran, 0);
    public static BundleKey salatTimeKey = new BundleKey(bundleSalatTime, 8);
    public static BundleKey salatKey = new BundleKey(bundleSalat, 1);
    public static BundleKey qiblaKey = new BundleKey(bundleQibla, 2);
    public static BundleKey duaKey = new BundleKey(bundleDua, 3);
    public static BundleKey namazKey = new BundleKey(bundleNamazTraining, 4);
    public static BundleKey importantDaysKey = new BundleKey(bundleImportantDays, 5);
    public static BundleKey weatherKey = new BundleKey(bundleWeather, 6);
    public static BundleKey salatCityKey = new BundleKey(bundleSalatCity, 7);

    /**
     * Preference key under which WeatherConfigure stores the raw JSON of the last successful
     * weather response.
     */
    public static String keyWeatherData = "key_weather_data";
    public static String keyWidgetEnabled = "key_is_widget_enabled";
    public static String keyNotifCalendarTime = "key_notif_calendar_time";
    // isCurrentWeather is declared below and still false here, so this picks the forecast key
    public static String keyWeatherCalendarUpdate = (AppConstants.isCurrentWeather) ? "key_weather_calendar_update_weather" : "key_weather_calendar_update_forecast";
    public static String keyHomePrayerCity = "key_home_prayer_city";
    public static String keyHijriDateJson = "key_hijri_date_json_";
    public static String keyHijriDateUpdatedDay = "key_hijri_date_updated_day_";
    /**
     * Read by WeatherConfigure.fetchWeather on each fetch: true requests current weather, false a
     * forecast.
     */
    public static boolean isCurrentWeather = true;
    public static boolean isDebugMode = false;
    public static String keyTasbihList = "key_tasbih_list";



    /**
     * Set only by its package-private constructor; outside the package it exposes only the two
     * getters.
     */
    public static class BundleKey {
        String key;
        int index;

        BundleKey(String key, int index) {
            this.key = key;
            this.index = index;
        }

        public String getKey() {
            return key;
        }

        public int getIndex() {
            return index;
        }
    }
}
