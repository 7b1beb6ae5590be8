package com.jd.ad.sdk.widget;

/** The app's controller of what the ad SDK may use; the app subclasses it. */
public abstract class JadCustomController {
}
