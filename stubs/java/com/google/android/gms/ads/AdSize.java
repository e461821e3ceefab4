// Stand-in for the Google Mobile Ads AdSize: a width/height pair in dp, FULL_WIDTH = -1.
package com.google.android.gms.ads;

public class AdSize {
    public static final int FULL_WIDTH = -1;
    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
