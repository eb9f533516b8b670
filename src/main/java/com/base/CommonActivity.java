package com.base;

/**
 * The swipe-to-close screen base under the name some screens extend; see
 * com.utils.swipeback.BaseActivity.
 */
public class CommonActivity extends com.utils.swipeback.BaseActivity {
}
