/* Stand-in for SmartRefreshLayout (not served by any registry): only the members this app calls. */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None(false, false), Refreshing(true, false), Loading(false, true);

    public final boolean isHeader;
    public final boolean isFooter;
    public final boolean isOpening;

    RefreshState(boolean header, boolean footer) {
        isHeader = header;
        isFooter = footer;
        isOpening = header || footer;
    }
}
