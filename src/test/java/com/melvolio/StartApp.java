package com.melvolio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.StandInServer;
import java.time.Duration;
import java.util.List;

/**
 * The start program: does what Android does for a user. It sends the manifest's LAUNCHER intent (and then, with
 * -Dactivity=class and -Dextras=key=value,i:key=number, starts that registered screen), runs the main looper
 * so each started screen is created in turn, with the services it starts, then prints the class and the
 * visible texts of the screen it lands on and writes target/start.png. The app's remote data comes from the
 * stand-in server, started here and set as this JVM's proxy. Run by the README's start command; not part of
 * the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        server.useAsProxy();
        // the app is started from the launcher first, as a user would have done before reaching any screen
        Activity activity = follow(launcherIntent());
        if (!System.getProperty("activity", "").isEmpty()) activity = follow(namedIntent());
        System.out.println("Screen: " + activity.getClass().getName() + "  title: " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
        server.stop();
    }

    /** Creates the screen of the intent and each screen it opens in turn; returns the last one. */
    private static Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("Started: " + screen.getName());
            activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
            intent = null;
            // a screen may load on a background thread before it opens the next: wait a few seconds for it
            for (int i = 0; i < 100 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                for (Intent service; (service = shadowOf(activity).getNextStartedService()) != null; ) {
                    Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                    Robolectric.buildService(type, service).create().startCommand(0, 1);
                }
                intent = shadowOf(activity).getNextStartedActivity();
                while (intent != null && intent.getComponent() == null) {
                    System.out.println("Started outside the app: " + intent);
                    intent = shadowOf(activity).getNextStartedActivity();
                }
                if (intent == null) Thread.sleep(30);
            }
        }
        return activity;
    }

    private static Intent launcherIntent() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        return launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    }

    private static Intent namedIntent() {
        String name = System.getProperty("activity");
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        for (String extra : System.getProperty("extras", "").split(",")) {
            int eq = extra.indexOf('=');
            if (eq < 0) continue;
            String key = extra.substring(0, eq);
            if (key.startsWith("i:")) intent.putExtra(key.substring(2), Integer.parseInt(extra.substring(eq + 1)));
            else intent.putExtra(key, extra.substring(eq + 1));
        }
        return intent;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
