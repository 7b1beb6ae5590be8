package com.dormelor.sdk.library;

/** Event channel of a feed ad; flowView is the view that was closed. */
public class FlowReportModule extends SdkBase<AdDisplayListener> {
    public FlowView flowView;
}
