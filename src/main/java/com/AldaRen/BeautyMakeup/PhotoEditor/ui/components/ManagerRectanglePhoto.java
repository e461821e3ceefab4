/*
 * Owns the photo cells of a collage. addRectanglePhoto builds one RectanglePhoto per ItemFrame
 * under the main clipping rectangle. The later resize, color, mask and load calls walk
 * listRectanglePhoto by index, pairing cell i with frame i or path i. One cell is tracked as
 * selected: the first cell added takes that role until setRectanglePhotoSelected changes it, and
 * single-photo loads go to that cell. onLoadResource must run before addRectanglePhoto, because
 * every cell is built with the add-button texture it loads.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components;

import android.net.Uri;

import base.libs.myinterface.IClose;

import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.PhotoEditorActivity;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.base.BaseObjectMainActivity;

import java.io.File;
import java.util.ArrayList;

import org.andengine.opengl.texture.region.ITextureRegion;

public class ManagerRectanglePhoto extends BaseObjectMainActivity {

    //region VARIABLE
    private RectanglePhoto rectanglePhotoSelected = null;
    /**
     * Order matches the ItemFrame list the cells came from, and every index-based loop below
     * depends on that order.
     */
    private ArrayList<RectanglePhoto> listRectanglePhoto = new ArrayList<RectanglePhoto>();
    /**
     * Turns false while autoLoadPhoto reloads the cells, and turns true again when the last cell's
     * load closes.
     */
    private boolean isSpriteForTools = true;
    //endregion

    //region CONSTRUCTOR

    public ManagerRectanglePhoto(PhotoEditorActivity mainActivity) {
        super(mainActivity);
    }

    //endregion

    //region IMPLEMENT
    private ITextureRegion btnAddITR;

    @Override
    public void onLoadResource() {
        // Loads the 80x80 add-button image into the inherited atlas list; every cell built
        // afterwards shares this region.
        btnAddITR = photoEditorActivity.loadTextureRegion("button/", "btnAdd.png", 80, 80, mListBitmapTextureAtlas);
    }

    @Override
    public void onAttach() {
    }

    //endregion

    //region FUNCTION

    public void addRectanglePhoto(PhotoEditorActivity mainActivity, RectangleBaseClipping mRectangleMain, ArrayList<ItemFrame> mListItemFrames) {
        for (int index = 0; index < mListItemFrames.size(); index++) {
            ItemFrame mItemFrame = mListItemFrames.get(index);
            RectanglePhoto mRectanglePhoto = new RectanglePhoto(mainActivity, this, btnAddITR, mItemFrame.getpXStart(), mItemFrame.getpYStart(), mItemFrame.getpWidth(), mItemFrame.getpHeight(), mainActivity.getVertexBufferObjectManager());
            mRectangleMain.attachChild(mRectanglePhoto);
            listRectanglePhoto.add(mRectanglePhoto);
            // Only the first cell of the first call becomes selected; later calls keep the
            // existing selection.
            if (rectanglePhotoSelected == null) {
                rectanglePhotoSelected = mRectanglePhoto;
            }
        }
    }

    /**
     * Frame i sizes cell i, so the frame list needs at least as many entries as there are cells;
     * any extra frames are ignored.
     */
    public void resizeAllRectanglePhoto(ArrayList<ItemFrame> mListItemFrames) {
        for (int i = 0; i < listRectanglePhoto.size(); i++) {
            ItemFrame mItemFrame = mListItemFrames.get(i);
            RectanglePhoto mRectanglePhoto = listRectanglePhoto.get(i);
            mRectanglePhoto.resizeRectanglePhoto(mItemFrame.getpXStart(), mItemFrame.getpYStart(), mItemFrame.getpWidth(), mItemFrame.getpHeight());
        }
    }

    /**
     * Path i goes to cell i. A null or empty list does nothing; otherwise the list needs at least
     * one path per cell.
     */
    public void autoLoadPhoto(ArrayList<String> pathList) {
        if (pathList != null && pathList.size() > 0) {
            isSpriteForTools = false;
            for (int i = 0; i < listRectanglePhoto.size(); i++) {
                RectanglePhoto mRectanglePhoto = listRectanglePhoto.get(i);
                String path = pathList.get(i);
                // Only the last cell gets a close callback, so isSpriteForTools and the bottom
                // tools' first-show flag are restored once, when that last load closes.
                if (i == listRectanglePhoto.size() - 1) {
                    mRectanglePhoto.reLoad(Uri.fromFile(new File(path)), new IClose() {
                        @Override
                        public void onClose() {
                            isSpriteForTools = true;
                            photoEditorActivity.getToolsBottom().setFirstShow(true);
                        }
                    }, false);
                } else {
                    mRectanglePhoto.reLoad(Uri.fromFile(new File(path)), null, false);
                }
            }
        }
    }

    //region AUTO POSE

    public void autoResize(RectangleBaseClipping mRectangleMain, int indexGridStyle, int indexOfStyle) {
        // Uses the same frame-by-index pairing as resizeAllRectanglePhoto, but DefinePhotoCollage
        // supplies the frames for the chosen grid style and variant, and each cell is sized
        // directly.
        ArrayList<ItemFrame> mListItemFrames = DefinePhotoCollage.getDefine(mRectangleMain, indexGridStyle, indexOfStyle);
        for (int i = 0; i < listRectanglePhoto.size(); i++) {
            ItemFrame mItemFrame = mListItemFrames.get(i);
            RectanglePhoto mRectanglePhoto = listRectanglePhoto.get(i);
            mRectanglePhoto.setPosition(mItemFrame.getpXStart(), mItemFrame.getpYStart());
            mRectanglePhoto.setWidth(mItemFrame.getpWidth());
            mRectanglePhoto.setHeight(mItemFrame.getpHeight());
            // Once the cell's own size has changed, its mask and then its photo are refitted to
            // it.
            mRectanglePhoto.resizeMask();
            mRectanglePhoto.autoResizePhotoFollowParent();
        }
    }

    //endregion


    public void setBackgroundColorForAll(float pRed, float pGreen, float pBlue, float pAlpha) {
        for (int i = 0; i < listRectanglePhoto.size(); i++) {
            RectanglePhoto mRectanglePhoto = listRectanglePhoto.get(i);
            mRectanglePhoto.setColor(pRed, pGreen, pBlue, pAlpha);
        }
    }

    public void showAllMask() {
        for (int i = 0; i < listRectanglePhoto.size(); i++) {
            RectanglePhoto mRectanglePhoto = listRectanglePhoto.get(i);
            mRectanglePhoto.showMask();
        }
    }

    public void hideAllMask() {
        for (int i = 0; i < listRectanglePhoto.size(); i++) {
            RectanglePhoto mRectanglePhoto = listRectanglePhoto.get(i);
            mRectanglePhoto.hideMask();
        }
    }

    public void hideRectanglePhotoSelectMask() {
        if (rectanglePhotoSelected != null)
            rectanglePhotoSelected.hideMask();
    }

    /**
     * Requires a selected cell, since rectanglePhotoSelected is dereferenced directly.
     */
    public void loadPhotoFromURI(Uri uri) {
        rectanglePhotoSelected.reLoad(uri);
    }

    /**
     * Does nothing when no cell is selected; otherwise it passes the callback through with the
     * third argument true, where autoLoadPhoto passes false.
     */
    public void loadPhotoFromURI(Uri uri, IClose iClose) {
        if (rectanglePhotoSelected != null)
            rectanglePhotoSelected.reLoad(uri, iClose, true);
    }

    //endregion

    //region GETTER SETTER

    public RectanglePhoto getRectanglePhotoSelected() {
        return rectanglePhotoSelected;
    }

    public void setRectanglePhotoSelected(RectanglePhoto rectanglePhotoSelected) {
        this.rectanglePhotoSelected = rectanglePhotoSelected;
    }

    public boolean isSpriteForTools() {
        return isSpriteForTools;
    }

    public void setSpriteForTools(boolean spriteForTools) {
        isSpriteForTools = spriteForTools;
    }

    //endregion
}
