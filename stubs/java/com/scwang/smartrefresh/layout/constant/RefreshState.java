// Stand-in for com.scwang.smartrefresh.layout.constant.RefreshState (SmartRefreshLayout 1.x, not
// served): idle, refreshing (header) or loading more (footer).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    Refreshing,
    Loading
}
