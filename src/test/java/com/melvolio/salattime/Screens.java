package com.melvolio.salattime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvolio.database.AppDatabase;
import com.melvolio.home.HomeActivity;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppHelper;
import com.utils.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The user's way to the prayer screens: Splash's set-up, Home, a tile; and the looper runs Android does. */
final class Screens {

    private Screens() {
    }

    /** What Splash prepares (language, salat database) before Home, then Home itself. */
    static HomeActivity openHome() {
        prepareApp();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        idle();
        return home;
    }

    /** Splash's set-up only, for screens that nothing in the app starts. */
    static void prepareApp() {
        Context context = RuntimeEnvironment.getApplication();
        // A new app process has no open database helpers.
        AppDatabase.assetsHelper = null;
        AppDatabase.filesHelper = null;
        AppDatabase.readableDb = null;
        AppDatabase.writableDb = null;
        // The host's MediaPlayer knows no media: every sound the app opens is a one-minute clip.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AppUtils.savePreferenceBoolean(context, "language_activity", true);
        AppHelper.initAppLanguage(context);
        AppDatabase.initDatabase(context, "assets_database");
    }

    static <T extends Activity> T tapTile(HomeActivity home, String title, Class<T> expected) {
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        View tile = null;
        for (int i = 0; i < grid.getChildCount() && tile == null; i++) {
            if (findText(grid.getChildAt(i), title) != null) {
                tile = grid.getChildAt(i);
            }
        }
        assertNotNull("no tile " + title, tile);
        tile.performClick();
        return follow(home, expected);
    }

    /** Starts the screen the given one has just started, as Android would. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper until background work has posted what the check waits for. */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
