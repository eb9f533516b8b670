package com.utils.swipeback;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that a drag from its edge closes: the window's content sits in a SwipeBackLayout.
 * Subclasses choose the edge with getSwipeBackLayout().setEdgeOrientation and setEdgeMode, and
 * may refuse a swipe by overriding canSwipeBack.
 */
public class BaseActivity extends AppCompatActivity implements SwipeBackLayout.Host {

    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this, this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        swipeBackLayout.setContentView(decorChild);
        decor.addView(swipeBackLayout);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    public void setEdgeMode(SwipeBackLayout.EdgeMode edgeMode) {
        swipeBackLayout.setEdgeLevel(edgeMode);
    }

    @Override
    public boolean canSwipeBack() {
        return true;
    }

    @Override
    public void onSwipedBack() {
        finish();
        overridePendingTransition(0, 0);
    }
}
