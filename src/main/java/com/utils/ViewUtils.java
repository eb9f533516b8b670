/*
 * Puts one click handler on each item view as the RecyclerView attaches it, and removes it on
 * detach so a detached view keeps no handler. At click time the handler looks up the view's
 * current adapter position and forwards it to the single listener set on ItemClick.
 */
package com.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item clicks for a RecyclerView: each attached item view reports its adapter position.
 */
public class ViewUtils {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView parent, int position, View view);
    }

    public static ItemClick onItemClick(RecyclerView recyclerView) {
        return new ItemClick(recyclerView);
    }

    public static class ItemClick implements RecyclerView.OnChildAttachStateChangeListener {

        private final RecyclerView recyclerView;
        private OnItemClickListener listener;

        ItemClick(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            recyclerView.addOnChildAttachStateChangeListener(this);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onChildViewAttachedToWindow(View view) {
            view.setOnClickListener(v -> {
                int position = recyclerView.getChildAdapterPosition(v);
                // Skipped when no listener is set yet, or when the view no longer maps to an
                // adapter position.
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClicked(recyclerView, position, v);
                }
            });
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            view.setOnClickListener(null);
        }
    }
}
