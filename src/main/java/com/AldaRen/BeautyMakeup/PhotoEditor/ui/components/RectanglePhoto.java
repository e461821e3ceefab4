/*
 * Manages one photo cell of the editor: the constructor picks the cell colour, builds the add
 * button and a dim mask, and registers the cell for touches. Loading runs decodeUri, then
 * setBitmap, then autoResizePhotoFollowParent, and each reload resets the transform and tells the
 * activity through onReload. Touch events go to ManagerRectanglePhoto, which holds the selected
 * cell and whether cells take touches, and to the activity. The decoded bitmap is kept, so a 90
 * degree turn or a re-fit needs no second decode.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import base.libs.andengine.ConfigScreen;
import base.libs.myinterface.IClose;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.PhotoEditorActivity;

import java.io.FileInputStream;
import java.io.InputStream;

import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.util.L;
import mylibsutil.util.UtilLib;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

/**
 * One photo cell. The photo fits inside the cell in single-photo mode and covers it in the other
 * modes; the cell clips it. An empty cell shows the add button. A tap selects the cell and reports
 * the photo to the activity (type 1, typeTouch 0; 1 after a drag, which pans the photo in a collage
 * or frame cell).
 */
public class RectanglePhoto extends RectangleBaseClipping {
    /**
     * Distance in scene units a finger must travel before the gesture counts as a drag; smaller
     * wobbles still give a tap.
     */
    private static final float TOUCH_SLOP = 10;
    private ManagerRectanglePhoto managerRectanglePhoto;
    private ITextureRegion btnAddITR;
    private Sprite btnAdd;
    /**
     * Null until the first bitmap arrives; after that the same sprite is reused for every reload.
     */
    private PhotoSprite photo;
    /**
     * Source bitmap at its decoded size, used for fitting and by rotate90.
     */
    private Bitmap mBitmap;
    private Rectangle mMask;
    private float mDownX, mDownY, mLastX, mLastY;
    /**
     * Set once a move passes TOUCH_SLOP and kept until the next down; it decides the typeTouch
     * sent on release and stops an empty cell's release from calling OnAddPhotoClick.
     */
    private boolean isMoved;

    /**
     * Photo sprite whose picture can be replaced, so the activity's selected sprite stays valid.
     */
    private static class PhotoSprite extends Sprite {
        PhotoSprite(ITextureRegion region, VertexBufferObjectManager vbom) {
            super(0, 0, region.getWidth(), region.getHeight(), region, vbom);
        }

        /**
         * Only the region changes; the sprite's width and height stay as they were until
         * autoResizePhotoFollowParent sets them from the new bitmap.
         */
        void setTextureRegion(ITextureRegion region) {
            mTextureRegion = region;
        }
    }

