package com.utils;

/**
 * First-run values: ad unit ids, the prayer location, calculation method and offsets, and the
 * Quran language. AppUtils.initDefaultSettings and AppHelper.initAppLanguage store them in the
 * preferences when nothing is saved yet.
 */
public class DefaultValues {

    public static String interstitialAdUnitId = "ca-app-pub-0000000000000000/0000000000";
    public static String bannerAdUnitId = "ca-app-pub-0000000000000000/0000000000";

    /**
     * City name, country code and calculation method name (as AppUtils.applyCalculationMethod
     * reads it).
     */
    public static String[] defaultLocation = {"Dhaka", "BD", "Karachi"};

    /**
     * Latitude, longitude and time zone (hours from UTC) of defaultLocation.
     */
    public static double[] defaultCoordinates = {23.8103, 90.4125, 6.0};

    /**
     * Minutes added to fajr, sunrise, dhuhr, asr, maghrib and isha.
     */
    public static int[] defaultOffsets = {0, 0, 0, 0, 0, 0};

    /**
     * Language code and translation table of the Quran text; CountryLanguageHelper changes them
     * by the SIM country before they are stored.
     */
    public static String[] defaultLanguageSettings = {"bn", "bnMuhi"};
}
