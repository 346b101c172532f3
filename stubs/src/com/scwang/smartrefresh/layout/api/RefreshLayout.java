/*
 * Stand-in for the 1.x SmartRefreshLayout library (com.scwang.smartrefresh), which no registry serves:
 * the refresh layout as the refresh and load-more listeners see it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();
}
