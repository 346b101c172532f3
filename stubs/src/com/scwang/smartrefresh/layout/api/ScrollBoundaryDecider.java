/*
 * Stand-in for the 1.x SmartRefreshLayout library (com.scwang.smartrefresh), which no registry serves:
 * decides whether the content may be pulled for a refresh or a load-more.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface ScrollBoundaryDecider {
    boolean canRefresh(View content);

    boolean canLoadmore(View content);
}
