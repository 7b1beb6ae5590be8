package com.dormelor.sdk.library;

/**
 * Marker interface with no methods.
 */
public interface EventCallback {
}
