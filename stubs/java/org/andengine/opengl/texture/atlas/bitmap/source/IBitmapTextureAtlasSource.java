// Stand-in for the AndEngine IBitmapTextureAtlasSource: something that yields a bitmap of a known size when its
// atlas is loaded.
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.Bitmap;

public interface IBitmapTextureAtlasSource {
    int getTextureWidth();

    int getTextureHeight();

    /** The bitmap to show; null when it cannot be made. */
    Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig);
}
