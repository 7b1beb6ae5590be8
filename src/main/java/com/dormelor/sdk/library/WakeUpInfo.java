package com.dormelor.sdk.library;

/** Address to open for an ad's target. */
public class WakeUpInfo {
    public String url = "";
}
