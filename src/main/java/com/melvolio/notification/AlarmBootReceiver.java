package com.melvolio.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Enabled by AlarmScheduler.enableBootReceiver. Alarms do not survive a reboot, so the daily verse
 * alarm is set again once the device has booted.
 */
public class AlarmBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            AlarmScheduler.scheduleMorningAlarm(context);
        }
    }
}
