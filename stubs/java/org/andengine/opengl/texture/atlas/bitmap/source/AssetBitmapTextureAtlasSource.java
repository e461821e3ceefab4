// Stand-in for the AndEngine AssetBitmapTextureAtlasSource: an image file from the app's assets.
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class AssetBitmapTextureAtlasSource implements IBitmapTextureAtlasSource {
    private final Context mContext;
    private final String mAssetPath;
    private final int mWidth, mHeight;

    private AssetBitmapTextureAtlasSource(Context pContext, String pAssetPath, int pWidth, int pHeight) {
        mContext = pContext;
        mAssetPath = pAssetPath;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    /** Reads the image size now; the pixels are decoded when the atlas loads. */
    public static AssetBitmapTextureAtlasSource create(Context pContext, String pAssetPath) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        decode(pContext, pAssetPath, o);
        return new AssetBitmapTextureAtlasSource(pContext, pAssetPath, Math.max(o.outWidth, 0), Math.max(o.outHeight, 0));
    }

    private static Bitmap decode(Context pContext, String pAssetPath, BitmapFactory.Options pOptions) {
        InputStream in = null;
        try {
            in = pContext.getAssets().open(pAssetPath);
            return BitmapFactory.decodeStream(in, null, pOptions);
        } catch (IOException e) {
            Log.e("AndEngine", "Failed loading asset " + pAssetPath, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public int getTextureWidth() { return mWidth; }

    @Override
    public int getTextureHeight() { return mHeight; }

    @Override
    public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inPreferredConfig = pBitmapConfig;
        return decode(mContext, mAssetPath, o);
    }
}
