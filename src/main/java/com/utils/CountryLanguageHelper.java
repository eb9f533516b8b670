package com.utils;

import android.content.Context;

/**
 * Picks the first-run Quran language from the SIM country: Bangla (the bundled translation) in
 * Bangladesh or when the country is unknown, English elsewhere.
 */
public class CountryLanguageHelper {

    public static void applyCountryDefaults(Context context, String countryCode) {
        if (countryCode != null && !countryCode.isEmpty() && !countryCode.equalsIgnoreCase("bd")) {
            DefaultValues.defaultLanguageSettings = new String[]{"en", "en_shhint"};
        }
    }
}
