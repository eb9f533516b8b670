/*
 * Draws a vertical strip of section labels along the right edge of a ListView and turns touches on
 * that strip into jumps to the matching list position. The host view forwards its size changes to
 * updateBounds, its draw pass to draw, its touches to handleTouch and fling starts to
 * onScrollStarted. A four-value state (hidden, showing, visible, hiding) decides whether touches
 * are accepted. A Handler posting message 0 drives the timed moves between those states. The
 * section labels and positions come from the adapter when it implements SectionIndexer.
 */
package com.melvolio.quran.necessary.woozzu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;

@SuppressLint("HandlerLeak")
public class IndexOverlay {

    private Context context = null;
    private ListView listView = null;
    private SectionIndexer sectionIndexer = null;
    private String[] sections = null;
    /**
     * Strip rectangle in view pixels; stays null until updateBounds runs, and draw does nothing
     * while it is null.
     */
    private RectF bounds;
    private float density = 1f;
    private float scaledDensity = 1f;
    /**
     * Label opacity from 0 to 1, multiplied by 255 when the text paint is set up.
     */
    private float alpha;
    /**
     * Starts at 0, which is STATE_HIDDEN, so a first ACTION_DOWN is ignored until onScrollStarted
     * moves the overlay out of hidden.
     */
    private int state = 0;

    private float indexWidth;
    private float indexMargin;

    /**
     * Index of the section under the finger while dragging, or -1 when no drag is active.
     */
    private int selectedSection = -1;
    private boolean dragging = false;

    public IndexOverlay(Context context, ListView listView) {
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

        this.listView = listView;
        this.context = context;

        // Picks up sections from whatever adapter the list holds at construction; if it has none
        // yet, the host's later setAdapter call supplies them.
        setAdapter(this.listView.getAdapter());

        // The 35 dp strip width in pixels, e.g. 105 px on a density-3 screen; the margin is zero,
        // so the strip touches the right, top and bottom edges.
        indexWidth = 35 * density;
        indexMargin = 0 * density;
    }

    // //////////////////////////////////////////////////////////////////////////
    // Events
    // //////////////////////////////////////////////////////////////////////////

    public void draw(Canvas canvas) {
        if (bounds == null)
            return;
        Paint paint = new Paint();

        // Box
        paint.setColor(Color.BLACK);
        paint.setAlpha((int) ((alpha) * 0));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(bounds, 5 * density, 5 * density, paint);

        // Sections
        if (sections != null && sections.length > 0) {
            // Setup paint
            paint = new Paint();
            paint.setColor(Color.parseColor("#243a02"));
            paint.setAlpha((int) (255 * alpha));
            paint.setAntiAlias(true);
            paint.setTextSize(12 * scaledDensity);

            // Splits the usable height evenly; e.g. a 700 px strip with 7 labels gives 100 px
            // rows.
            float sectionHeight = (bounds.height() - 2 * indexMargin) / sections.length;
            // Vertical gap that centres one text line in its row; ascent is negative, so descent
            // minus ascent is the line height.
            float paddingTop = (sectionHeight - (paint.descent() - paint.ascent())) / 2;
            for (int i = 0; i < sections.length; i++) {
                float paddingLeft = (indexWidth - paint.measureText(sections[i])) / 2;
                // Subtracting ascent moves from the row's text top down to the baseline that
                // drawText expects, and paddingLeft centres each label in the strip width.
                canvas.drawText(sections[i], bounds.left + paddingLeft, bounds.top + indexMargin + sectionHeight * i
                        + paddingTop - paint.ascent(), paint);
            }
        }
    }

    public boolean handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A hit only starts a drag when the overlay is not hidden and an indexer exists,
                // so the list scrolls normally otherwise.
                if (state != STATE_HIDDEN && sectionIndexer != null && hitTest(ev.getX(), ev.getY())) {
                    setState(STATE_VISIBLE);

                    dragging = true;
                    selectedSection = sectionForY(ev.getY());
                    listView.setSelection(sectionIndexer.getPositionForSection(selectedSection));
                    // Besides scrolling, records the touched section globally and stores the touch
                    // time in preferences under "index_label_clicked".
                    AppConfig.currentSuraIndex = selectedSection;
                    AppHelper.savePrefLong(context, "index_label_clicked", System.currentTimeMillis());
                    // Returning true consumes the event so the host does not pass it on to
                    // ListView's own scrolling.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    selectedSection = -1;
                }

