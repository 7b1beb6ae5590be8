package com.dormelor.sdk.library;

/** Marker of the object told about a splash ad's progress. */
public interface SplashCallback {
}
