/* Stand-in for Matisse (com.zhihu.android:matisse, not served by any registry; the device picker): only the members this app calls; no picker opens and picking returns nothing. */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public CaptureStrategy(boolean isPublic, String authority) {}
}
