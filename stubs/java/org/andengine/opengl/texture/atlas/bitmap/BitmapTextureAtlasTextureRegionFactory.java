// Stand-in for the AndEngine BitmapTextureAtlasTextureRegionFactory: places a source in an atlas and returns
// its region (region size = source size).
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
    public static TextureRegion createFromSource(BitmapTextureAtlas pAtlas, IBitmapTextureAtlasSource pSource, int pTextureX, int pTextureY) {
        return new TextureRegion(pAtlas, pSource, pTextureX, pTextureY, pSource.getTextureWidth(), pSource.getTextureHeight());
    }
}
