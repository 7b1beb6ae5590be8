/* Stand-in for the Alibaba Baichuan (Alibc) trade SDK (not served by any registry): only the members this app calls; Taobao is not available, so every call reports failure. */
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyOrdersPage {
    public AlibcMyOrdersPage(int status, boolean allOrder) {}
}
