/*
 * Drives push messages through their real path under Robolectric. deliver resolves the
 * messaging-event intent to the service declared in the manifest, runs that service, and returns
 * the last notification posted. tap reads the intent that the notification's content PendingIntent
 * would start. Each test then checks where that intent leads: a web page for a url extra, the
 * store for a playstore extra, and the Splash screen otherwise.
 */
package com.melvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.melvolio.quran.R;
import com.melvolio.salattime.Splash;
import com.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushWithUrlShowsTheNoticeAndOpensThePage() {
        Notification notice = deliver(new Intent()
                .putExtra("gcm.notification.title", "Ramadan timetable")
                .putExtra("gcm.notification.body", "This year's sahri and iftar times")
                .putExtra("url", "https://example.org/ramadan"));
        assertEquals("Ramadan timetable", shadowOf(notice).getContentTitle());
        assertEquals("This year's sahri and iftar times", shadowOf(notice).getContentText());
        Intent opened = tap(notice);
        assertEquals(PushNotificationActivity.class.getName(), opened.getComponent().getClassName());

        AppConstants.pendingCity = ""; // a tap after the app's process was killed: the field is back at its start value
        PushNotificationActivity page = Robolectric.buildActivity(PushNotificationActivity.class, opened).setup().get();
        // Runs pending main-thread tasks before the WebView's last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.org/ramadan", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void pushWithStoreOpensTheStoreAndPlainPushOpensTheApp() {
        Intent store = tap(deliver(new Intent().putExtra("playstore", "com.example.other")));
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The playstore extra becomes a market details link for that package.
        assertEquals("market://details?id=com.example.other", store.getDataString());

        // A push with neither a url nor a playstore extra opens the app's launch screen.
        Intent plain = tap(deliver(new Intent().putExtra("gcm.notification.title", "Jumu'ah Mubarak")));
        assertEquals(Splash.class.getName(), plain.getComponent().getClassName());
    }

    /**
     * Delivers a push as the platform does: the message intent starts the service the manifest
     * registers for it. Returns the notification it posts.
     */
    private Notification deliver(Intent message) {
        message.setAction("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(message, 0);
        // Fails unless the first service resolved for the action is the messaging service class.
        assertEquals(MyFirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);
        // startCommand hands over the intent as the platform's start would, and the service posts
        // its notification from it.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertTrue("no notification", posted.size() > 0);
        // Takes the last notification posted, so a second delivery within one test returns its own
        // notice rather than the first.
        return posted.get(posted.size() - 1);
    }

    /** What a tap on the notification opens. */
    private static Intent tap(Notification notice) {
        // Reads the intent stored in the PendingIntent without firing it.
        return shadowOf(notice.contentIntent).getSavedIntent();
    }
}
