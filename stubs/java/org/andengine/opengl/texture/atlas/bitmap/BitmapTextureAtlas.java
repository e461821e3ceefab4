// Stand-in for the AndEngine BitmapTextureAtlas: a texture of a given size holding regions; load() decodes the
// sources of its regions into Android bitmaps, unload() drops them.
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.TextureRegion;

public class BitmapTextureAtlas {
    private final TextureManager mTextureManager;
    private final int mWidth, mHeight;
    private final BitmapTextureFormat mFormat;
    private final TextureOptions mTextureOptions;
    private final List<TextureRegion> mRegions = new CopyOnWriteArrayList<TextureRegion>();
    private volatile boolean mLoaded;

    public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, TextureOptions pTextureOptions) {
        this(pTextureManager, pWidth, pHeight, BitmapTextureFormat.RGBA_8888, pTextureOptions);
    }

    public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, BitmapTextureFormat pFormat, TextureOptions pTextureOptions) {
        mTextureManager = pTextureManager;
        mWidth = pWidth;
        mHeight = pHeight;
        mFormat = pFormat;
        mTextureOptions = pTextureOptions;
    }

    public int getWidth() { return mWidth; }

    public int getHeight() { return mHeight; }

    public BitmapTextureFormat getBitmapTextureFormat() { return mFormat; }

    public TextureOptions getTextureOptions() { return mTextureOptions; }

    public boolean isLoadedToHardware() { return mLoaded; }

    /** Called by TextureRegion; a region added to a loaded atlas is loaded at once. */
    public void addTextureRegion(TextureRegion pRegion) {
        mRegions.add(pRegion);
        if (mLoaded) {
            pRegion.setLoaded(true);
        }
    }

    public void load() {
        if (mLoaded) {
            return;
        }
        mLoaded = true;
        for (TextureRegion region : mRegions) {
            region.setLoaded(true);
        }
        mTextureManager.loadTexture(this);
    }

    public void unload() {
        mLoaded = false;
        for (TextureRegion region : mRegions) {
            region.setLoaded(false);
        }
        mTextureManager.unloadTexture(this);
    }
}
