// Stand-in for the AndEngine ITextureRegion: a sized picture inside a texture atlas.
package org.andengine.opengl.texture.region;

import android.graphics.Bitmap;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public interface ITextureRegion {
    float getWidth();

    float getHeight();

    BitmapTextureAtlas getTexture();

    /** The loaded picture, or null while the atlas is not loaded (or the source failed). */
    Bitmap getBitmap();
}
