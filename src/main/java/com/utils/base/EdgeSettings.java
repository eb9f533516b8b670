package com.utils.base;

import com.utils.swipeback.SwipeBackLayout;

/**
 * Holds SwipeBackLayout.EdgeMode under the name EdgeSettings.EdgeMode that some screens use.
 */
public class EdgeSettings {

    public static class EdgeMode extends SwipeBackLayout.EdgeMode {

        private EdgeMode() {
            super(0f);
        }
    }
}
