/*
 * Wraps a picture sprite with a child delete button and hands its touches to the owning layer:
 * touches on the picture go to onItemTouched, a release on the button goes to deleteItem. The
 * button starts hidden and mBtnDelete is package-visible, so the owner can show or hide it.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * One text or sticker picture in RectangleTextAndSticker, with its delete button in the top-right
 * corner; touches go to the owning layer.
 */
public class ItemTextSticker extends Sprite {
    private RectangleTextAndSticker mOwner;
    private int mType;
    Sprite mBtnDelete;

    public ItemTextSticker(final RectangleTextAndSticker owner, float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion,
                           ITextureRegion deleteRegion, int type, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
        mOwner = owner;
        mType = type;
        // Delete button side is at most the texture's own width and at most half the item's
        // shorter side, e.g. a 60 px icon on a 200x80 item gives min(60, 40) = 40.
        float size = Math.min(deleteRegion.getWidth(), Math.min(pWidth, pHeight) / 2f);
        // As a child it sits in the item's local top-right corner and moves, scales and rotates
        // with the item.
        mBtnDelete = new Sprite(pWidth - size, 0, size, size, deleteRegion, pVertexBufferObjectManager) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (!isVisible()) {
                    return false;
                }
                // Deletes on release only; while visible the button still claims down and move so
                // the gesture stays with it.
                if (pSceneTouchEvent.isActionUp()) {
                    mOwner.deleteItem(ItemTextSticker.this);
                }
                return true;
            }
        };
        mBtnDelete.setVisible(false);
        attachChild(mBtnDelete);
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        // Invisible items never claim a touch; otherwise the owner's answer decides whether the
        // scene goes on to other touch areas.
        return isVisible() && mOwner.onItemTouched(this, pSceneTouchEvent);
    }

    public int getType() {
        return mType;
    }
}
