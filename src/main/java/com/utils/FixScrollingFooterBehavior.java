/*
 * Keeps the scrolling view's bottom padding equal to the part of the app bar's scroll range not
 * yet scrolled away. After the superclass positions the child, the padding is recomputed and
 * applied only if it changed.
 */
package com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class FixScrollingFooterBehavior extends AppBarLayout.ScrollingViewBehavior {

    private AppBarLayout appBarLayout;

    public FixScrollingFooterBehavior() {
        super();
    }

    public FixScrollingFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // The first dependency seen is cached; later calls reuse it, whatever dependency they
        // pass.
        if (appBarLayout == null) {
            appBarLayout = (AppBarLayout) dependency;
        }

        boolean sup = super.onDependentViewChanged(parent, child, dependency);

        // keeps the bottom padding in step with how far the app bar is still scrolled
        int newBottomPadding = calculateBottomPadding(appBarLayout);
        boolean changed = newBottomPadding != child.getPaddingBottom();
        if (changed) {
            child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), newBottomPadding);
            child.requestLayout();
        }

        return changed || sup;
    }

    /**
     * Example: a range of 200 gives 200 with the bar fully shown at top 0, and 0 when it is fully
     * collapsed at top -200.
     */
    private int calculateBottomPadding(AppBarLayout appBarLayout) {
        return appBarLayout.getTotalScrollRange() + appBarLayout.getTop();
    }
}
