/*
 * Sends synthetic horizontal drags to InfoActivity's decor view to test swipe-back. A drag from
 * mid-screen, or one from the left edge that covers only a fifth of the width, leaves the activity
 * open, while an edge drag to 80% of the width finishes it.
 */
package com.utils.swipeback;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melvolio.salattime.InfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SwipeBackTest {

    private static void drag(View root, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten equal steps, 30 ms apart, all at y 300; for example 2 to 0.8 × width moves 0.08
            // × width per step.
            float x = fromX + (toX - fromX) * i / 10;
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, toX, 300, 0));
        // Runs up to a second of main-looper time, so work posted after the release can finish the
        // activity before the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void dragFromTheLeftEdgeClosesTheScreen() {
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();

        // a drag that starts away from the edge, or stops short, leaves the screen open
        drag(decor, width / 2f, width);
        assertFalse(activity.isFinishing());
        drag(decor, 2, width * 0.2f);
        assertFalse(activity.isFinishing());

        drag(decor, 2, width * 0.8f);
        assertTrue(activity.isFinishing());
    }
}
