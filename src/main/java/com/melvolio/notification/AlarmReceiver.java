/*
 * Turns an alarm broadcast into at most one verse notification per calendar day. onReceive checks
 * today's date against the one saved in preferences, saves it, and creates the channel.
 * pickRandomVerse then picks a sura and verse from a bundled JSON list and fills the title and
 * text fields. Only after that does buildNotification make the notification, whose content, Read
 * and Share intents open Splash with the sura and verse ids. The fields carry state between these
 * steps, so pickRandomVerse must run before buildNotification.
 */
package com.melvolio.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvolio.database.AppDatabase;
import com.melvolio.notification.model.SuraVerse;
import com.melvolio.quran.R;
import com.melvolio.quran.model.SuraInfo;
import com.melvolio.quran.model.VerseItem;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.melvolio.salattime.Splash;
import com.utils.AppConstants;
import com.utils.AppUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {

    private String logTag = "DREG_ALARM";
    /**
     * One Intent is reused for the content, Read and Share pending intents, and each
     * createContentIntent call rewrites its extras and action.
     */
    private Intent alarmIntent;
    /**
     * It is reset at the start of each onReceive and set only after the title and text are filled,
     * and it decides whether anything is posted.
     */
    private boolean hasVerse;
    private CharSequence notificationTitle;
    private CharSequence notificationText;
    private int suraId;
    private int verseId;

    private void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // Notification channels exist only on API 26+
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id "default" must match the channel id passed to NotificationCompat.Builder in
        // buildNotification. Creating an existing channel again only updates its name and
        // description.
        NotificationChannel channel = new NotificationChannel("default", context.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(context.getResources().getString(R.string.channel_desc));
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            hasVerse = false;
            Log.d(logTag, "onReceive: " + context.getClass().getCanonicalName());

            String calendarDateTime = AppUtils.getPreferenceString(context, AppConstants.keyNotifCalendarTime);
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The day key is the local date as yyyy-MM-dd, so every later alarm on the same day
            // matches the saved key and returns at once.
            String currentCalendarDate = sdf.format(cal.getTime());
            // At most one notification per day
            if (calendarDateTime.equals(currentCalendarDate)) {
                return;
            }
            Log.d(logTag, "onReceive_comes");
            // The date is saved before the verse is picked, so a failed pick still uses up that
            // day's notification.
            AppUtils.savePreferenceString(context, AppConstants.keyNotifCalendarTime, currentCalendarDate);

            createNotificationChannel(context);

            alarmIntent = new Intent(context, Splash.class);
            // Errors while picking are swallowed, leaving hasVerse false so nothing is posted.
            try {
                pickRandomVerse(context);
            } catch (Exception ignored) {
            }
            if (hasVerse) {
                Notification notification = buildNotification(context, createContentIntent(context, false)).build();
                hideRightIcon(context, notification);
                // Posting with the fixed requestCode as the id replaces an earlier notification
                // from this receiver that is still shown.
                AlarmScheduler.getNotificationManager(context).notify(AlarmScheduler.requestCode, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the framework's "right_icon" view id at runtime and hides it in the notification's
     * RemoteViews. getIdentifier returns 0 when the platform has no such id, and then nothing
     * changes.
     */
    private void hideRightIcon(Context context, Notification notification) {
        final Class<?> notificationClass = android.R.class;
        final int id = context.getResources().getIdentifier("right_icon", "id", notificationClass.getPackage().getName());
        if (id != 0) {
            // From Android 7 the builder leaves the content views null, so there is nothing to hide.
            if (notification.contentView != null)
                notification.contentView.setViewVisibility(id, View.INVISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && notification.bigContentView != null) {
                notification.bigContentView.setViewVisibility(id, View.INVISIBLE);
            }
        }
    }

    /**
     * Fills the shared alarmIntent with verse extras and launch flags and wraps it as an activity
     * PendingIntent. NEW_TASK with CLEAR_TASK starts Splash in a fresh task. FLAG_UPDATE_CURRENT
     * would overwrite the extras of a matching earlier PendingIntent.
     */
    private PendingIntent createContentIntent(Context context, boolean share) {
        alarmIntent.putExtras(buildExtras(share));
        alarmIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A unique action keeps each PendingIntent distinct. The share flag is part of it, so Read
        // and Share, made in the same millisecond, do not share one PendingIntent and its extras.
        alarmIntent.setAction(Long.toString(System.currentTimeMillis()) + share);
        return PendingIntent.getActivity(context, AlarmScheduler.requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * suraId and verseId are read at call time, so pickRandomVerse must have set them.
     * key_share_verse is added only for Share; otherwise it is absent rather than false.
     */
    private Bundle buildExtras(boolean share) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_will_show_verses", true);
        bundle.putLong(AppConstants.keyOpenTime, System.currentTimeMillis());
        bundle.putInt("key_sura_id", suraId);
        bundle.putInt("key_verses_id", verseId);
        if (share)
            bundle.putBoolean("key_share_verse", true);
        return bundle;
    }

    private void pickRandomVerse(Context context) {
        AppHelper.initAppLanguage(context);
        File databaseTranslation = new File(AppConfig.databaseDir, AppConfig.translationFolderName + ".db");
        // Only the "bn" translation can be restored from the bundled copy, and any other missing
        // translation ends in showFallback.
        if (!databaseTranslation.exists() && AppConfig.translationFolderName.equals("bn")) {
            AppHelper.copyBundledDatabase(context);
        }
        if (databaseTranslation.exists()) {
            AppDatabase.initFilesDatabase(context);
            Gson gson = new Gson();
            Type type = new TypeToken<List<SuraVerse>>() {
            }.getType();
            // Gson returns null for empty input, which leads to the fallback path. An empty JSON
            // array instead makes nextInt(0) throw below, which the caller catches.
            List<SuraVerse> list = gson.fromJson(AppUtils.readAssetFile(context, "json_files/notif_surah.json"), type);
            if (list != null) {

                // For a list of 10 pairs, nextInt(10) gives an index from 0 to 9, and both ids
                // come from that same pair.
                int randIndex = new Random().nextInt(list.size());
                suraId = list.get(randIndex).getSuraId();
                verseId = list.get(randIndex).getVerseId();
                SuraInfo suraInfo = AppDatabase.getSuraInfo(String.valueOf(suraId));
                VerseItem verseItem = AppDatabase.getVerse(AppHelper.getStringPref(context, AppConfig.translationTablePrefKey), verseId, suraId);

                // For sura 2, verse 255, "2:255" goes through toBanglaNumerals and is appended to
                // the trimmed sura name.
                notificationTitle = suraInfo.getName().trim() + " " + AppUtils.toBanglaNumerals(suraId + ":" + verseId);
                notificationText = verseItem.getArabicText().trim();
                hasVerse = true;
            } else {
                showFallback(context);
            }
        } else {
            showFallback(context);
        }
    }

    private void showFallback(Context context) {
    }

    /**
     * Takes the title and text from the fields set by pickRandomVerse, and BigTextStyle lets a
     * long verse expand. It calls createContentIntent twice more for the action buttons, and each
     * call rewrites alarmIntent.
     */
    public NotificationCompat.Builder buildNotification(Context context, PendingIntent intent) {
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_notif_large);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default");

        builder.setContentIntent(intent);
        builder.setSmallIcon(R.mipmap.ic_notif_small);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setColor(ContextCompat.getColor(context, R.color.white888));
        }

        builder.setLargeIcon(bm);
        builder.setSubText(context.getResources().getString(R.string.app_name)).setWhen(0L);
        builder.setDefaults(-1);
        builder.setContentTitle(notificationTitle);
        builder.setContentText(notificationText);

        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText));

        // On API 26 and above the channel's IMPORTANCE_HIGH takes the place of this priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        } else {
            builder.setPriority(2);
        }

        builder.addAction(R.drawable.ic_read_action, "Read", createContentIntent(context, false));
        builder.addAction(R.drawable.ic_share_action, "Share", createContentIntent(context, true));
        // Auto-cancel removes the notification when its body is tapped.
        builder.setAutoCancel(true);


        return builder;
    }
}
