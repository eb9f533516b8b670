package com.utils.swipeback;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A fragment that a drag from its edge closes, as the back key would: its view sits in a
 * SwipeBackLayout returned by attachToSwipeBack.
 */
public class SwipeBackFragment extends Fragment implements SwipeBackLayout.Host {

    private SwipeBackLayout swipeBackLayout;

    /**
     * Wraps the fragment's view; onCreateView returns the result.
     */
    protected View attachToSwipeBack(View view) {
        getSwipeBackLayout().setContentView(view);
        return swipeBackLayout;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        if (swipeBackLayout == null) {
            swipeBackLayout = new SwipeBackLayout(requireContext(), this);
        }
        return swipeBackLayout;
    }

    @Override
    public boolean canSwipeBack() {
        return true;
    }

    @Override
    public void onSwipedBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}