                // Lifting the finger starts the 3000 ms countdown that setState(STATE_HIDING)
                // schedules.
                if (state == STATE_VISIBLE) {
                    setState(STATE_HIDING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    if (hitTest(ev.getX(), ev.getY())) {
                        selectedSection = sectionForY(ev.getY());
                        listView.setSelection(sectionIndexer.getPositionForSection(selectedSection));
                    }
                    // Moves stay consumed for the whole drag even when the finger leaves the
                    // strip; the selection just stops changing.
                    return true;
                }
                break;
        }
        return false;
    }

    public void updateBounds(int w, int h, int oldw, int oldh) {
        // Places the strip at the right edge: with w=1080, h=1920 and a 105 px width it spans x
        // from 975 to 1080 and y from 0 to 1920.
        bounds = new RectF(w - indexMargin - indexWidth, indexMargin, w - indexMargin, h - indexMargin);
    }

    public void onScrollStarted() {
        if (state == STATE_HIDDEN) {
            setState(STATE_SHOWING);
        } else if (state == STATE_HIDING) {
            // Re-entering hiding resets the pending message to fire 3000 ms from now, so a fling
            // while hiding delays the next step.
            setState(STATE_HIDING);
        }
    }

    // //////////////////////////////////////////////////////////////////////////
    // Methods
    // //////////////////////////////////////////////////////////////////////////

    public void setAdapter(Adapter adapter) {
        // Adapters that do not implement SectionIndexer are ignored, leaving any earlier indexer
        // and sections in place.
        if (adapter instanceof SectionIndexer) {
            sectionIndexer = (SectionIndexer) adapter;
            // The sections must be a String array; any other array type makes this cast throw
            // ClassCastException.
            sections = (String[]) sectionIndexer.getSections();
        }
    }

    private void setState(int state) {
        // Values outside 0..3 are dropped without changing state.
        if (state < 0 || state > 3)
            return;

        this.state = state;
        switch (this.state) {
            case STATE_HIDDEN:
                // Removing message 0 cancels any pending step; message 0 is the only message this
                // handler is sent.
                handler.removeMessages(0);
                break;
            case STATE_SHOWING:
                alpha = 0;
                // Zero delay posts the first showing step at once.
                scheduleFade(0);
                break;
            case STATE_VISIBLE:
                handler.removeMessages(0);
                break;
            case STATE_HIDING:
                alpha = 1;
                scheduleFade(3000);
                break;
        }
    }

    private boolean hitTest(float x, float y) {
        return (x >= bounds.left && y >= bounds.top && y <= bounds.top + bounds.height());
    }

    private int sectionForY(float y) {
        if (sections == null || sections.length == 0)
            return 0;

        if (y < bounds.top + indexMargin) {
            return 0;
        }

        if (y >= bounds.top + bounds.height() - indexMargin) {
            return sections.length - 1;
        }

        // Row index from the offset inside the strip; e.g. y=250 on a 700 px strip of 7 rows gives
        // 250/100 = 2. The two checks above clamp touches past either end to the first or last
        // row.
        return (int) ((y - bounds.top - indexMargin) / ((bounds.height() - 2 * indexMargin) / sections.length));
    }

    private void scheduleFade(long delay) {
        // Clearing first keeps at most one message 0 queued.
        handler.removeMessages(0);
        handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
    }

    // //////////////////////////////////////////////////////////////////////////
    // Fields
    // //////////////////////////////////////////////////////////////////////////

    private static final int STATE_HIDDEN = 0;
    private static final int STATE_SHOWING = 1;
    private static final int STATE_VISIBLE = 2;
    private static final int STATE_HIDING = 3;

    /**
     * Bound to the looper of the thread that builds the overlay; each message is handled by the
     * current state, not by anything in the message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (state) {
                case STATE_SHOWING:
                    // Alpha is kept at full, so the index bar does not fade
                    alpha = 1;
                    if (alpha > 0.9) {
                        alpha = 1;
                        setState(STATE_VISIBLE);
                    }
                    listView.invalidate();
                    scheduleFade(10);
                    break;
                case STATE_VISIBLE:
                    // A visible overlay that receives a message moves on to hiding, which queues
                    // the next step 3000 ms later.
                    setState(STATE_HIDING);
                    listView.invalidate();
                    break;
                case STATE_HIDING:
                    alpha = 1;
                    if (alpha < 0.1) {
                        alpha = 0;
                        setState(STATE_HIDDEN);
                    }
                    listView.invalidate();
                    scheduleFade(10);
                    break;
            }
        }
    };
}
