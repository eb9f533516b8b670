/*
 * Turns each incoming Firebase Cloud Messaging message into one system notification, with a tap
 * action chosen by the data payload. onMessageReceived takes an optional url or playstore key from
 * the data map and the title and body from the notification part, then passes all four strings to
 * showNotification. That method builds the tap Intent: PushNotificationActivity for a url, a store
 * page for a playstore id, and Splash otherwise. It then posts the notification. The url is also
 * stored in AppConstants.pendingCity, which PushNotificationActivity falls back to when its intent
 * has no url.
 */
package com.melvirex;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melvolio.quran.R;
import com.melvolio.salattime.Splash;
import com.utils.AppConstants;

/**
 * Push Notification Feature
 */

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // These start as empty strings rather than null, so the equalsIgnoreCase calls in
        // showNotification work when no data key matches. An empty type selects the Splash branch.
        String type = "";
        String value = "";
        String noticeTitle = "";
        String noticeBody = "";

        if (remoteMessage.getData().size() > 0) {

            Log.e("jordan 1", remoteMessage.getData().get("title") + " @ " + remoteMessage.getData().get("body") + " @ " + remoteMessage.getData().get("url"));


            // A data map with both keys yields type "url", and its playstore value is ignored.
            if (remoteMessage.getData().get("url") != null) {
                type = "url";
                value = remoteMessage.getData().get("url");

            } else if (remoteMessage.getData().get("playstore") != null) {
                type = "playstore";
                value = remoteMessage.getData().get("playstore");
            }
        }
        // The title and body stay empty when the message carries only data.
        if (remoteMessage.getNotification() != null) {
            noticeTitle = remoteMessage.getNotification().getTitle();
            noticeBody = remoteMessage.getNotification().getBody();
            Log.e("jordan-2", remoteMessage.getNotification().getTitle() + " @ " + remoteMessage.getNotification().getBody() + " @ " + remoteMessage.getNotification().getClickAction());

        }
        showNotification(noticeTitle, noticeBody, type, value);
    }

    public void showNotification(String title, String messageBody, String type, String value) {
        Intent intent;


        if (type.equalsIgnoreCase("url")) {
            AppConstants.pendingCity = value;
            intent = new Intent(this, PushNotificationActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("body", messageBody);
            intent.putExtra(type + "", value + "");
        } else if (type.equalsIgnoreCase("playstore")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + value));
        } else {
            intent = new Intent(this, Splash.class);
        }

        Log.e("jordan", title + "  " + messageBody + "  " + type + "  " + value);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notify_icon)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each notification replace the previous one. Request code 0 with
        // FLAG_UPDATE_CURRENT makes the shared PendingIntent take the newest intent's extras.
        notificationManager.notify(0, notificationBuilder.build());
    }


}
