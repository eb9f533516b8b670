/*
 * Refreshes the home header through HomeFragment.refreshHeader while the screen is on. One
 * receiver is registered for screen on and off and, while the device is interactive, also for
 * minute ticks and time changes. Each broadcast it receives is passed to onStartCommand, which
 * routes it. Screen off re-registers the receiver with only the screen filter so ticks stop;
 * screen on adds the time filters back and refreshes at once. A stop action unregisters the
 * receiver and stops the service.
 */
package com.melvolio.home;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

public class HomeHeaderService extends Service {

    private String logTag = "DREG";

    private IntentFilter screenFilter;
    private IntentFilter timeTickFilter;
    private IntentFilter timeSetFilter;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sends every broadcast into onStartCommand with zero flags and start id.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onStartCommand(intent, 0, 0);
        }
    };

    private void updateNotifications() {
        try {
            // Exceptions from the refresh are swallowed so the service keeps running.
            HomeFragment.refreshHeader();
        } catch (Exception e) {
            // Fail silently.
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, screenFilter);

        timeSetFilter = new IntentFilter();
        timeSetFilter.addAction(Intent.ACTION_TIME_CHANGED);

        timeTickFilter = new IntentFilter();
        timeTickFilter.addAction(Intent.ACTION_TIME_TICK);

        PowerManager myPM = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (myPM != null) {
            // isInteractive exists from API 20 and older versions use isScreenOn. If the screen is
            // off at creation, only the screen filter is active until the next screen-on
            // broadcast.
            if (Build.VERSION.SDK_INT >= 20 && myPM.isInteractive() ||
                    Build.VERSION.SDK_INT < 20 && myPM.isScreenOn()) {
                registerReceiver(screenReceiver, timeTickFilter);
                registerReceiver(screenReceiver, timeSetFilter);
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            // In a try because stopForegroundService may already have unregistered the receiver.
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            // Fail silently.
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent i, int flags, int startID) {
        String action = (i == null) ? null : i.getAction();
        // A null intent, as on a START_STICKY restart, or a missing action counts as a tick and
        // refreshes the header.
        if (action == null) {
            action = Intent.ACTION_TIME_TICK;
        }
        switch (action) {
            case "ACTION_STOP_FOREGROUND_SERVICE":
                stopForegroundService();
                break;
            case Intent.ACTION_SCREEN_OFF:
                // unregisterReceiver drops every filter of this receiver, so re-registering only
                // screenFilter stops tick and time-change delivery while the screen is off.
                unregisterReceiver(screenReceiver);
                registerReceiver(screenReceiver, screenFilter);
                break;
            case Intent.ACTION_SCREEN_ON:
                // Unregistering first means the tick and time filters are not registered twice.
                unregisterReceiver(screenReceiver);
                registerReceiver(screenReceiver, screenFilter);
                registerReceiver(screenReceiver, timeTickFilter);
                registerReceiver(screenReceiver, timeSetFilter);
                // Falls through to refresh the header.
            case Intent.ACTION_USER_PRESENT:
            case Intent.ACTION_TIME_CHANGED:
            case Intent.ACTION_TIME_TICK:
            default:
                updateNotifications();
                break;
        }
        // START_STICKY asks the system to recreate the service after it is killed; the restart
        // arrives here with a null intent.
        return START_STICKY;
    }

    private void stopForegroundService() {
        Log.d(logTag, "Stop foreground service.");
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            // Fail silently.
        }
        try {
            stopForeground(true);
        } catch (Exception e) {
            // Fail silently.
        }
        try {
            stopSelf();
        } catch (Exception e) {
            // Fail silently.
        }
    }
}
