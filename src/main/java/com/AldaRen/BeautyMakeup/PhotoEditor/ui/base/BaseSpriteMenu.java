/*
 * Turns raw AndEngine touch events on a sprite into calls on an IButtonSprite listener, keeping
 * one pressed flag across the down, move and up events of a gesture. Without a listener the button
 * still tints and restores its colour but reports nothing.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.base;

import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.IButtonSprite;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

/**
 * Menu button sprite: down tints it grey, up inside its bounds restores the colour and fires
 * onClick, and leaving the bounds while pressed cancels the click.
 */
public class BaseSpriteMenu extends Sprite {
    /**
     * Tint while pressed, 75% of each channel; setting Color.WHITE brings the texture back to its
     * normal colours.
     */
    private static final Color COLOR_PRESSED = new Color(0.75f, 0.75f, 0.75f);
    private IButtonSprite mIButtonSprite;
    /**
     * True from a down until the gesture ends or leaves the bounds; only a gesture still down on
     * release counts as a click.
     */
    private boolean isDown = false;

    public BaseSpriteMenu(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion,
                          VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        // A hidden button declines the touch, so the scene can offer it to other touch areas.
        if (!isVisible()) {
            return false;
        }
        if (pSceneTouchEvent.isActionDown()) {
            isDown = true;
            setColor(COLOR_PRESSED);
            if (mIButtonSprite != null) {
                mIButtonSprite.onDown(this);
            }
        } else if (pSceneTouchEvent.isActionMove()) {
            // Local coordinates run from 0 to the width and height; any value outside that range,
            // e.g. x = -3 or x > getWidth(), means the finger left the button.
            if (isDown && (pTouchAreaLocalX < 0 || pTouchAreaLocalY < 0
                    || pTouchAreaLocalX > getWidth() || pTouchAreaLocalY > getHeight())) {
                isDown = false;
                setColor(Color.WHITE);
                if (mIButtonSprite != null) {
                    mIButtonSprite.onMoveOut(this);
                }
                return false;
            }
            if (isDown && mIButtonSprite != null) {
                mIButtonSprite.onMove(this);
            }
        } else if (pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel()) {
            // A cancel never clicks, and neither does an up after the finger left, because isDown
            // was already cleared on move-out.
            boolean isClick = isDown && pSceneTouchEvent.isActionUp();
            isDown = false;
            setColor(Color.WHITE);
            if (mIButtonSprite != null) {
                mIButtonSprite.onUp(this);
                if (isClick) {
                    mIButtonSprite.onClick(this);
                }
            }
        }
        // A visible button claims every event it receives, so the gesture is not offered to touch
        // areas below it.
        return true;
    }

    public void setmIButtonSprite(IButtonSprite mIButtonSprite) {
        this.mIButtonSprite = mIButtonSprite;
    }
}
