package com.utils.loopviewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * me.relex's dot indicator, under the name the pager screens' layouts use. With a LoopViewPager
 * it shows one dot per real page, since the pager reports real positions.
 */
public class CircleIndicator extends me.relex.circleindicator.CircleIndicator {

    public CircleIndicator(Context context) {
        super(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
