/*
 * ListView that hosts an IndexOverlay: it paints the overlay over its own content, forwards size
 * changes and adapters to it, and offers each touch to the overlay before normal list handling.
 * Flings seen by a lazily built GestureDetector tell the overlay to show itself. The fast-scroll
 * setting creates or drops the overlay instead of using ListView's built-in fast scroller.
 */
package com.melvolio.quran.necessary.woozzu;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class IndexableListView extends ListView {

    private boolean fastScrollEnabled = false;
    private IndexOverlay indexOverlay = null;
    private GestureDetector gestureDetector = null;

    public IndexableListView(Context context) {
        super(context);
        // Every constructor builds the overlay, so it is active even though fastScrollEnabled
        // starts false.
        indexOverlay = new IndexOverlay(getContext(), this);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        indexOverlay = new IndexOverlay(getContext(), this);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        indexOverlay = new IndexOverlay(getContext(), this);
    }

    @Override
    public boolean isFastScrollEnabled() {
        return fastScrollEnabled;
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;
        if (fastScrollEnabled) {
            if (indexOverlay == null) {
                // A fresh overlay has no bounds until the next onSizeChanged, so it draws nothing
                // before then.
                indexOverlay = new IndexOverlay(getContext(), this);
            }
        } else {
            if (indexOverlay != null) {
                indexOverlay = null;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The overlay is painted after the list so it sits on top of the rows.
        super.draw(canvas);

        // Overlay index bar
        if (indexOverlay != null) {
            indexOverlay.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Intercept ListView's touch event
        if (indexOverlay != null) {
            // When the overlay consumes the event, neither the gesture detector nor ListView sees
            // it, so dragging on the strip does not scroll the list.
            if (indexOverlay.handleTouch(ev)) {
                return true;
            }
        }

        // Escape from the touch event trap of more detected GestureDetector
        if (gestureDetector == null) {// initial setup
            // Built on the first touch that gets past the overlay and reused afterwards.
            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // Show the index bar if we didn't use up (came here)
                    if (indexOverlay != null) {
                        indexOverlay.onScrollStarted();
                    }
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            });
        }
        // The detector only watches the stream; its result is ignored and the event still goes to
        // ListView below.
        gestureDetector.onTouchEvent(ev);
        // the end of escape from the touch event trap of more detected
        // GestureDetector

        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);

        if (indexOverlay != null) {
            // Forwarded after super so the overlay reads sections from the adapter the list now
            // holds.
            indexOverlay.setAdapter(adapter);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (indexOverlay != null) {
            indexOverlay.updateBounds(w, h, oldw, oldh);
        }
    }

}
