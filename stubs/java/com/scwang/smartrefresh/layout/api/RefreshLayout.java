/* Stand-in for SmartRefreshLayout (not served by any registry): only the members this app calls. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();

    void finishLoadMore();
}
