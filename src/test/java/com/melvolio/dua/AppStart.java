package com.melvolio.dua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvolio.database.AppDatabase;
import com.melvolio.home.HomeActivity;
import com.melvolio.quran.R;
import com.melvolio.salattime.AudioPlayer;
import com.melvolio.salattime.PrayerTimesActivity;
import com.melvolio.salattime.Splash;
import com.utils.AppConstants;
import com.utils.AppUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The user's way in for the tests: the launcher screen (Splash) loads the language and the salat
 * database and opens Home (or, with extras, another screen), where a tile is tapped; then each
 * screen a tap starts, as Android starts it.
 */
public final class AppStart {

    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();
    private static final Map<Activity, Intent> STARTED_WITH = new HashMap<>();
    private static Splash splash;

    private AppStart() {
    }

    /** Statics outlive a test: a new app process starts without open database helpers, sounds or a last open time. */
    public static void newProcess() {
        CONTROLLERS.clear();
        STARTED_WITH.clear();
        AppDatabase.assetsHelper = null;
        AppDatabase.filesHelper = null;
        AppDatabase.readableDb = null;
        AppDatabase.writableDb = null;
        AppConstants.openTimeMillis = 0;
        HomeActivity.adShowCount = 0;
        // Host MediaPlayer knows no media: every sound the app opens is a one-minute clip.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioPlayer.player = null;
    }

    /** The manifest's LAUNCHER intent. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        return launcher.setClassName(app, found.get(0).activityInfo.name);
    }

    /** Starts Splash with the intent and returns what it opens once its background loading is done. */
    public static Intent launch(Intent intent) {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class, intent).setup();
        splash = controller.get();
        CONTROLLERS.put(splash, controller);
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) {
                sleep();
            }
        }
        assertNotNull("Splash opened nothing", next);
        return next;
    }

    /** Starts the Home screen Splash opened. */
    public static HomeActivity open(Intent home) {
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return start(splash, home, false, HomeActivity.class);
    }

    /** A later start of the app (the language screen of the first run is done), landing on Home. */
    public static HomeActivity openHome() {
        newProcess();
        AppUtils.savePreferenceBoolean(RuntimeEnvironment.getApplication(), "language_activity", true);
        return open(launch(launcherIntent()));
    }

    /** A later start of the app up to Splash's set-up, for the screens nothing in the app starts. */
    public static void prepareApp() {
        newProcess();
        AppUtils.savePreferenceBoolean(RuntimeEnvironment.getApplication(), "language_activity", true);
        launch(launcherIntent());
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
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return start(from, next, forResult != null && forResult.requestCode >= 0, expected);
    }

    private static <T extends Activity> T start(Activity from, Intent next, boolean forResult, Class<T> expected) {
        ActivityController<?> fromController = CONTROLLERS.get(from);
        if (fromController != null) {
            fromController.pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(expected, next).setup();
        CONTROLLERS.put(controller.get(), controller);
        if (forResult) {
            STARTED_WITH.put(controller.get(), next);
        }
        if (fromController != null) {
            fromController.stop();
        }
        idle();
        return controller.get();
    }

    /** Android's handle on a screen started here, to pause or close it. */
    public static ActivityController<?> controller(Activity screen) {
        return CONTROLLERS.get(screen);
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

    /** Runs the main looper, its clock moving, until a background task has posted its result. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            sleep();
        }
    }

    /** Runs posted and background work until the condition holds, without moving the clock. */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting", condition.getAsBoolean());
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

    /** Taps the row of the prayer screen's country or city list with this text. */
    public static void tapPickerRow(PrayerTimesActivity screen, String text) {
        RecyclerView list = screen.cityDialog.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        TextView row = findText(list, text);
        assertNotNull("no row " + text, row);
        row.performClick();
        idle();
    }

    /** The stand-in server, started for a test (or test class) and set as this JVM's proxy, stopped after. */
    public static final class StandInServerRule extends ExternalResource {
        private StandInServer server;

        @Override
        protected void before() throws Exception {
            server = StandInServer.start(0);
            server.useAsProxy();
        }

        @Override
        protected void after() {
            try {
                server.stop();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        /** Points this JVM at the stand-in again, after a test pointed it elsewhere. */
        public void useAsProxy() throws Exception {
            server.useAsProxy();
        }
    }
}
