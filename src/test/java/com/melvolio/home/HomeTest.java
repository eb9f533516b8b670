/*
 * Drives Home the way a launch and a user would. Before each test the process is restarted and
 * Sylhet, zone 6, is saved as the city. Tests that move the device clock through DeviceClock
 * change the JVM default time zone, and the @After method puts it back. The tests cover the
 * first-run language screen, the tile grid and header texts, a dragged tile order that survives a
 * relaunch, drawer and menu targets, push, store and widget extras, and the makruh window at noon.
 * The helpers at the end read tiles and texts, run the header service once and play a drag
 * gesture.
 */
package com.melvolio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hijri.HijriDateTest;
import com.melvirex.PushNotificationActivity;
import com.melvolio.dua.AppStart;
import com.melvolio.dua.DuaActivity;
import com.melvolio.quran.R;
import com.melvolio.quran.language.LanguageActivity;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.salattime.PrayerTimesActivity;
import com.utils.AppConstants;
import com.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The application context, used for preferences and for the shadow queue of started services.
     */
    private Application app;

    @Before
    public void newProcess() {
        app = RuntimeEnvironment.getApplication();
        // Runs before saveCity, so the city is written into the fresh process state for every
        // test.
        AppStart.newProcess();
        DeviceClock.saveCity(app, "Sylhet", 24.8949f, 91.8687f, 6f);
    }

    @After
    public void resetClock() {
        // DeviceClock.setLocalMinute replaces the process-wide default time zone, so without this
        // the shifted clock would carry into the next test.
        DeviceClock.reset();
    }

    @Test
    public void launcherOpensHomeWithGridAndHeader() throws Exception {
        // Port 0 picks a free port. useAsProxy sends the app's requests to this server for the
        // Hijri correction fetch.
        StandInServer server = StandInServer.start(0);
        server.useAsProxy();
        // Afternoon in Sylhet: between Asr and sunset.
        DeviceClock.setBetweenPrayers(app, 3, 4);

        HomeActivity home = AppStart.open(AppStart.launch(AppStart.launcherIntent()));
        // The start asked the server for the country's Hijri correction.
        for (int i = 0; i < 300 && AppUtils.getPreferenceString(app, AppConstants.keyHijriDateJson + "BD").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        server.stop();

        // First run: the language screen opens over Home.
        Intent language = shadowOf(home).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), language.getComponent().getClassName());
        assertTrue(language.getBooleanExtra("show_english", false));

        // One title is a literal Bengali string, not a playerState getter. Quran is at index 0 and
        // Salat at index 1, which draggedTileKeepsItsPlaceAfterRestart relies on.
        assertEquals(Arrays.asList(AppConfig.playerState.getQuran(), AppConfig.playerState.getSalat(),
                AppConfig.playerState.getDuaDurood(), AppConfig.playerState.getCompass(),
                AppConfig.playerState.getTasbih(), "নামাজ শিক্ষা", AppConfig.playerState.getIslamicDays(),
                AppConfig.playerState.getLanguage()), tileTitles(home));

        // The header texts checked below are filled only once the header service has run a tick.
        tickHeader();
        Calendar now = Calendar.getInstance();
        // Before sunset it is the tabular date of the day; the server puts Bangladesh a day behind.
        String hijri = HijriDateTest.civilDate(now, -1);
        assertEquals(AppUtils.translateHijriToBangla(AppUtils.toBanglaNumerals(hijri) + " Hijri"),
                text(home, R.id.tvDateHijri));
        // Only the year is checked, written in Bengali numerals, so the day and month format can
        // change without breaking this line.
        assertTrue(text(home, R.id.tvDateEng).contains(AppUtils.toBanglaNumerals(String.valueOf(now.get(Calendar.YEAR)))));
        assertEquals("Sylhet", text(home, R.id.tvCity));
        assertEquals("আসর", text(home, R.id.tvPrayerName));
        assertTrue(text(home, R.id.tvNextPrayer).startsWith("পরবর্তীতে মাগরিব "));
    }

    @Test
    public void draggedTileKeepsItsPlaceAfterRestart() {
        // With this flag set, Home opens without the language screen on top, unlike the first-run
        // test.
        AppUtils.savePreferenceBoolean(app, "language_activity", true);
        HomeActivity home = AppStart.open(AppStart.launch(AppStart.launcherIntent()));
        List<String> before = tileTitles(home);

        RecyclerView grid = home.findViewById(R.id.recyclerView);
        drag(grid, grid.getChildAt(0), grid.getChildAt(2));
        List<String> moved = new ArrayList<>(before);
        // Expected order after dragging tile 0 onto tile 2: for example A,B,C,D becomes B,C,A,D.
        moved.add(2, moved.remove(0));
        assertEquals(moved, tileTitles(home));

        home.finish();
        // A fresh launch after finish shows that the new order was stored, not just kept in the
        // open activity.
        HomeActivity again = AppStart.open(AppStart.launch(AppStart.launcherIntent()));
        assertEquals(moved, tileTitles(again));

        // The tile now first opens its own screen.
        tile(again, 0).performClick();
        // After the move, position 0 holds the former second tile, Salat, so the click opens
        // PrayerTimesActivity.
        Intent opened = shadowOf(again).getNextStartedActivity();
        assertEquals(PrayerTimesActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void drawerAndMenuOpenTheirTargets() {
        AppUtils.savePreferenceBoolean(app, "language_activity", true);
        HomeActivity home = AppStart.open(AppStart.launch(AppStart.launcherIntent()));

        // The Dua item in the drawer starts DuaActivity directly.
        home.findViewById(R.id.relDuaLeft).performClick();
        assertEquals(DuaActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Other apps: the list from json_files opens under its header.
        View otherApps = home.findViewById(R.id.relOtherApps);
        RecyclerView apps = home.findViewById(R.id.rvMoreApps);
        assertEquals(View.VISIBLE, otherApps.getVisibility());
        assertEquals(View.GONE, apps.getVisibility());
        otherApps.performClick();
        assertEquals(View.VISIBLE, apps.getVisibility());
        assertTrue(apps.getAdapter().getItemCount() > 0);

        shadowOf(home).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text ends with the package id, so the link points to this app whatever its
        // package name is.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));

        shadowOf(home).clickMenuItem(R.id.action_language);
        assertEquals(LanguageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushAndStoreExtrasAtStartOpenPageOrStore() {
        // A url extra at launch turns the launch into PushNotificationActivity, and the url is
        // also kept in AppConstants.pendingCity.
        Intent push = AppStart.launch(AppStart.launcherIntent().putExtra("url", "https://example.org/news"));
        assertEquals(PushNotificationActivity.class.getName(), push.getComponent().getClassName());
        assertEquals("https://example.org/news", AppConstants.pendingCity);

        Intent store = AppStart.launch(AppStart.launcherIntent().putExtra("playstore", "com.example.other"));
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // A playstore extra turns the launch into a VIEW intent on a market URI built from the
        // given package.
        assertEquals("market://details?id=com.example.other", store.getDataString());
    }

    @Test
    public void widgetExtrasOpenTheirScreenOnce() {
        AppUtils.savePreferenceBoolean(app, "language_activity", true);
        Intent fromWidget = AppStart.launcherIntent()
                .putExtra(AppConstants.keyWidgetBundle, AppConstants.bundleDua)
                .putExtra(AppConstants.keyOpenTime, 1234L);
        // The bundle key picks the target screen, and keyOpenTime tags this particular tap.
        HomeActivity home = AppStart.open(AppStart.launch(fromWidget));
        assertEquals(DuaActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The same tap delivered again (e.g. Home recreated with the old intent) opens nothing.
        HomeActivity again = AppStart.open(AppStart.launch(fromWidget));
        assertNull(shadowOf(again).getNextStartedActivity());

        // A different open time, 5678, counts as a new tap, so this one opens its screen.
        Intent cityTap = AppStart.launcherIntent()
                .putExtra(AppConstants.keyWidgetBundle, AppConstants.bundleSalatCity)
                .putExtra(AppConstants.keyOpenTime, 5678L);
        Intent prayer = shadowOf(AppStart.open(AppStart.launch(cityTap))).getNextStartedActivity();
        assertEquals(PrayerTimesActivity.class.getName(), prayer.getComponent().getClassName());
        // The widget bundle value is passed on, so PrayerTimesActivity knows the city was tapped.
        assertEquals(AppConstants.bundleSalatCity, prayer.getStringExtra(AppConstants.keyWidgetBundle));
    }

    @Test
    public void makruhWindowAtNoonShowsOneRange() {
        // Half an hour east of Dhaka's zone, noon falls after 12:00: the makruh minutes are 12:xx.
        DeviceClock.saveCity(app, "Dhaka", 23.8103f, 90.4125f, 6.5f);
        // Sets the device clock to three minutes before prayer time index 2 of the saved Dhaka
        // city, which falls inside the makruh window.
        DeviceClock.setToPrayer(app, 2, -3);
        AppUtils.savePreferenceBoolean(app, "language_activity", true);
        HomeActivity home = AppStart.open(AppStart.launch(AppStart.launcherIntent()));
        tickHeader();

        assertEquals("মাকরূহ", text(home, R.id.tvPrayerName));
        String range = text(home, R.id.tvPrayerTime);
        // The regex wants two Bengali-digit times joined by a dash, both in hour 12, which is a
        // single range.
        assertTrue(range, range.matches("১২:[০-৯]{2}-১২:[০-৯]{2}"));
    }

    // ---- the way Android and the user do it ----

    /** The header service ticks as it does every minute while Home is shown. */
    private void tickHeader() {
        // Started services are queued on the shadow application. Any that are not the header
        // service are dropped until it is found.
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (HomeHeaderService.class.getName().equals(service.getComponent().getClassName())) {
                // Builds the service from the queued intent and runs one start command with flags
                // 0 and start id 1, standing in for one minute's tick.
                Robolectric.buildService(HomeHeaderService.class, service).create().startCommand(0, 1);
                return;
            }
        }
        // Reaching this line means the queue ran dry without the header service.
        throw new AssertionError("Home did not start its header service");
    }

    /**
     * Reads only the children the grid has attached, in layout order, so tiles off screen are not
     * included.
     */
    private static List<String> tileTitles(HomeActivity home) {
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) tile(home, i).findViewById(R.id.tvName)).getText().toString());
        }
        return titles;
    }

    private static View tile(HomeActivity home, int position) {
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
        // works only for visible tiles.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Long-presses the first view and moves the finger over the second, in small steps. */
    private static void drag(RecyclerView grid, View from, View to) {
        // The touch starts at the centre of the source tile.
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        // A tile swaps once the dragged one has passed its far edge.
        float toX = to.getLeft() + to.getWidth() * 0.75f, toY = to.getTop() + to.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // All events share the down time. A full second of looper time after ACTION_DOWN is long
        // enough for the long press that starts the drag.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Ten moves step evenly towards the target; at step 5, for example, the finger is halfway.
        // Each is followed by 100 ms of looper time so the grid can swap and animate.
        for (int step = 1; step <= 10; step++) {
            long t = SystemClock.uptimeMillis();
            grid.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE,
                    x + (toX - x) * step / 10, y + (toY - y) * step / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        long up = SystemClock.uptimeMillis();
        // The finger lifts at the target, and a last second lets the drop and its animations
        // finish.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
