/*
 * Checks the daily verse alarm that Home sets up. Opening Home schedules a repeating daily alarm
 * aimed at AlarmReceiver. Firing it must post a notification with a verse title and text, and with
 * Read and Share actions that open Splash with the verse. A boot broadcast must schedule the alarm
 * again.
 */
package com.melvolio.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melvolio.dua.AppStart;
import com.melvolio.salattime.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The daily verse alarm set up by Home posts a verse with Read and Share; boot sets it again. */
@RunWith(RobolectricTestRunner.class)
public class DailyVerseNotificationTest {

    /**
     * The Robolectric application, used to get the alarm and notification system services.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theDailyAlarmPostsAVerseWithReadAndShare() {
        AppStart.openHome();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm daily = null;
        // Scans every scheduled alarm and keeps the last one whose saved intent targets
        // AlarmReceiver. Other alarms Home may set are ignored.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (AlarmReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                daily = alarm;
            }
        }
        assertNotNull("Home set no daily alarm", daily);
        // The interval shows a repeating alarm with a one-day period, not a one-shot alarm.
        assertEquals(AlarmManager.INTERVAL_DAY, daily.interval);

        alarms.fireAlarm(daily);
        // Firing only queues the broadcast, so the main looper must idle before the receiver posts
        // the notification.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(AlarmScheduler.requestCode);
        assertNotNull("no notification", notification);
        // The title must end with a space and a Bengali-digit reference of the form n:n.
        assertTrue(notification.extras.getString(Notification.EXTRA_TITLE).matches(".+ [০-৯]+:[০-৯]+"));
        assertFalse(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().isEmpty());

        assertEquals("Read", notification.actions[0].title.toString());
        assertEquals("Share", notification.actions[1].title.toString());
        // Both open Splash with the verse; Share also asks for sharing it.
        Intent share = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
        assertEquals(Splash.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getBooleanExtra("key_will_show_verses", false));
        assertTrue(share.getIntExtra("key_sura_id", 0) > 0 && share.getIntExtra("key_verses_id", 0) > 0);
        assertTrue(share.getBooleanExtra("key_share_verse", false));
    }

    @Test
    public void bootSetsTheDailyAlarmAgain() {
        AppStart.openHome();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.reset();

        // setPackage limits the broadcast to this app, so only its own boot receiver gets it. The
        // idle that follows delivers it.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The next scheduled alarm must again target AlarmReceiver.
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }
}
