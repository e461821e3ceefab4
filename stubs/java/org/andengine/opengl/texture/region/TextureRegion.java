// Stand-in for the AndEngine TextureRegion: a source in an atlas with the region size given; the source's bitmap
// is loaded with the atlas and drawn scaled into the sprite's box (the position in the atlas is not needed).
package org.andengine.opengl.texture.region;

import android.graphics.Bitmap;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class TextureRegion implements ITextureRegion {
    private final BitmapTextureAtlas mTexture;
    private final IBitmapTextureAtlasSource mSource;
    private final float mWidth, mHeight;
    private volatile Bitmap mBitmap;

    public TextureRegion(BitmapTextureAtlas pTexture, IBitmapTextureAtlasSource pSource, float pTextureX, float pTextureY, float pWidth, float pHeight) {
        mTexture = pTexture;
        mSource = pSource;
        mWidth = pWidth;
        mHeight = pHeight;
        pTexture.addTextureRegion(this);
    }

    @Override
    public float getWidth() { return mWidth; }

    @Override
    public float getHeight() { return mHeight; }

    @Override
    public BitmapTextureAtlas getTexture() { return mTexture; }

    @Override
    public Bitmap getBitmap() { return mBitmap; }

    /** Called by the atlas: decodes the source (null drops the bitmap). */
    public void setLoaded(boolean pLoaded) {
        mBitmap = pLoaded ? mSource.onLoadBitmap(mTexture.getBitmapTextureFormat().getBitmapConfig()) : null;
    }
}
