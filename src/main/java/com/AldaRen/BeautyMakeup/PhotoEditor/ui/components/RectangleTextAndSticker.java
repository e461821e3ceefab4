/*
 * Keeps the text and sticker items that sit over the photo inside the clipped mRectangleContent.
 * addItem sizes and centres a new item, registers it and its delete button as scene touch areas,
 * selects it and reports it to the listener. Each item's touches come into onItemTouched, which
 * shares the last-position, moved and last-down fields to drive selection, dragging and double
 * taps. select keeps the single border and the visible delete button on one item at a time.
 * addItem uses the delete texture from onLoadResource and select uses the border from onAttach, so
 * both must have run first.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import base.libs.andengine.ConfigScreen;

import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.PhotoEditorActivity;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnSetSpriteForTools;

import java.util.ArrayList;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

/**
 * Layer of text and sticker pictures over the photo, kept inside mRectangleContent (the photo or
 * frame area). A touched item gets a border and a delete button, can be dragged, and is reported
 * to the activity with its type (2 sticker, 3 text) on release.
 */
public class RectangleTextAndSticker extends RectangleBaseClipping {
    /**
     * Parent of every item: item positions are relative to it, and its size and place come from
     * resizeRectangleContent.
     */
    public Rectangle mRectangleContent;
    private OnSetSpriteForTools onSetSpriteForTools;
    private ArrayList<ItemTextSticker> mListItem = new ArrayList<ItemTextSticker>();
    private RectangleBorder mRectangleBorder;
    private ITextureRegion mDeleteITR;
    /**
     * Finger position at the previous down or move, used as the base for the next drag delta.
     */
    private float mLastX, mLastY;
    /**
     * Set once a move really shifts the item after the latest down; sent as 1 or 0 on release.
     */
    private boolean isMoved;
    /**
     * Time and item of the previous down, kept for double-tap detection across separate gestures.
     */
    private long mTimeLastDown;
    private ItemTextSticker mItemLastDown;

    public RectangleTextAndSticker(PhotoEditorActivity photoEditorActivity, float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(photoEditorActivity, pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
        setColor(Color.TRANSPARENT);
        mRectangleContent = new Rectangle(0, 0, pWidth, pHeight, pVertexBufferObjectManager);
        mRectangleContent.setColor(Color.TRANSPARENT);
        // Clipping cuts off any part of an item dragged past the edge of the content area.
        mRectangleContent.setClippingEnabled(true);
    }

    /**
     * Draws the delete button: a red disc with a white cross, 7 % of the screen width.
     */
    @Override
    public void onLoadResource() {
        // Integer arithmetic: a screen width of 1080 gives 1080 * 7 / 100 = 75 px, and the floor
        // of 16 keeps the button usable on very narrow screens.
        int size = Math.max(16, ConfigScreen.SCREENWIDTH * 7 / 100);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFE53935);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(size / 10f);
        // The cross runs from 30 % to 70 % of the side: for size 75 that is 22.5 to 52.5, with a
        // stroke of 7.5.
        float a = size * 0.3f, b = size * 0.7f;
        canvas.drawLine(a, a, b, b, paint);
        canvas.drawLine(a, b, b, a, paint);
        mDeleteITR = loadRegion(bitmap);
    }

    @Override
    public void onAttach() {
        // The border is created here but not attached; removeItem later treats the border's parent
        // as the item it is shown on.
        attachChild(mRectangleContent);
        VertexBufferObjectManager vbom = photoEditorActivity.mVertexBufferObjectManager;
        mRectangleBorder = new RectangleBorder(0, 0, 10, 10, vbom);
        mRectangleBorder.setColor(Color.TRANSPARENT);
        // The line width follows the screen: 1080 / 360 gives 3, with a floor of 2.
        mRectangleBorder.changeSize(Math.max(2, ConfigScreen.SCREENWIDTH / 360f));
    }

    public void setOnSetSpriteForTools(OnSetSpriteForTools onSetSpriteForTools) {
        this.onSetSpriteForTools = onSetSpriteForTools;
    }

    /**
     * Adds a picture in the middle of the content area, 40 % of its size, with alpha 0..255.
     */
    public void addItem(Bitmap bitmap, int type, int alpha) {
        float cw = mRectangleContent.getWidth();
        float ch = mRectangleContent.getHeight();
        // The width is tried at 40 % of the content width first; if the height from the aspect
        // ratio is too tall, the height is capped and the width recomputed. Content 1000x600 and a
        // 200x400 bitmap give w 400 and h 800, which is over 240, so h becomes 240 and w 120,
        // placed at (440, 180).
        float w = cw * 0.4f;
        float h = w * bitmap.getHeight() / bitmap.getWidth();
        if (h > ch * 0.4f) {
            h = ch * 0.4f;
            w = h * bitmap.getWidth() / bitmap.getHeight();
        }
        ItemTextSticker item = new ItemTextSticker(this, (cw - w) / 2f, (ch - h) / 2f, w, h, loadRegion(bitmap), mDeleteITR, type,
                photoEditorActivity.mVertexBufferObjectManager);
        // Maps 0..255 to the entity alpha 0..1, so 255 is fully opaque.
        item.setAlpha(alpha / 255f);
        mRectangleContent.attachChild(item);
        mListItem.add(item);
        // Both the item and its delete button must be registered, or the scene never passes their
        // touches on.
        photoEditorActivity.getMainScene().registerTouchArea(item);
        photoEditorActivity.getMainScene().registerTouchArea(item.mBtnDelete);
        select(item);
        if (onSetSpriteForTools != null) {
            // Reported with 0, the same value a release without a drag sends.
            onSetSpriteForTools.onSetSpriteForTools(item, type, 0);
        }
    }

