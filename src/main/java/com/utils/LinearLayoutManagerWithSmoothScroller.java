/*
 * A vertical, non-reversed LinearLayoutManager whose smooth scroll ends with the target item
 * aligned to the top of the list rather than merely brought into view.
 */
package com.utils;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

    public LinearLayoutManagerWithSmoothScroller(Context context) {
        super(context, RecyclerView.VERTICAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new TopSnappingScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    /**
     * Inner rather than static, so computeScrollVectorForPosition can delegate to the enclosing
     * manager, which gives the direction toward the target.
     */
    private class TopSnappingScroller extends LinearSmoothScroller {
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            // The scroll ends with the item's top edge at the top of the RecyclerView.
            return SNAP_TO_START;
        }

        public TopSnappingScroller(Context context) {
            super(context);
        }
    }
}
