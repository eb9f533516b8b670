package com.melvolio.quran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.melvolio.dua.AppStart;
import com.melvolio.home.HomeActivity;
import com.melvolio.quran.necessary.AppConfig;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The way to the Quran screens: the app's start, Home's Quran tile, then taps. */
final class QuranScreens {

    private QuranScreens() {
    }

    /** From the launcher to Home, then the Quran tile (storage permission granted). */
    static QuranActivity openQuranHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        HomeActivity home = AppStart.openHome();
        return AppStart.tapTile(home, AppConfig.playerState.getQuran(), QuranActivity.class);
    }

    /** Taps the view and starts the screen the tap asked for. */
    static <T extends Activity> T tapTo(Activity from, View view, Class<T> screen) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return AppStart.follow(from, screen);
    }

    /** Runs posted and background work until the condition holds, without moving the clock. */
    static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
