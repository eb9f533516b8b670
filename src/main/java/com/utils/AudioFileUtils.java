package com.utils;

import android.os.Environment;

import java.io.File;

/**
 * Dua audio downloaded by FileDownloader lives in the duatos folder at the root of external
 * storage.
 */
public class AudioFileUtils {

    public static boolean fileExists(String fileName) {
        return new File(Environment.getExternalStorageDirectory() + "/duatos/", fileName).exists();
    }
}
