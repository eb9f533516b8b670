/*
 * Draws a ring counter. The constructor sets up both paints once, with the same stroke width. The
 * setters clamp the points or change a colour, then call invalidate to redraw. onDraw finds the
 * largest circle whose stroke fits inside the view, draws the full track, then draws the progress
 * sweep over it.
 */
package com.melvolio.tasbih.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Arc counter: a full circle track in the arc colour and, from the top clockwise, the progress arc
 * for the points out of 100. The circle is centred in the view and fits its smaller side.
 */
public class SwagPoints extends View {

    private static final int MAX_POINTS = 100;

    private int points = 0;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw, so onDraw allocates nothing.
     */
    private final RectF arcRect = new RectF();

    public SwagPoints(Context context) {
        this(context, null);
    }

    public SwagPoints(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels: a density of 2 gives 16 px.
        float arcWidth = 8 * getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcWidth);
        arcPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(arcWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.DKGRAY);
    }

    public void setPoints(int points) {
        // For example, 150 is stored as 100 and -5 as 0.
        this.points = Math.max(0, Math.min(points, MAX_POINTS));
        invalidate();
    }

    public void setArcColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = arcPaint.getStrokeWidth() / 2;
        // For a 200x300 view with a 16 px stroke, this gives 100 - 8 = 92, so the stroke's outer
        // edge just touches the shorter side.
        float radius = Math.min(getWidth(), getHeight()) / 2f - half;
        // Skips drawing when the view is smaller than the stroke, such as at size 0 before layout.
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arcRect, 0, 360, false, arcPaint);
        // -90 degrees is 12 o'clock. For example, 25 points sweeps 90 degrees, ending at 3
        // o'clock.
        canvas.drawArc(arcRect, -90, 360f * points / MAX_POINTS, false, progressPaint);
    }
}
