package com.melvolio.quran;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * A bitmap buffer for two pages. The buffer also handles the
 * power-of-two resizing for OpenGL's texture needs.
 */
public class BitmapBuffer {
	/**
	 * First image page.
	 */
	private Bitmap firstBitmap;
	/**
	 * Second image page.
	 */
	private Bitmap secondBitmap;
	/**
	 * In case if the source bitmap is null the page will be filled in with this
	 * color instead.
	 */
	private int secondFillColor;
	/**
	 * In case if the source bitmap is null the page will be filled in with this
	 * color instead.
	 */
	private int firstFillColor;
	/**
	 * A flag that shows if the buffer is "dirty", that means if any of its
	 * images is changed since the last check.
	 */
	private boolean dirty;

	// ===========================================================
	// Public methods
	// ===========================================================

	/**
	 * Creates a BitmapBuffer.
	 */
	public BitmapBuffer() {
		// reset() runs from here, so both page bitmaps are non-null from construction on.
		setDefaultColors();
	}

	/**
	 * Returns the fill color.
	 *
	 * @param which
	 *            page - 1 for the left page, anything else for the right page
	 * @return fill color to fill empty and transparent bitmaps with
	 */
	public int getFillColor(int which) {
		switch (which) {
		case 1:
			return firstFillColor;
		default:
			return secondFillColor;
		}
	}

	/**
	 * Draws the page into the top-left corner of a bitmap whose sides are rounded up to powers of
	 * two, and sets region to the used fraction. E.g. 600x900 gives 1024x1024 and region (0, 0,
	 * 0.586, 0.879). Each call makes a new bitmap. On failure null is returned and region is left
	 * unchanged.
	 */
	private Bitmap copyToPowerOfTwo(Bitmap original, RectF region) {
		int ow = original.getWidth();
		int oh = original.getHeight();
		int nw = nextPowerOfTwo(ow);
		int nh = nextPowerOfTwo(oh);
		Bitmap bitmap = null;
		Canvas canvas = null;

		try {
			bitmap = Bitmap.createBitmap(nw, nh, original.getConfig());
			canvas = new Canvas(bitmap);
			canvas.drawBitmap(original, 0, 0, null);
			region.set(0, 0, (float) ow / nw, (float) oh / nh);
		} catch (Exception ex) {
			ex.printStackTrace();
			if (bitmap != null)
				bitmap.recycle();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Returns the bitmap region with the original dimensions. Accommodated for
	 * OpenGL's power-of-two resize limitations.
	 *
	 * @param region
	 *            - receives the part of the returned bitmap that holds the page
	 * @param page
	 *            - 1 for the left page, anything else for the right page
	 * @return the full-page bitmap
	 */
	public Bitmap getBitmap(RectF region, int page) {
		Bitmap orig = null;
		switch (page) {
		case 1:
			orig = firstBitmap;
			break;
		default:
			orig = secondBitmap;
		}
		return copyToPowerOfTwo(orig, region);
	}


	public boolean isDirty() {
		return dirty;
	}

	public boolean hasChanged() {
		return !firstBitmap.equals(secondBitmap);
	}

	/**
	 * Fill colors reach the pages only here or through a null setBitmap; setFillColor alone leaves
	 * the current bitmaps as they are.
	 */
	public void reset() {
		if (firstBitmap != null)
			firstBitmap.recycle();
		firstBitmap = Bitmap.createBitmap(1, 1, Config.RGB_565);
		firstBitmap.eraseColor(firstFillColor);
		
		if (secondBitmap != null)
			secondBitmap.recycle();
		secondBitmap = Bitmap.createBitmap(1, 1, Config.RGB_565);
		secondBitmap.eraseColor(secondFillColor);
		
		dirty = false;
	}

	/**
	 * Sets the default background colors
	 */
	public void setDefaultColors() {
		secondFillColor = 0xFFFFFFFF;
		firstFillColor = 0xFFFFFFFF;
		reset();
	}

	/**
	 * Sets the fill colors for the left, right, and/or both pages.
	 *
	 * @param color
	 *            - the fill color
	 * @param page
	 *            - 1 for the left page, 2 for the right page, anything else
	 *            for both
	 */
	public void setFillColor(int color, int page) {
		switch (page) {
		case 1:
			firstFillColor = color;
			break;
		case 2:
			secondFillColor = color;
			break;
		default:
			secondFillColor = color;
			firstFillColor = color;
		}
	}

	/**
	 * A null bitmap becomes a 1x1 bitmap in the page's fill color, and page 3 uses the left color.
	 * The old bitmap of each replaced page is recycled, so callers must not keep using it.
	 */
	public void setBitmap(Bitmap bitmap, int page) {
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(1, 1, Config.RGB_565);
			if (page == 2)
				bitmap.eraseColor(secondFillColor);
			else
				bitmap.eraseColor(firstFillColor);
		}

		switch (page) {
		case 1:
			if (firstBitmap != null && firstBitmap != secondBitmap)
				firstBitmap.recycle();
			firstBitmap = bitmap;
			break;
		case 2:
			if (secondBitmap != null && secondBitmap != firstBitmap)
				secondBitmap.recycle();
			secondBitmap = bitmap;
			break;
		case 3:
			if (firstBitmap != null)
				firstBitmap.recycle();
			if (secondBitmap != null)
				secondBitmap.recycle();
			firstBitmap = secondBitmap = bitmap;
			break;
		}

		dirty = true;
	}

	// ===========================================================
	// Private methods
	// ===========================================================

	/**
	 * Finds the next power of 2 for an integer using bitwise operations as an
	 * alternative to looping.
	 * 
	 * @param x
	 *            - Value you want to round up
	 * @return Next power of 2 from x
	 */
	private int nextPowerOfTwo(int x) {
		// Spreads the highest set bit of x-1 into all lower bits, then adds one: 600 -> 599 ->
		// 1023 -> 1024. Exact powers stay the same (512 -> 511 -> 512), and 0 gives 0. Java masks
		// int shift counts to five bits, so the shift by 32 leaves x unchanged.
		x--;
		x |= x >> 1;
		x |= x >> 2;
		x |= x >> 4;
		x |= x >> 8;
		x |= x >> 16;
		x |= x >> 32;
		x++;
		return x;
	}
}
