/*
 * Static helpers that register the repeating alarm firing AlarmReceiver and supply the
 * notification manager and request code the receiver uses. scheduleDailyAlarm starts one minute
 * after the call on the elapsed-time clock. scheduleMorningAlarm starts at the next 08:09 local
 * time on the wall clock. Both repeat daily and build their PendingIntent with the same
 * requestCode and FLAG_UPDATE_CURRENT.
 */
package com.melvolio.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import java.util.Calendar;

public class AlarmScheduler {

    /**
     * This value is the broadcast request code here and the notification id in AlarmReceiver, so
     * changing it changes both.
     */
    public static int requestCode = 100;


    public static void scheduleDailyAlarm(Context context) {
        try {
            PendingIntent alarmIntent = createBroadcastIntent(context);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // ELAPSED_REALTIME counts from boot, and the WAKEUP variant wakes the device.
                // Since API 19 setRepeating alarms may be delivered inexactly.
                alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 60000L, AlarmManager.INTERVAL_DAY, alarmIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns today at 08:09:00 local time, or tomorrow if that moment has passed. Called at 10:00
     * it gives tomorrow's 08:09, and at 07:00 the same day's; milliseconds keep the current value.
     */
    private static Calendar getNextAlarmTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 9);
        calendar.set(Calendar.SECOND, 0);
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DATE, 1);
        }
        return calendar;
    }

    private static PendingIntent createBroadcastIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The action is the current time, so PendingIntents from separate calls never match each
        // other.
        intent.setAction(Long.toString(System.currentTimeMillis()));
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Enables the AlarmBootReceiver component without killing the app, and the setting persists
     * across restarts.
     */
    public static void enableBootReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, AlarmBootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static void scheduleMorningAlarm(Context context) {
        try {
            Calendar calendar = getNextAlarmTime();
            PendingIntent alarmIntent = createBroadcastIntent(context);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
