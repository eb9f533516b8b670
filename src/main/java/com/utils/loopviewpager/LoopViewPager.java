/*
 * Wraps the caller's adapter in LoopAdapter, which reports two more pages than the real one and
 * maps inner position p to real (p - 1) mod count. One internal listener, added to the base pager,
 * translates each callback to real positions and relays it to the caller's listeners. The
 * overridden add and remove methods keep those listeners in a separate list. The same internal
 * listener makes the idle-time jump from an end copy back to its real page.
 */
package com.utils.loopviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager whose last page is followed by the first and whose first is preceded by the last.
 * The adapter is wrapped with one extra page at each end, a copy of the page on the other end;
 * when the pager comes to rest on a copy it moves, without animation, to the real page.
 * getAdapter, getCurrentItem, setCurrentItem and the page listeners all use real positions.
 */
public class LoopViewPager extends ViewPager {

    private LoopAdapter loopAdapter;
    /**
     * Holds the caller's listeners; the base pager only ever sees innerListener.
     */
    private final List<OnPageChangeListener> listeners = new ArrayList<>();

    private final OnPageChangeListener innerListener = new OnPageChangeListener() {
        // Remembers the last real position reported, so the jump from a copy to its real page is
        // not reported twice; that jump selects a new inner page with the same real position.
        private int lastRealPosition = -1;

        @Override
        public void onPageSelected(int position) {
            int realPosition = loopAdapter == null ? position : loopAdapter.toRealPosition(position);
            if (realPosition != lastRealPosition) {
                lastRealPosition = realPosition;
                // Iterates over a copy so that a listener may remove itself during dispatch.
                for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int realPosition = loopAdapter == null ? position : loopAdapter.toRealPosition(position);
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == SCROLL_STATE_IDLE && loopAdapter != null) {
                int position = LoopViewPager.super.getCurrentItem();
                if (position == 0 || position == loopAdapter.getCount() - 1) {
                    // With three real pages the inner pages are 0 to 4. Resting on 0 maps to real
                    // 2 and jumps to inner 3; resting on 4 maps to real 0 and jumps to inner 1.
                    LoopViewPager.super.setCurrentItem(loopAdapter.toInnerPosition(loopAdapter.toRealPosition(position)), false);
                }
            }
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageScrollStateChanged(state);
            }
        }
    };

    public LoopViewPager(Context context) {
        super(context);
        // Goes to the base class directly, since this class's addOnPageChangeListener only stores
        // the caller's listeners.
        super.addOnPageChangeListener(innerListener);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(innerListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(loopAdapter);
        if (loopAdapter != null) {
            // Inner position 1 is the real first page; staying at 0 would show the copy of the
            // last page.
            super.setCurrentItem(loopAdapter.toInnerPosition(0), false);
            // An empty adapter gives the pager no pages, so the move to the first real page waits
            // for the first change that brings items. The observer then removes itself, and skips
            // the move if a newer adapter has been set meanwhile.
            if (loopAdapter.getCount() == 0) {
                final LoopAdapter current = loopAdapter;
                current.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        if (current.getCount() > 0) {
                            current.unregisterDataSetObserver(this);
                            if (loopAdapter == current) {
                                LoopViewPager.super.setCurrentItem(current.toInnerPosition(0), false);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        return loopAdapter == null ? null : loopAdapter.realAdapter;
    }

    @Override
    public int getCurrentItem() {
        return loopAdapter == null ? 0 : loopAdapter.toRealPosition(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(loopAdapter == null ? item : loopAdapter.toInnerPosition(item), smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(loopAdapter == null ? item : loopAdapter.toInnerPosition(item));
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    private static class LoopAdapter extends PagerAdapter {

        final PagerAdapter realAdapter;

        LoopAdapter(PagerAdapter realAdapter) {
            this.realAdapter = realAdapter;
            // Relays data changes from the wrapped adapter, so the pager also recounts the two
            // extra pages.
            realAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        int toRealPosition(int position) {
            int realCount = realAdapter.getCount();
            if (realCount == 0) {
                return 0;
            }
            // With three real pages, inner 0 gives -1 % 3 = -1, corrected to 2, and inner 4 gives
            // 3 % 3 = 0. A real count of 0 returns 0 so the modulo never divides by zero.
            int realPosition = (position - 1) % realCount;
            return realPosition < 0 ? realPosition + realCount : realPosition;
        }

        int toInnerPosition(int realPosition) {
            return realPosition + 1;
        }

        @Override
        public int getCount() {
            int realCount = realAdapter.getCount();
            // No copies are added to an empty adapter, so it stays at zero pages.
            return realCount == 0 ? 0 : realCount + 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When a copy and its original are both live, the real adapter is asked for the same
            // real page twice; with one real page, inner 0, 1 and 2 all map to 0.
            return realAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            realAdapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return realAdapter.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            realAdapter.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            realAdapter.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            return realAdapter.getItemPosition(object);
        }
    }
}