    private void select(ItemTextSticker item) {
        for (ItemTextSticker other : mListItem) {
            // Only the given item shows its delete button; if the item is not in the list, every
            // button is hidden.
            other.mBtnDelete.setVisible(other == item);
        }
        mRectangleBorder.showRectangleSelected(item);
    }

    /**
     * On down the item is selected and the point stored; a second down on the same item within 300
     * ms of the previous down fires onDoubleClick. For example, downs at 1000 and 1250 ms differ
     * by 250, so it fires, and because the time is updated on every down, a third down at 1400 ms
     * fires again. It always returns true, so the touch is consumed.
     */
    boolean onItemTouched(ItemTextSticker item, TouchEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.isActionDown()) {
            select(item);
            isMoved = false;
            mLastX = x;
            mLastY = y;
            long now = System.currentTimeMillis();
            if (item == mItemLastDown && now - mTimeLastDown < 300 && onSetSpriteForTools != null) {
                onSetSpriteForTools.onDoubleClick(item, item.getType());
            }
            mItemLastDown = item;
            mTimeLastDown = now;
        } else if (event.isActionMove()) {
            // A move event with no change is ignored, so a finger held still does not count as a
            // drag.
            if (x != mLastX || y != mLastY) {
                isMoved = true;
                // Shifts the item by the finger's change since the last event, then makes this
                // point the base for the next change.
                item.setPosition(item.getX() + x - mLastX, item.getY() + y - mLastY);
                mLastX = x;
                mLastY = y;
            }
        } else if ((event.isActionUp() || event.isActionCancel()) && onSetSpriteForTools != null) {
            onSetSpriteForTools.onSetSpriteForTools(item, item.getType(), isMoved ? 1 : 0);
        }
        return true;
    }

    void deleteItem(ItemTextSticker item) {
        // The item leaves the scene before it leaves the list, and the listener hears of it last.
        removeItem(item);
        mListItem.remove(item);
        if (onSetSpriteForTools != null) {
            onSetSpriteForTools.onDeleteSprite();
        }
    }

    private void removeItem(ItemTextSticker item) {
        // The border is detached only when it hangs on this item, so another item's selection
        // stays.
        if (mRectangleBorder.getParent() == item) {
            mRectangleBorder.detachSelf();
        }
        photoEditorActivity.getMainScene().unregisterTouchArea(item.mBtnDelete);
        removeSprite(item);
    }

    public void removeAllItem() {
        // removeItem does not change mListItem, so looping over it here is fine; the list is
        // emptied afterwards.
        for (ItemTextSticker item : mListItem) {
            removeItem(item);
        }
        mListItem.clear();
    }

    public void hideRectangBorderAndButtonDeleted() {
        // The border is null until onAttach, so this may run before the layer is attached.
        if (mRectangleBorder != null) {
            mRectangleBorder.detachSelf();
        }
        for (ItemTextSticker item : mListItem) {
            item.mBtnDelete.setVisible(false);
        }
    }

    /**
     * Fits the content area to the reference's scaled size (at most this layer's size), centred.
     * With keepRelative the items keep their place relative to the content area.
     */
    public void resizeRectangleContent(Sprite reference, boolean keepRelative) {
        float oldW = mRectangleContent.getWidth();
        float oldH = mRectangleContent.getHeight();
        // Each side is capped at this layer's size and then centred: a 1080x1200 layer and a
        // 900x1600 scaled reference give 900x1200 at (90, 0).
        float pW = Math.min(reference.getWidthScaled(), getWidth());
        float pH = Math.min(reference.getHeightScaled(), getHeight());
        mRectangleContent.setWidth(pW);
        mRectangleContent.setHeight(pH);
        mRectangleContent.setPosition((getWidth() - pW) / 2f, (getHeight() - pH) / 2f);
        // A zero old size would divide by zero, so scaling is skipped then. Only positions scale,
        // not sizes: an old width of 1000 and a new one of 500 move an item at x 400 to x 200.
        if (keepRelative && oldW > 0 && oldH > 0) {
            for (ItemTextSticker item : mListItem) {
                item.setPosition(item.getX() * pW / oldW, item.getY() * pH / oldH);
            }
        }
    }
}
