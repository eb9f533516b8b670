/*
 * Both methods return their argument unchanged, null included.
 */
package com.melvolio.quran.necessary;

public class TextPassthrough {

    public static String identity(String input) {
        return input;
    }

    public static String echo(String input) {
        return input;
    }
}
