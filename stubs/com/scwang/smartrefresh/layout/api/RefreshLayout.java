// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no package registry
// serves: only the members this app calls.
package com.scwang.smartrefresh.layout.api;

/**
 * The refresh layout as handed to OnRefreshListener.
 */
public interface RefreshLayout {

    /** Ends the refresh and hides the pull indicator. */
    RefreshLayout finishRefresh();
}
