/*
 * Interception watches each touch from its down event. A down within edgeSize of an enabled edge
 * makes a candidate. Once the move passes the touch slop outwards and is more sideways than
 * vertical, the layout takes the stream and onTouchEvent moves the content's translationX with the
 * finger. On release, distance and fling speed decide whether slideTo animates to the full width
 * and then calls host.onSwipedBack, or slides back to 0. Until setContentView is called, every
 * touch passes through.
 */
package com.utils.swipeback;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a screen's content and lets a horizontal drag that starts at the chosen edge slide it
 * away. Released past 40 percent of the width, or flung outwards, the content slides out and the
 * host closes the screen; otherwise it slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Bit flags: setEdgeOrientation(EDGE_LEFT | EDGE_RIGHT), which is 3, enables both edges.
     */
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 2;

    private static final float CLOSE_FRACTION = 0.4f;
    private static final int DEFAULT_EDGE_DP = 20;
    private static final long SLIDE_MILLIS = 200;

    /**
     * How far in from the edge a drag may start: a part of the width, or none.
     */
    public static class EdgeMode {
        public static final EdgeMode MAX = new EdgeMode(1f);
        public static final EdgeMode MED = new EdgeMode(0.5f);
        public static final EdgeMode ONE_FOURTH = new EdgeMode(0.25f);
        public static final EdgeMode ONE_FIFTH = new EdgeMode(0.2f);
        public static final EdgeMode NO_EDGE = new EdgeMode(0f);

        /**
         * Multiplied by the current width in edgeSize; NO_EDGE gives 0, which turns swiping off.
         */
        final float widthFraction;

        protected EdgeMode(float widthFraction) {
            this.widthFraction = widthFraction;
        }
    }

    /**
     * The screen that owns the layout.
     */
    public interface Host {
        boolean canSwipeBack();

        void onSwipedBack();
    }

    private final Host host;
    private final int touchSlop;
    private final int minFlingVelocity;
    private View content;
    private int edgeOrientation = EDGE_LEFT;
    private EdgeMode edgeMode;

    /**
     * Holds EDGE_LEFT or EDGE_RIGHT while the current touch may still become a swipe, and 0
     * otherwise.
     */
    private int dragEdge;
    private boolean dragging;
    /**
     * Once dragging starts, downX is shifted by the slop so that it marks the finger position at
     * which the offset is 0.
     */
    private float downX;
    private float downY;
    private VelocityTracker velocityTracker;

    public SwipeBackLayout(Context context, Host host) {
        super(context);
        this.host = host;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // Eight times the system minimum, so only a fast flick closes the screen.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
    }

    /**
     * EDGE_LEFT, EDGE_RIGHT or both.
     */
    public void setEdgeOrientation(int orientation) {
        edgeOrientation = orientation;
    }

    public void setEdgeLevel(EdgeMode edgeMode) {
        this.edgeMode = edgeMode;
    }

    /**
     * Makes the view the content that a swipe moves.
     */
    public void setContentView(View view) {
        if (content != null) {
            removeView(content);
        }
        // A view can have only one parent, so it is detached from its current one first, as with
        // the decor child in BaseActivity.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        content = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int edgeSize() {
        if (edgeMode == null) {
            // 20 dp rounded to pixels, for example 40 at density 2.
            return (int) (DEFAULT_EDGE_DP * getResources().getDisplayMetrics().density + 0.5f);
        }
        // For example, ONE_FOURTH on a 1080 pixel width gives 270.
        return (int) (getWidth() * edgeMode.widthFraction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (content == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a candidate that is not yet dragging is checked here; after that,
                // onTouchEvent handles the moves.
                if (dragEdge != 0 && !dragging) {
                    velocityTracker.addMovement(event);
                    checkDragStart(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragEdge = 0;
                break;
        }
        // Returning true takes the rest of the gesture from the children, which receive a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (content == null) {
            return false;
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch.
                startTracking(event);
                // Claims the stream only when the down was at an enabled edge, so that later moves
                // arrive here.
                return dragEdge != 0;
            case MotionEvent.ACTION_MOVE:
                if (dragEdge != 0 && !dragging) {
                    checkDragStart(event);
                }
                if (dragging) {
                    // A left-edge drag 300 pixels past downX moves the content 300 to the right;
                    // an overshoot to the left stays at 0.
                    content.setTranslationX(offsetFor(event.getX() - downX));
                }
                return dragEdge != 0;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    release();
                }
                dragEdge = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A cancelled drag slides back and never closes.
                    slideTo(0, false);
                }
                dragEdge = 0;
                dragging = false;
                return true;
        }
        return false;
    }

    private void startTracking(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        dragging = false;
        dragEdge = 0;
        int edge = edgeSize();
        if (edge > 0 && host.canSwipeBack()) {
            // Left is tested first, so if the strip is wider than half the width, a down in the
            // overlap goes to the left edge.
            if ((edgeOrientation & EDGE_LEFT) != 0 && downX <= edge) {
                dragEdge = EDGE_LEFT;
            } else if ((edgeOrientation & EDGE_RIGHT) != 0 && downX >= getWidth() - edge) {
                dragEdge = EDGE_RIGHT;
            }
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
    }

    private void checkDragStart(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        boolean outwards = dragEdge == EDGE_LEFT ? dx > touchSlop : dx < -touchSlop;
        if (outwards && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            // Shifting the origin by the slop makes the offset start at 0 instead of jumping by
            // the slop.
            downX = event.getX() - (dragEdge == EDGE_LEFT ? touchSlop : -touchSlop);
            if (getParent() != null) {
                // Stops ancestors, such as scrolling parents, from taking the gesture once it is a
                // swipe.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * The drag distance, kept on the side the edge opens to.
     */
    private float offsetFor(float dx) {
        return dragEdge == EDGE_LEFT ? Math.max(0, Math.min(dx, getWidth())) : Math.min(0, Math.max(dx, -getWidth()));
    }

    private void release() {
        velocityTracker.computeCurrentVelocity(1000);
        float velocity = velocityTracker.getXVelocity();
        float offset = content.getTranslationX();
        int direction = dragEdge == EDGE_LEFT ? 1 : -1;
        // Either rule closes the screen. On a 1000 pixel width an offset of 450 passes the 400
        // threshold; a shorter drag also closes if its outward velocity exceeds minFlingVelocity.
        boolean close = Math.abs(offset) > getWidth() * CLOSE_FRACTION || velocity * direction > minFlingVelocity;
        dragging = false;
        slideTo(close ? direction * getWidth() : 0, close);
    }

    private void slideTo(float translationX, final boolean close) {
        // onSwipedBack runs only after the slide-out finishes, so the content is off screen when
        // the host closes.
        content.animate().translationX(translationX).setDuration(SLIDE_MILLIS).withEndAction(() -> {
            if (close) {
                host.onSwipedBack();
            }
        }).start();
    }
}
