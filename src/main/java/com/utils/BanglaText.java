package com.utils;

import android.os.Build;

/**
 * Prepares Bangla text for display. Android 4.1 (API 16) and later shape Bangla themselves, so
 * the text is shown as it is. Older renderers draw the code points in stored order, so the vowel
 * signs that are written after a consonant cluster but shown before it are moved in front of the
 * cluster, and o-kar and au-kar are split into their two visible halves.
 */
public class BanglaText {

    private static final char HASANTA = '\u09CD';

    public static String convert(String text) {
        if (text == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        int clusterStart = 0;
        for (char c : text.toCharArray()) {
            boolean consonant = (c >= '\u0995' && c <= '\u09B9') || c == '\u09DC' || c == '\u09DD' || c == '\u09DF';
            boolean joined = out.length() > 0 && out.charAt(out.length() - 1) == HASANTA;
            if (consonant && !joined) {
                clusterStart = out.length();
            }
            switch (c) {
                case '\u09BF': // i-kar
                case '\u09C7': // e-kar
                case '\u09C8': // oi-kar
                    out.insert(clusterStart, c);
                    break;
                case '\u09CB': // o-kar = e-kar ... aa-kar
                    out.insert(clusterStart, '\u09C7').append('\u09BE');
                    break;
                case '\u09CC': // au-kar = e-kar ... au length mark
                    out.insert(clusterStart, '\u09C7').append('\u09D7');
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }
}
