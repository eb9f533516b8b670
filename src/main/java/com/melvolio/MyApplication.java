/*
 * Stores the running Application in a static field for global access and loads a handwriting
 * typeface from assets once at startup, so the app can share it.
 */
package com.melvolio;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Build;

import com.melvolio.quran.necessary.AppConfig;

public class MyApplication extends Application {

    private Typeface typeface;

    /**
     * This is null until onCreate runs, so getInstance returns null if it is called before the
     * application is created.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppConfig.isFirstRun = Build.VERSION.SDK_INT >= 16;
        typeface = Typeface.createFromAsset(getAssets(), "fonts/bangla/bensen_handwriting.ttf");
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
