package com.dormelor.sdk.library;

public class ScreenSize {
    public final int width, height;

    public ScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "ScreenSize{" + width + "x" + height + "}";
    }
}
