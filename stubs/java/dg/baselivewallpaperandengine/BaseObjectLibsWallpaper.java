// Stand-in for the maker's live-wallpaper object base: gives an object of the wallpaper scene its service, the
// vertex buffer manager and a list of the texture atlases it loads (so it can unload them).
package dg.baselivewallpaperandengine;

import java.util.ArrayList;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BaseObjectLibsWallpaper {
    protected MainBaseLiveWallpaperService mMainBaseLiveWallpaperService;
    protected ArrayList<BitmapTextureAtlas> mListBitmapTextureAtlas = new ArrayList<BitmapTextureAtlas>();
    protected VertexBufferObjectManager mVertexBufferObjectManager;

    public BaseObjectLibsWallpaper(MainBaseLiveWallpaperService pMainBaseLiveWallpaperService) {
        mMainBaseLiveWallpaperService = pMainBaseLiveWallpaperService;
        mVertexBufferObjectManager = pMainBaseLiveWallpaperService.getVertexBufferObjectManager();
    }

    /** Loads assets/<pFolder><pFileName> (see MainBaseLiveWallpaperService.loadTextureRegion). */
    public ITextureRegion loadTextureRegion(String pFolder, String pFileName, int pWidth, int pHeight, ArrayList<BitmapTextureAtlas> pAtlasList) {
        return mMainBaseLiveWallpaperService.loadTextureRegion(pFolder, pFileName, pWidth, pHeight, pAtlasList);
    }
}
