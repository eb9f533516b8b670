/*
 * Makes a ViewPager wrap at its ends: when scrolling goes idle on the first or last page without
 * having just settled there, it jumps to the other end without animation. onPageSelected records
 * the page that wrapToEdge compares.
 */
package com.utils;

import androidx.viewpager.widget.ViewPager;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    private int selectedPosition;
    private int scrollState;
    private ViewPager pager;

    public PageChangeListener(ViewPager viewPager) {
        this.pager = viewPager;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int position) {
        selectedPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Runs before scrollState is updated, so isSettling sees the previous state: going idle
        // straight from dragging wraps, going idle after a settle does not.
        handleScrollState(state);

        scrollState = state;
    }

    private void handleScrollState(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            wrapIfNotSettled();
        }
    }


    private void wrapIfNotSettled() {
        if (!isSettling()) {
            wrapToEdge();
        }
    }

    private boolean isSettling() {
        return scrollState == ViewPager.SCROLL_STATE_SETTLING;
    }

    // jumps from the first page to the last and from the last to the first
    private void wrapToEdge() {
        // With one page the edge is 0, so staying on page 0 just reselects it.
        int pageSize = pager.getAdapter().getCount();
        int edgePosition = pageSize - 1;
        if (selectedPosition == 0) {
            pager.setCurrentItem(edgePosition, false);
        } else if (selectedPosition == edgePosition) {
            pager.setCurrentItem(0, false);
        }
    }

}
