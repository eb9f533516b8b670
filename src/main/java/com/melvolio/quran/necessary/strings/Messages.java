package com.melvolio.quran.necessary.strings;

import com.melvolio.quran.necessary.AppConfig;

/**
 * Messages shown by screens that have no LocalizedStrings field of their own.
 */
public class Messages {

    /**
     * The error text of the current language.
     */
    public static String errorMessage() {
        return AppConfig.playerState.getError();
    }
}
