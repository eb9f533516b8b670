package com.melvolio.quran;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PageRenderer implements GLSurfaceView.Renderer {

	// ===========================================================
	// Interfaces
	// ===========================================================

	/**
	 * This listener receives some notifications from the renderer thread.
	 */
	public interface RenderListener {

		/**
		 * Informs all drawables they can start initializing their buffers.
		 */
		void onSurfaceReady();

		/**
		 * Called when the page viewport has changed.
		 * 
		 * @param viewportWidth
		 *            - The new width in pixel units
		 * @param viewportHeight
		 *            - The new height in pixel units
		 */
		void onViewportChanged(int viewportWidth, int viewportHeight);

		/**
		 * Notifies the drawables that the rendering is about to start, and they
		 * can finish building their geometry.
		 */
		void onDrawStart();
	}

	/**
	 * Constructs the view renderer
	 * 
	 * @param listener
	 *            - receives the renderer's notifications
	 */
	public PageRenderer(RenderListener listener) {
		this.listener = listener;
		drawables = new Vector<GLDrawable>();
		leftRect = new RectF();
		rightRect = new RectF();
	}

	/**
	 * Adds a drawable to the list of drawables. This method will block and wait
	 * for the renderer to use the list safely. Renderers are prepared to
	 * receive this call multiple times with the same argument, and will treat
	 * them as idempotent invocations.
	 * 
	 * @param drawable
	 *            {@link PageRenderer#removeDrawable(GLDrawable)}
	 *            {@link GLDrawable}
	 */
	public synchronized void addDrawable(GLDrawable drawable) {
		// Removing first keeps each drawable in the list at most once.
		removeDrawable(drawable);
		this.drawables.add(drawable);
	}

	/**
	 * Gets the rect of each page
	 * 
	 * @param pageIndex
	 *            - 1 for the left page, 2 for the right page
	 * @return the rect of the page with given index
	 */
	public RectF getRect(int pageIndex) {
		// Returns the live rects that updateLayout rewrites in place; any other index gives null.
		if (pageIndex == 1) {
			return leftRect;
		} else if (pageIndex == 2) {
			return rightRect;
		}
		return null;
	}

	@Override
	public synchronized void onDrawFrame(GL10 g) {
		// onDrawStart runs before clearing so drawables can finish this frame's geometry. The lock
		// keeps addDrawable and removeDrawable from changing the list mid-frame.
		listener.onDrawStart();

		// Channels are scaled from 0-255 to 0-1. This overrides the opaque black from
		// onSurfaceCreated on every frame, and the default clearColor of 0 is transparent black.
		g.glClearColor(Color.red(clearColor) / 255.0f, Color.green(clearColor)
				/ 255.0f, Color.blue(clearColor) / 255.0f,
				Color.alpha(clearColor) / 255.0f);
		g.glClear(GL10.GL_COLOR_BUFFER_BIT);
		g.glLoadIdentity();

		for (int i = 0; i < drawables.size(); i++) {
			drawables.get(i).draw(g);
		}
	}

	@Override
	public synchronized void onSurfaceChanged(GL10 g, int width, int height) {
		g.glViewport(0, 0, width, height);
		this.viewWidth = width;
		this.viewHeight = height;
		float ratio = (float) width / height;

		// RectF.height() is bottom - top, so it is -2 here because top sits above bottom.
		// updateLayout and screenToWorld rely on that sign. Height stays 2 units and width follows
		// the aspect, e.g. 1080x1920 gives left -0.5625 and right 0.5625.
		worldRect.top = 1;
		worldRect.bottom = -1;
		worldRect.left = -ratio;
		worldRect.right = ratio;

		updateLayout();

		g.glMatrixMode(GL10.GL_PROJECTION);
		g.glLoadIdentity();
		GLU.gluOrtho2D(g, worldRect.left, worldRect.right, worldRect.bottom,
				worldRect.top);
		g.glMatrixMode(GL10.GL_MODELVIEW);
		g.glLoadIdentity();
	}

	@Override
	public void onSurfaceCreated(GL10 g, EGLConfig arg1) {
		g.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		g.glShadeModel(GL10.GL_SMOOTH);
		g.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		g.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
		g.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
		g.glEnable(GL10.GL_LINE_SMOOTH);
		g.glDisable(GL10.GL_DEPTH_TEST);
		g.glDisable(GL10.GL_CULL_FACE);

		listener.onSurfaceReady();
	}

	/**
	 * Removes a drawable from the list of drawables. This method will block and
	 * wait for the renderer to use the list safely. Renderers are prepared to
	 * receive this call multiple times with the same argument, and will treat
	 * them as idempotent invocations.
	 * 
	 * @param drawable
	 *            {@link PageRenderer#addDrawable(GLDrawable)}
	 *            {@link GLDrawable}
	 */
	public synchronized void removeDrawable(GLDrawable drawable) {
		// Vector.remove drops one occurrence per call and returns false once none is left.
		while (drawables.remove(drawable)) {
		}
	}

	/**
	 * Sets the background color of the renderer. The default value is
	 * transparent black
	 * 
	 * @param color
	 *            - The background color
	 */
	public void setClearColor(int color) {
		clearColor = color;
	}

	/**
	 * Sets the layout mode.
	 * 
	 * @param mode
	 *            - Must be either 1 (one page, the left one lying off screen)
	 *            or 2 (two pages side by side); other values are ignored
	 */
	public synchronized void setLayoutMode(int mode) {
		if (mode == 1) {
			layoutMode = 1;
			updateLayout();
		} else if (mode == 2) {
			layoutMode = 2;
			updateLayout();
		}
	}

	/**
	 * Converts the screen coordinates to world coordinates. This is done
	 * in-place.
	 * 
	 * @param point
	 *            - The point containing the screen coordinates
	 */
	public void screenToWorld(PointF point) {
		point.x = worldRect.left + (worldRect.width() * point.x) / viewWidth;
		// Because worldRect.height() is negative, y = 0 maps to top (1) and y = viewHeight maps to
		// bottom (-1).
		point.y = worldRect.top
				- (-worldRect.height() * point.y) / viewHeight;
	}

	// -----------------------------------------------------------------------
	// PRIVATE METHODS
	// -----------------------------------------------------------------------

	/**
	 * This updates the two page areas based on current layout mode and padding
	 * factor.
	 * 
	 */
	private void updateLayout() {
		// Before the first onSurfaceChanged the world rect is empty, so a mode set early is only
		// stored and gets applied once the size is known.
		if (worldRect.width() == 0 || worldRect.height() == 0)
			return;
		if (layoutMode == 1) {
			rightRect.set(worldRect);
			rightRect.left += worldRect.width() * padding.left;
			rightRect.right -= worldRect.width() * padding.right;
			// Adding the negative height moves top down and subtracting it moves bottom up, so
			// positive padding shrinks the page from both edges.
			rightRect.top += worldRect.height() * padding.top;
			rightRect.bottom -= worldRect.height() * padding.bottom;

			// In mode 1 the left page is the same size and sits directly left of the right page,
			// outside the visible world.
			leftRect.set(rightRect);
			leftRect.offset(-rightRect.width(), 0);

			// viewport has changed. now calculate it in pixels
			int vw = (int) (viewWidth * rightRect.width() / worldRect.width());
			int vh = (int) (viewHeight * rightRect.height() / worldRect
					.height());
			// Page size in pixels; the two negative heights cancel out. E.g. 1080 px wide with no
			// padding gives 1080 in mode 1 and 540 in mode 2.
			listener.onViewportChanged(vw, vh);
		} else if (layoutMode == 2) {
			rightRect.set(worldRect);
			rightRect.left += worldRect.width() * padding.left;
			rightRect.right -= worldRect.width() * padding.right;
			rightRect.top += worldRect.height() * padding.top;
			rightRect.bottom -= worldRect.height() * padding.bottom;

			leftRect.set(rightRect);
			// Mode 2 splits the padded area at its midpoint, and both pages share that edge.
			leftRect.right = (leftRect.right + leftRect.left) / 2;
			rightRect.left = leftRect.right;

			// viewport has changed. now calculate it in pixels
			int vw = (int) (viewWidth * rightRect.width() / worldRect.width());
			int vh = (int) (viewHeight * rightRect.height() / worldRect
					.height());
			listener.onViewportChanged(vw, vh);
		}
	}

	// ===========================================================
	// Fields
	// ===========================================================

	/**
	 * The width of the view in pixels
	 */
	private int viewWidth;
	/**
	 * The height of the view in pixels
	 */
	private int viewHeight;

	/**
	 * Padding factor for all 4 sides of the view. Default is 0.
	 */
	private RectF padding = new RectF();

	/**
	 * The background color
	 */
	private int clearColor;

	/**
	 * The layout mode currently in use. It must be either 1 (one page) or 2
	 * (two pages). The default value is 1.
	 */
	private int layoutMode = 1;

	/**
	 * The current world rectangle, i.e. the orthogonal dimensions of the
	 * drawables.
	 */
	private RectF worldRect = new RectF();

	private RenderListener listener;

	private Vector<GLDrawable> drawables;

	private RectF leftRect;

	private RectF rightRect;
}
