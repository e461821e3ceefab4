// Stand-in for the AndEngine FileBitmapTextureAtlasSource: an image file on disk.
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class FileBitmapTextureAtlasSource implements IBitmapTextureAtlasSource {
    private final File mFile;
    private final int mWidth, mHeight;

    private FileBitmapTextureAtlasSource(File pFile, int pWidth, int pHeight) {
        mFile = pFile;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    /** Reads the image size now (0 x 0 when the file is missing or no image). */
    public static FileBitmapTextureAtlasSource create(File pFile) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pFile.getAbsolutePath(), o);
        return new FileBitmapTextureAtlasSource(pFile, Math.max(o.outWidth, 0), Math.max(o.outHeight, 0));
    }

    @Override
    public int getTextureWidth() { return mWidth; }

    @Override
    public int getTextureHeight() { return mHeight; }

    @Override
    public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inPreferredConfig = pBitmapConfig;
        return BitmapFactory.decodeFile(mFile.getAbsolutePath(), o);
    }
}
