package com.utils.base.swipe;

import com.utils.swipeback.SwipeBackLayout;

/**
 * SwipeBackLayout.EdgeMode under the name some screens import: EdgeMode.MAX and the others are
 * its constants.
 */
public class EdgeMode extends SwipeBackLayout.EdgeMode {

    private EdgeMode() {
        super(0f);
    }
}
