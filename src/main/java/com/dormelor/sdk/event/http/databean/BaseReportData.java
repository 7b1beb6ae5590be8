package com.dormelor.sdk.event.http.databean;

/**
 * Size of the ad view and a note on why an exposure does not count (empty when it does).
 */
public class BaseReportData {
    private String ext = "", adW = "", adH = "";

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getAdW() {
        return adW;
    }

    public void setAdW(String adW) {
        this.adW = adW;
    }

    public String getAdH() {
        return adH;
    }

    public void setAdH(String adH) {
        this.adH = adH;
    }
}
