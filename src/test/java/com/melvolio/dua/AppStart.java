package com.melvolio.dua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import com.melvolio.salattime.AudioPlayer;
import com.melvolio.salattime.Splash;
import com.utils.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's way in for the dua, tasbih, important-days and qibla tests: the launcher screen
 * (Splash) loads the language and the salat database and opens Home, where a tile is tapped.
 */
public final class AppStart {

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();
    private static final Map<Activity, Intent> STARTED_WITH = new HashMap<>();

    private AppStart() {
    }

    /** A later start of the app (the language screen of the first run is done), landing on Home. */
    public static HomeActivity openHome() {
        Context context = RuntimeEnvironment.getApplication();
        CONTROLLERS.clear();
        STARTED_WITH.clear();
        // Statics outlive a test: a new app process starts without open database helpers.
        AppDatabase.assetsHelper = null;
        AppDatabase.filesHelper = null;
        AppDatabase.readableDb = null;
        AppDatabase.writableDb = null;
        // Host MediaPlayer knows no media: every sound the app opens is a one-minute clip.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioPlayer.player = null;
        AppUtils.savePreferenceBoolean(context, "language_activity", true);
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        Intent home = null;
        for (int i = 0; i < 100 && home == null; i++) {
            idle();
            home = shadowOf(splash.get()).getNextStartedActivity();
            if (home == null) {
                sleep();
            }
        }
        assertNotNull("Splash opened nothing", home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        splash.pause();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        CONTROLLERS.put(controller.get(), controller);
        splash.stop();
        idle();
        return controller.get();
    }

    /** Taps the Home tile with the given title and starts the screen it opens. */
    public static <T extends Activity> T tapTile(HomeActivity home, String title, Class<T> expected) {
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        View tile = null;
        for (int i = 0; i < grid.getChildCount() && tile == null; i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.tvName);
            if (name != null && title.equals(name.getText().toString())) {
                tile = grid.getChildAt(i);
            }
        }
        assertNotNull("no tile " + title, tile);
        tile.performClick();
        return follow(home, expected);
    }

    /** Starts the screen the given one has just started, as Android would: the old one pauses and stops. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        ActivityController<?> fromController = CONTROLLERS.get(from);
        if (fromController != null) {
            fromController.pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, next).setup();
        CONTROLLERS.put(controller.get(), controller);
        if (forResult != null && forResult.requestCode >= 0) {
            STARTED_WITH.put(controller.get(), next);
        }
        if (fromController != null) {
            fromController.stop();
        }
        idle();
        return controller.get();
    }

    /** The finished screen goes away and the one below comes back with its result. */
    public static void back(Activity finished, Activity below) {
        assertTrue(finished.isFinishing());
        CONTROLLERS.get(finished).pause();
        ActivityController<?> controller = CONTROLLERS.get(below);
        controller.restart();
        if (STARTED_WITH.containsKey(finished)) {
            shadowOf(below).receiveResult(STARTED_WITH.get(finished), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        controller.resume();
        CONTROLLERS.get(finished).stop().destroy();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper until a background task has posted its result. */
    public static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            sleep();
        }
    }

    /** The row view at the position, with the list laid out tall enough to hold every row. */
    public static View row(android.widget.ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The views under root whose text is the given one. */
    public static TextView findText(View root, String text) {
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

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
