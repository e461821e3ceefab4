/*
 * Callbacks that tie AndEngine sprites to editing tools: set, reload, double-click and scale-up
 * pass the sprite with an int type, next to no-argument up, down and delete calls.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces;

import org.andengine.entity.sprite.Sprite;

public interface OnSetSpriteForTools {
	
	public void onSetSpriteForTools(Sprite sprite, int type, int typeTouch);
    public void OnPhotoUpPhotoFrame();
    public void OnPhotoDownPhotoFrame();
    public void onDeleteSprite();
    public void onReload(Sprite mSprite, int type);
    public void onDoubleClick(Sprite mSprite, int type);
    public void onScaleUp(Sprite mSprite, int type);

}
