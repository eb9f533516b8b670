package com.utils.swipe;

/**
 * The swipe-to-close screen base under the name some screens extend; see
 * com.utils.swipeback.BaseActivity.
 */
public class SwipeActivity extends com.utils.swipeback.BaseActivity {
}
