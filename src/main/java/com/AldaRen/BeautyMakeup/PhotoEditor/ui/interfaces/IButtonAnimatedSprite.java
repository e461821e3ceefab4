/*
 * Touch callbacks for an AndEngine AnimatedSprite covering click, down, move, move-out and up;
 * each takes the sprite and returns an AnimatedSprite.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces;

import org.andengine.entity.sprite.AnimatedSprite;

public interface IButtonAnimatedSprite {

    public AnimatedSprite onClick(AnimatedSprite mSprite);

    public AnimatedSprite onDown(AnimatedSprite mSprite);

    public AnimatedSprite onMove(AnimatedSprite mSprite);

    public AnimatedSprite onMoveOut(AnimatedSprite mSprite);

    public AnimatedSprite onUp(AnimatedSprite mSprite);

}