    public RectanglePhoto(PhotoEditorActivity photoEditorActivity, ManagerRectanglePhoto managerRectanglePhoto, ITextureRegion btnAddITR,
                          float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(photoEditorActivity, pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
        this.managerRectanglePhoto = managerRectanglePhoto;
        this.btnAddITR = btnAddITR;
        // A single photo sits on a transparent cell so only the picture shows; collage and frame
        // cells are white, which shows while they are empty.
        if (photoEditorActivity.getType_photo_editor() == TYPE_PHOTO_EDITOR.PHOTO_EDITOR) {
            setColor(Color.TRANSPARENT);
        } else {
            setColor(Color.WHITE);
        }
        // Called from this constructor rather than the base one, so btnAddITR and the manager set
        // just above are ready when onAttach uses them.
        onLoadResource();
        onAttach();
    }

    @Override
    void onLoadResource() {
        // The add button texture is loaded once by ManagerRectanglePhoto and shared by every cell.
    }

    @Override
    void onAttach() {
        VertexBufferObjectManager vbom = photoEditorActivity.mVertexBufferObjectManager;
        if (btnAddITR != null) {
            btnAdd = new Sprite(0, 0, btnAddITR, vbom);
            attachChild(btnAdd);
        }
        // The mask covers the whole cell in 50% black and starts hidden; showMask and hideMask
        // toggle it.
        mMask = new Rectangle(0, 0, getWidth(), getHeight(), vbom);
        mMask.setColor(0, 0, 0, 0.5f);
        mMask.setVisible(false);
        attachChild(mMask);
        autoResizePhotoFollowParent();
        // Without registration the scene never calls onAreaTouched for this cell.
        photoEditorActivity.getMainScene().registerTouchArea(this);
    }

    //region TOUCH

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        // While the manager's isSpriteForTools is false the cell ignores touches, leaving them to
        // other touch areas.
        if (!isVisible() || !managerRectanglePhoto.isSpriteForTools()) {
            return false;
        }
        float x = pSceneTouchEvent.getX();
        float y = pSceneTouchEvent.getY();
        if (pSceneTouchEvent.isActionDown()) {
            isMoved = false;
            mDownX = mLastX = x;
            mDownY = mLastY = y;
            // Selection happens on down, before it is known whether the gesture becomes a tap or a
            // drag.
            managerRectanglePhoto.setRectanglePhotoSelected(this);
            if (photo != null) {
                photoEditorActivity.OnPhotoDownPhotoFrame();
            }
        } else if (pSceneTouchEvent.isActionMove()) {
            // Moves are swallowed until the finger leaves a 10 unit circle, e.g. a move of (6, 7)
            // from the down point is about 9.2 away and still a tap.
            if (!isMoved && Math.hypot(x - mDownX, y - mDownY) < TOUCH_SLOP) {
                return true;
            }
            isMoved = true;
            // Panning happens only in collage and frame cells. The first drag step moves the photo
            // by the whole distance from the down point, because mLastX and mLastY still hold it.
            if (photo != null && photoEditorActivity.getType_photo_editor() != TYPE_PHOTO_EDITOR.PHOTO_EDITOR) {
                photo.setPosition(photo.getX() + x - mLastX, photo.getY() + y - mLastY);
            }
            mLastX = x;
            mLastY = y;
        } else if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) {
            // A cancel reports the photo just like an up; only on an empty cell do they differ,
            // where a cancel must not call OnAddPhotoClick.
            if (photo != null) {
                photoEditorActivity.OnPhotoUpPhotoFrame();
                photoEditorActivity.onSetSpriteForTools(photo, AppConst.TYPE_PHOTO, isMoved ? 1 : 0);
            } else if (!isMoved && pSceneTouchEvent.isActionUp()) {
                photoEditorActivity.OnAddPhotoClick();
            }
        }
        return true;
    }

    //endregion

    //region LOAD

    public void reLoad(Uri uri) {
        reLoad(uri, null, false);
    }

    /**
     * Decodes and shows the photo, then calls onLoaded (also when decoding failed, so a batch
     * of loads always ends). With isShowLoading the work runs in the background behind the
     * loading view.
     */
    public void reLoad(final Uri uri, final IClose onLoaded, boolean isShowLoading) {
        // load runs inside onDoBackGround and calls onLoaded there, so onLoaded comes before
        // onCompleted hides the loading view.
        if (isShowLoading) {
            UtilLib.getInstance().showLoading(photoEditorActivity);
            UtilLib.getInstance().doBackGround(new IDoBackGround() {
                @Override
                public void onDoBackGround(boolean isCancelled) {
                    load(uri, onLoaded);
                }

                @Override
                public void onCompleted() {
                    UtilLib.getInstance().hideLoading();
                }
            });
        } else {
            load(uri, onLoaded);
        }
    }

    private void load(Uri uri, IClose onLoaded) {
        // Decode target is twice the cell's longer side but never more than the longer screen
        // side, e.g. a 300x400 cell on a 720x1280 screen gives min(800, 1280) = 800.
        float maxSide = Math.min(Math.max(getWidth(), getHeight()) * 2,
                Math.max(ConfigScreen.SCREENWIDTH, ConfigScreen.SCREENHEIGHT));
        Bitmap bitmap = decodeUri(photoEditorActivity, uri, (int) maxSide);
        // A failed decode leaves the current photo and the add button as they were.
        if (bitmap != null) {
            reLoad(bitmap);
        }
        if (onLoaded != null) {
            onLoaded.onClose();
        }
    }

    /**
     * Shows a new photo with no zoom, rotation or flip.
     */
    public void reLoad(Bitmap bitmap) {
        // The transform is reset after setBitmap because on the first load the photo sprite only
        // exists once setBitmap has run.
        setBitmap(bitmap);
        photo.setScale(1);
        photo.setRotation(0);
        photo.setFlippedHorizontal(false);
        photo.setFlippedVertical(false);
        photoEditorActivity.onReload(photo, AppConst.TYPE_PHOTO);
    }

    /**
     * synchronized so two loads started with isShowLoading cannot interleave the create-or-swap of
     * the photo sprite.
     */
    private synchronized void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        ITextureRegion region = loadRegion(bitmap);
        if (photo == null) {
            photo = new PhotoSprite(region, photoEditorActivity.mVertexBufferObjectManager);
            // Fitting needs photo and mBitmap, both assigned above, so it runs before the sprite
            // is attached.
            autoResizePhotoFollowParent();
            attachChild(photo);
            // The mask stays above the photo
            mMask.detachSelf();
            attachChild(mMask);
        } else {
            // The new region is put in place before the old texture is unloaded, so the sprite
            // never points at an unloaded texture.
            ITextureRegion old = photo.getTextureRegion();
            photo.setTextureRegion(region);
            old.getTexture().unload();
            autoResizePhotoFollowParent();
        }
        if (btnAdd != null) {
            btnAdd.setVisible(false);
        }
    }

    /**
     * Turns the photo itself by 90 degrees clockwise, keeping zoom and flips.
     */
    public void rotate90() {
        // An empty cell is left alone. The turned bitmap replaces mBitmap, so turns add up and
        // four of them restore the original; width and height swap and the fit is computed again.
        if (mBitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            setBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true));
            photoEditorActivity.onReload(photo, AppConst.TYPE_PHOTO);
        }
    }

    /**
     * Decodes an image with a power-of-two sample size so its longer side is about maxSide, then
     * scales it down to maxSide and turns it upright by its EXIF orientation.
     */
    public static Bitmap decodeUri(Context context, Uri uri, int maxSide) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            InputStream in = open(context, uri);
            BitmapFactory.decodeStream(in, null, o);
            in.close();
            // Bounds-only pass: no pixels are allocated, and a size of zero means the stream is
            // not a readable image.
            if (o.outWidth <= 0 || o.outHeight <= 0) {
                return null;
            }
            int longSide = Math.max(o.outWidth, o.outHeight);
            int sample = 1;
            // Doubles the sample while halving again still leaves at least maxSide, e.g. a 4000 px
            // side with maxSide 800: 4000/2 = 2000, 4000/4 = 1000, 4000/8 = 500 < 800, so sample 4
            // gives about 1000 px.
            while (longSide / (sample * 2) >= maxSide) {
                sample *= 2;
            }
            o.inJustDecodeBounds = false;
            o.inSampleSize = sample;
            in = open(context, uri);
            // The stream was opened again above because the bounds pass used up the first one.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, o);
            in.close();
            if (bitmap == null) {
                return null;
            }
            // Exact final scale, e.g. 1000 px down to 800 gives ratio 0.8; images already smaller
            // than maxSide are not enlarged.
            float ratio = maxSide / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
            Matrix matrix = new Matrix();
            if (ratio < 1) {
                matrix.postScale(ratio, ratio);
            }
            // EXIF is read only for file URIs because ExifInterface is given a path here; content
            // URIs are shown as decoded.
            if ("file".equals(uri.getScheme())) {
                int orientation = new ExifInterface(uri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180);
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(270);
                }
            }
            if (!matrix.isIdentity()) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return bitmap;
        } catch (Exception e) {
            L.e("decodeUri = " + e.toString());
            return null;
        }
    }

    private static InputStream open(Context context, Uri uri) throws Exception {
        // File URIs are read straight from their path; every other scheme goes through the
        // ContentResolver.
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }

    //endregion

    //region SIZE

    public void resizeRectanglePhoto(float pX, float pY, float pWidth, float pHeight) {
        setPosition(pX, pY);
        setWidth(pWidth);
        setHeight(pHeight);
        // The mask and photo are fitted after the new position and size are set, so they follow
        // the new bounds.
        resizeMask();
        autoResizePhotoFollowParent();
    }

    public void resizeMask() {
        mMask.setWidth(getWidth());
        mMask.setHeight(getHeight());
    }

    /**
     * Fits the photo to the cell (inside it in single-photo mode, covering it otherwise) and
     * centres it; zoom, rotation and flips stay. Centres the add button too.
     */
    public void autoResizePhotoFollowParent() {
        if (btnAdd != null) {
            // The add button is a third of the cell's shorter side, capped by a size that grows
            // with screen width, e.g. a 300x400 cell on a 720 wide screen gives min(100, 80) = 80.
            float size = Math.min(Math.min(getWidth(), getHeight()) / 3f, ConfigScreen.SCREENWIDTH * 80f / 720f);
            btnAdd.setWidth(size);
            btnAdd.setHeight(size);
            btnAdd.setPosition((getWidth() - size) / 2f, (getHeight() - size) / 2f);
        }
        if (photo != null && mBitmap != null) {
            float bw = mBitmap.getWidth();
            float bh = mBitmap.getHeight();
            float ratio;
            if (photoEditorActivity.getType_photo_editor() == TYPE_PHOTO_EDITOR.PHOTO_EDITOR) {
                // Fit inside: the smaller ratio keeps the whole photo visible, e.g. 1000x800 in a
                // 500x500 cell gives min(0.5, 0.625) = 0.5, so 500x400.
                ratio = Math.min(getWidth() / bw, getHeight() / bh);
            } else {
                // Cover: the larger ratio fills the cell and clipping trims the rest, e.g. the
                // same photo gives 0.625, so 625x500 placed at x = -62 after rounding.
                ratio = Math.max(getWidth() / bw, getHeight() / bh);
            }
            // Whole pixels, so the capture rectangle (ints) meets the photo's edges exactly
            photo.setWidth(Math.round(bw * ratio));
            photo.setHeight(Math.round(bh * ratio));
            photo.setPosition(Math.round((getWidth() - photo.getWidth()) / 2f), Math.round((getHeight() - photo.getHeight()) / 2f));
        }
    }

    public void showMask() {
        mMask.setVisible(true);
    }

    public void hideMask() {
        mMask.setVisible(false);
    }

    //endregion

    //region GETTER

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public Sprite getPhoto() {
        return photo;
    }

    public int getWidthScaledPhoto() {
        // Size after zoom, cut to whole pixels; 0 while the cell is empty.
        return photo == null ? 0 : (int) photo.getWidthScaled();
    }

    public int getHeightScalePhoto() {
        return photo == null ? 0 : (int) photo.getHeightScaled();
    }

    //endregion
}
