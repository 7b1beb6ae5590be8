/* Stand-in for the Alibaba Baichuan (Alibc) trade SDK (not served by any registry): only the members this app calls; Taobao is not available, so every call reports failure. */
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    private OpenType openType = OpenType.Auto;

    public AlibcShowParams() {}

    public AlibcShowParams(OpenType openType) { this.openType = openType; }

    public OpenType getOpenType() { return openType; }

    public void setOpenType(OpenType openType) { this.openType = openType; }
}
