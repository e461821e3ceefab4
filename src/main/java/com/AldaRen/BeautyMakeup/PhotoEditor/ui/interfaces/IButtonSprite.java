/*
 * Touch callbacks for an AndEngine Sprite covering click, down, move, move-out and up; each takes
 * and returns a Sprite.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces;

import org.andengine.entity.sprite.Sprite;

public interface IButtonSprite {

    public Sprite onClick(Sprite mSprite);

    public Sprite onDown(Sprite mSprite);

    public Sprite onMove(Sprite mSprite);

    public Sprite onMoveOut(Sprite mSprite);

    public Sprite onUp(Sprite mSprite);

}
