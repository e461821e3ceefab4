// Stand-in for the AndEngine BitmapTextureFormat: the Android bitmap config sources are loaded with.
package org.andengine.opengl.texture.bitmap;

import android.graphics.Bitmap;

public enum BitmapTextureFormat {
    RGBA_8888(Bitmap.Config.ARGB_8888);

    private final Bitmap.Config mBitmapConfig;

    BitmapTextureFormat(Bitmap.Config pBitmapConfig) {
        mBitmapConfig = pBitmapConfig;
    }

    public Bitmap.Config getBitmapConfig() { return mBitmapConfig; }
}
