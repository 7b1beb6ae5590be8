/* Stand-in for the BGAQRCode-Android camera scanner (not served by any registry; a device): only the members this app calls; a plain view without a camera that never scans. */
package cn.bingoogolapple.qrcode.core;

public class ScanBoxView {
    private String tipText = "";

    public void setTipTextBelowRect(boolean tipTextBelowRect) {}

    public String getTipText() { return tipText; }

    public void setTipText(String tipText) { this.tipText = tipText; }
}
