/*
 * Shows a downloaded filter image as a semi-transparent overlay sprite inside this clipping
 * rectangle. load opens a progress dialog and downloads through MyImageLoader. On success, reLoad
 * swaps in a new texture and sprite, fits the sprite to cover the rectangle and fades it in to the
 * current alpha, a percentage. filterApply commits the shown bitmap and alpha as the kept state,
 * filterCancel returns to that state, and filterOriginal removes the overlay and clears it.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components;

import android.graphics.Bitmap;
import android.view.View;

import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.PhotoEditorActivity;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.dialog.CommonDialog;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnLoadImageFromURL;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.myinterface.IHandler;
import mylibsutil.util.UtilLib;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class RectangleFilter extends RectangleBaseClipping {
    private ListFilter listFilter;
    /**
     * Alpha kept by the last apply and restored by filterCancel; 20 is both the starting value and
     * the value filterOriginal resets it to.
     */
    public int alphaTmp = 20;
    /**
     * Alpha in percent, used by the fade-in and by updateAlpha; it is divided by 100 before it
     * reaches the sprite.
     */
    public int alphaCurrent = 20;
    private BitmapTextureAtlas bitmapTextureAtlasCurrent;
    /**
     * Bitmap kept by the last filterApply; null means no filter is committed.
     */
    private Bitmap bitmapTmp;
    private ITextureRegion textureCurrent;
    private Sprite photoCurrent = null;
    /**
     * Bitmap currently shown; filterCancel compares it with bitmapTmp by reference.
     */
    private Bitmap pBitmap;

    //region CONSTRUCTOR
    public RectangleFilter(PhotoEditorActivity photoEditorActivity, float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(photoEditorActivity, pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
        setColor(Color.TRANSPARENT);
    }
    //endregion

    @Override
    void onLoadResource() {

    }

    @Override
    void onAttach() {

    }

    //region FUNCTION

    private void reLoad(Bitmap pBitmap) {
        // The old texture is unloaded and the old sprite unregistered and removed before the new
        // ones are made, so only one overlay sprite is attached at a time.
        this.pBitmap = pBitmap;
        if (bitmapTextureAtlasCurrent != null)
            bitmapTextureAtlasCurrent.unload();
        if (photoCurrent != null) {
            photoEditorActivity.getMainScene().unregisterTouchArea(photoCurrent);
            photoEditorActivity.removeEntity(photoCurrent);
        }
        // The atlas is sized exactly to the bitmap, and the region covers the whole atlas from its
        // top-left corner.
        bitmapTextureAtlasCurrent = new BitmapTextureAtlas(photoEditorActivity.getTextureManager(), pBitmap.getWidth(), pBitmap.getHeight(), BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
        textureCurrent = BitmapTextureAtlasTextureRegionFactory.createFromSource(bitmapTextureAtlasCurrent, getAtlasBitmap(pBitmap.getWidth(), pBitmap.getHeight(), pBitmap), 0, 0);
        bitmapTextureAtlasCurrent.load();
        // The sprite starts at the rectangle's width with the image's aspect ratio;
        // updatePositionAndWidthHeight then reads that ratio back from the sprite's size.
        float pH = getWidth() * textureCurrent.getHeight() / textureCurrent.getWidth();
        photoCurrent = new Sprite(0, 0, getWidth(), pH, textureCurrent, photoEditorActivity.mVertexBufferObjectManager);
        // Starts invisible so that animationShow can fade it in.
        photoCurrent.setAlpha(0);
        updatePositionAndWidthHeight();
        attachChild(photoCurrent);
        animationShow(photoCurrent);
        // Marks the editor as having unsaved changes.
        PhotoEditorActivity.isSave = false;
    }

    private void animationShow(final Sprite photoTmp) {
        // Fades from 0 to alphaCurrent/100 over 0.3 s; with alphaCurrent 20 the fade ends at 0.2.
        AlphaModifier alphaModifier = new AlphaModifier(0.3f, 0, ((float) alphaCurrent) / 100) {
            @Override
            protected void onModifierFinished(IEntity pItem) {
                super.onModifierFinished(pItem);
                // The filter list's progress update is posted through UtilLib's handler instead of
                // running inside the modifier callback.
                UtilLib.getInstance().handlerDoWork(new IHandler() {
                    @Override
                    public void doWork() {
                        if (listFilter != null)
                            listFilter.updateProgress();
                    }
                });
            }
        };
        photoTmp.registerEntityModifier(alphaModifier);
    }

    /**
     * Scales the sprite to cover the whole rectangle while keeping its aspect ratio, then centres
     * it. Example: a 400x300 rectangle and an 800x400 image give width 400 and height 200. Since
     * 200 is below 300, the height becomes 300 and the width 600, which places the sprite at x
     * -100, y 0.
     */
    private void updatePositionAndWidthHeight() {
        if (photoCurrent != null) {
            float pWidth = getWidth();
            float pHeight = (pWidth * photoCurrent.getHeight()) / photoCurrent.getWidth();
            if (pHeight < getHeight()) {
                pHeight = getHeight();
                pWidth = (pHeight * photoCurrent.getWidth()) / photoCurrent.getHeight();
            }
            photoCurrent.setWidth(pWidth);
            photoCurrent.setHeight(pHeight);
            float pX = getWidth() / 2 - photoCurrent.getWidth() / 2;
            float pY = getHeight() / 2 - photoCurrent.getHeight() / 2;
            photoCurrent.setPosition(pX, pY);
        }
    }

    /**
     * Ignored while no sprite exists, so alphaCurrent changes here only while an overlay is shown.
     */
    public void updateAlpha(int alpha) {
        if (photoCurrent != null) {
            alphaCurrent = alpha;
            float mAlpha = ((float) alphaCurrent) / 100;
            photoCurrent.setAlpha(mAlpha);
        }
    }

    public void resizeRectangleFilter(Sprite mSprite) {
        float pH = mSprite.getHeightScaled();
        float pW = mSprite.getWidthScaled();
        // Takes the sprite's scaled size, capped at the main rectangle's width and height, then
        // centres this rectangle inside the main rectangle.
        if (pH > photoEditorActivity.getRectangleMain().getHeight()) {
            pH = photoEditorActivity.getRectangleMain().getHeight();
        }
        if (pW > photoEditorActivity.getRectangleMain().getWidth()) {
            pW = photoEditorActivity.getRectangleMain().getWidth();
        }
        setWidth(pW);
        setHeight(pH);
        float pX = photoEditorActivity.getRectangleMain().getWidth() / 2 - getWidth() / 2;
        float pY = photoEditorActivity.getRectangleMain().getHeight() / 2 - getHeight() / 2;
        setPosition(pX, pY);
        // The overlay is refitted to the new size only when one is shown.
        if (photoCurrent != null) {
            updatePositionAndWidthHeight();
        }
    }

    void downloadFilter(final String url, final OnLoadImageFromURL onLoad) {
        // Each request builds a fresh listener around the shared hidden ImageView.
        MyImageLoader.download(photoEditorActivity, url, new FakeImageSimpleImageLoadingListener(MyImageLoader.getSingleFakeImage(photoEditorActivity, url)) {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                onLoad.onFail();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                onLoad.onCompleted(loadedImage);
            }

            // A cancelled download starts again with the same callback, under the loading dialog
            // that is still shown.
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                downloadFilter(imageUri, onLoad);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Example: 512 of 2048 bytes gives 0.25, which is reported as 25 percent.
                int percent = (int) ((((float) current) / ((float) total)) * 100);
                UtilLib.getInstance().updateDialogProgress(percent);
            }
        });
    }

    public void load(final String url, final OnLoadImageFromURL onLoadSuccessFail) {
        // Wraps the caller's callback so the overlay is swapped in before the caller hears of
        // success, and hides the loading dialog on both outcomes.
        OnLoadImageFromURL mOnLoadImageFromURL = new OnLoadImageFromURL() {
            @Override
            public void onCompleted(Bitmap mBitmap) {
                reLoad(mBitmap);
                if (onLoadSuccessFail != null)
                    onLoadSuccessFail.onCompleted(mBitmap);
                UtilLib.getInstance().hideLoadingDownload();
            }

            @Override
            public void onFail() {
                if (onLoadSuccessFail != null)
                    onLoadSuccessFail.onFail();
                UtilLib.getInstance().hideLoadingDownload();
                UtilLib.getInstance().handlerDoWork(new IHandler() {
                    @Override
                    public void doWork() {
                        // On failure, the network dialog is shown through the handler after the
                        // caller has been told.
                        CommonDialog.netWorkNotConnect(photoEditorActivity);
                    }
                });
            }
        };
        // The progress dialog opens before the download starts, so progress updates have a dialog
        // to update.
        UtilLib.getInstance().showLoadingProgress(photoEditorActivity);
        downloadFilter(url, mOnLoadImageFromURL);
    }

    public void filterCancel() {
        // With nothing committed, cancel removes the overlay entirely and clears the sprite
        // reference, so later calls treat the overlay as absent.
        if (bitmapTmp == null) {
            if (bitmapTextureAtlasCurrent != null)
                bitmapTextureAtlasCurrent.unload();
            if (photoCurrent != null) {
                photoEditorActivity.getMainScene().unregisterTouchArea(photoCurrent);
                photoEditorActivity.removeEntity(photoCurrent);
                photoCurrent = null;
            }
        } else {
            // Reference comparison: the committed bitmap is reloaded, on a background task under a
            // loading dialog, only when a different bitmap is showing.
            if (bitmapTmp != pBitmap) {
                UtilLib.getInstance().showLoading(photoEditorActivity);
                UtilLib.getInstance().doBackGround(new IDoBackGround() {
                    @Override
                    public void onDoBackGround(boolean isCancelled) {
                        reLoad(bitmapTmp);
                    }

                    @Override
                    public void onCompleted() {
                        UtilLib.getInstance().hideLoading();
                    }
                });
            }
        }
        // The committed alpha value is restored in both branches.
        alphaCurrent = alphaTmp;
    }

    public void filterApply() {
        // Keeps references to the shown bitmap and alpha, not copies.
        bitmapTmp = pBitmap;
        alphaTmp = alphaCurrent;
    }

    /**
     * Unlike filterCancel, this clears both the shown and committed bitmaps and resets the
     * committed alpha to 20; alphaCurrent itself is left as it is.
     */
    public void filterOriginal() {
        if (bitmapTextureAtlasCurrent != null)
            bitmapTextureAtlasCurrent.unload();
        if (photoCurrent != null) {
            photoEditorActivity.getMainScene().unregisterTouchArea(photoCurrent);
            photoEditorActivity.removeEntity(photoCurrent);
            photoCurrent = null;
        }
        bitmapTmp = null;
        pBitmap = null;
        alphaTmp = 20;
    }

    //endregion

    //region GETTER SETTER

    public void setListFilter(ListFilter listFilter) {
        this.listFilter = listFilter;
    }

    public int getAlphaCurrent() {
        return alphaCurrent;
    }

    public void setAlphaCurrent(int alphaCurrent) {
        this.alphaCurrent = alphaCurrent;
    }

    public Sprite getPhotoCurrent() {
        return photoCurrent;
    }

    public void setPhotoCurrent(Sprite photoCurrent) {
        this.photoCurrent = photoCurrent;
    }

    //endregion
}
