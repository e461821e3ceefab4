// Stand-in for the AndEngine BitmapTextureAtlasTextureRegionFactory: places a source in an atlas and returns
// its region (region size = source size).
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
    public static TextureRegion createFromSource(BitmapTextureAtlas pAtlas, IBitmapTextureAtlasSource pSource, int pTextureX, int pTextureY) {
        return new TextureRegion(pAtlas, pSource, pTextureX, pTextureY, pSource.getTextureWidth(), pSource.getTextureHeight());
    }

    /** pAssetPath is relative to the assets folder, e.g. "menu/bg.png". */
    public static TextureRegion createFromAsset(BitmapTextureAtlas pAtlas, Context pContext, String pAssetPath, int pTextureX, int pTextureY) {
        return createFromSource(pAtlas, AssetBitmapTextureAtlasSource.create(pContext, pAssetPath), pTextureX, pTextureY);
    }
}
