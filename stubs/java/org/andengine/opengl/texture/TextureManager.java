// Stand-in for the AndEngine TextureManager: keeps the atlases currently loaded.
package org.andengine.opengl.texture;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureManager {
    private final Set<BitmapTextureAtlas> mLoaded = new CopyOnWriteArraySet<BitmapTextureAtlas>();

    public void loadTexture(BitmapTextureAtlas pTexture) { mLoaded.add(pTexture); }

    public void unloadTexture(BitmapTextureAtlas pTexture) { mLoaded.remove(pTexture); }

    public boolean isLoaded(BitmapTextureAtlas pTexture) { return mLoaded.contains(pTexture); }
}
