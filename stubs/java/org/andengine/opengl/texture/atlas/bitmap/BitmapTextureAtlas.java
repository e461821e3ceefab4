// Stand-in for the AndEngine BitmapTextureAtlas: holds regions; load() decodes the sources of its regions into
// Android bitmaps, unload() drops them. Each region keeps its own bitmap, so the atlas size is not used.
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.TextureRegion;

public class BitmapTextureAtlas {
    private final BitmapTextureFormat mFormat;
    private final TextureOptions mTextureOptions;
    private final List<TextureRegion> mRegions = new CopyOnWriteArrayList<TextureRegion>();
    private volatile boolean mLoaded;

    public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, TextureOptions pTextureOptions) {
        this(pTextureManager, pWidth, pHeight, BitmapTextureFormat.RGBA_8888, pTextureOptions);
    }

    public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, BitmapTextureFormat pFormat, TextureOptions pTextureOptions) {
        mFormat = pFormat;
        mTextureOptions = pTextureOptions;
    }

    public BitmapTextureFormat getBitmapTextureFormat() { return mFormat; }

    public TextureOptions getTextureOptions() { return mTextureOptions; }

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
    }

    public void unload() {
        mLoaded = false;
        for (TextureRegion region : mRegions) {
            region.setLoaded(false);
        }
    }
}
