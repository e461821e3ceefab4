/*
 * Makes an AndEngine animated sprite act as a button that reports touches to an optional
 * IButtonAnimatedSprite listener. A down marks the press and, when scaling is on, grows the sprite
 * from 1 to 1.2. An up after that press schedules the click through chained entity modifiers: a
 * 0.05 s delay, then either a direct onClick, or a shrink back to 1, a 0.1 s delay and onClick
 * only at full alpha. Dragging more than one unit past the edge cancels the press while isMoveOut
 * is true. autoClick plays the same grow-and-shrink without a touch.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.base;

import base.libs.myinterface.IClose;

import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.IButtonAnimatedSprite;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BaseAnimatedSprite extends AnimatedSprite {

	/**
	 * Optional; every callback checks it for null first.
	 */
	IButtonAnimatedSprite mIButtonAnimatedSprite;

	/**
	 * isUp turns false once the finger leaves the sprite or lifts; isDown is true only between
	 * down and up. Both must be true on up for a click.
	 */
	boolean isUp = true;
	boolean isDown = false;
	/**
	 * When false, leaving the sprite neither cancels the press nor stops onMove calls.
	 */
	boolean isMoveOut = true;
	/**
	 * False with the first constructor, so that sprite never scales and clicks right after the
	 * short delay.
	 */
	boolean isScale;

	public BaseAnimatedSprite(float pX, float pY,
                              ITiledTextureRegion pTiledTextureRegion,
                              VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public BaseAnimatedSprite(float pX, float pY,
                              ITiledTextureRegion pTiledTextureRegion,
                              VertexBufferObjectManager pVertexBufferObjectManager, boolean isScale) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		this.isScale = isScale;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
                                 float pTouchAreaLocalX, float pTouchAreaLocalY)

	{
		// Returning false leaves the touch for other areas when the sprite is hidden.
		if (!this.isVisible()) {
			return false;
		}

		if (pSceneTouchEvent.isActionDown()) {
			if(isScale){
				animation(1f, 1.2f, null);
			}

			isUp = true;
			isDown = true;
			if (mIButtonAnimatedSprite != null) {
				mIButtonAnimatedSprite.onDown(this);
			}

			return true;
		} else if (pSceneTouchEvent.isActionUp()) {
			// Both flags are cleared by a move-out, so releasing after dragging off the sprite
			// gives no click.
			if (isUp && isDown) {
				DelayModifier mDelayModifier = new DelayModifier(0.05f) {

					@Override
					protected void onModifierFinished(IEntity pItem) {
						super.onModifierFinished(pItem);
						if(isScale){

							animation(1.2f, 1f, new IClose() {
								
								@Override
								public void onClose() {
									DelayModifier mDelayModifier = new DelayModifier(0.1f) {
										

										@Override
										protected void onModifierFinished(IEntity pItem) {
											super.onModifierFinished(pItem);

											// Only on this scaled path does the click need the
											// sprite to be fully opaque; a faded sprite sends no
											// onClick.
											if (mIButtonAnimatedSprite != null && getAlpha() == 1.0f) {
												mIButtonAnimatedSprite.onClick(BaseAnimatedSprite.this);
											}
										}
									};
									
									BaseAnimatedSprite.this.registerEntityModifier(mDelayModifier);
								}
							});
						}
						else if (mIButtonAnimatedSprite != null) {
							mIButtonAnimatedSprite.onClick(BaseAnimatedSprite.this);
						}
					}
				};

				registerEntityModifier(mDelayModifier);
			}

			// onUp fires on every up, before any click, because the click waits on the modifiers.
			if (mIButtonAnimatedSprite != null) {
				mIButtonAnimatedSprite.onUp(this);
			}
			// Resetting here means a second up with no new down cannot click again.
			isUp = false;
			isDown = false;
			return true;
		} else if (pSceneTouchEvent.isActionMove()) {
			// Edges are inset by one unit: on a 100-wide sprite, local x of 0.5 or 99.5 already
			// counts as outside.
			if (pTouchAreaLocalX < 1
					|| pTouchAreaLocalX > this.getWidth() - 1
					|| pTouchAreaLocalY < 1
					|| pTouchAreaLocalY > this.getHeight() - 1) {
				if (isMoveOut) {
					if (mIButtonAnimatedSprite != null) {
						mIButtonAnimatedSprite.onMoveOut(this);
					}
					// Shrinks only while still pressed, so repeated moves outside do not shrink an
					// already reset sprite.
					if (isUp && isScale) {
						animation(1.2f, 1f, null);
					}
					isUp = false;
					isDown = false;
					// Once cancelled, the move is not consumed.
					return false;
				}

			}
			
			if (mIButtonAnimatedSprite != null) {
				mIButtonAnimatedSprite.onMove(this);
			}
			return true;

		} else if (pSceneTouchEvent.isActionOutside()) {

			return true;
		}

		// Any other action is consumed but changes no state.
		return true;

	}

	/**
	 * @return the mIButtonAnimatedSprite
	 */
	public IButtonAnimatedSprite getmIButtonAnimatedSprite() {
		return this.mIButtonAnimatedSprite;
	}

	/**
	 * @param mIButtonAnimatedSprite
	 *            the mIButtonAnimatedSprite to set
	 */
	public void setmIButtonAnimatedSprite(
			IButtonAnimatedSprite mIButtonAnimatedSprite) {
		this.mIButtonAnimatedSprite = mIButtonAnimatedSprite;
	}

	/**
	 * Scales over 0.05 s; mIClose, if given, runs when the scale finishes, which is how the click
	 * chains are built.
	 */
	public void animation(float startScale, float endScale,
			final IClose mIClose) {
		ScaleModifier mScaleModifier = new ScaleModifier(.05f, startScale,
				endScale) {

			@Override
			protected void onModifierFinished(IEntity pItem) {
				super.onModifierFinished(pItem);
				if (mIClose != null) {
					mIClose.onClose();
				}
			}
		};
		registerEntityModifier(mScaleModifier);
	}

	/**
	 * The grow and the 0.1 s delay start together; the shrink starts at 0.1 s and onClick follows
	 * about 0.05 s later, with no alpha check.
	 */
	public void autoClick() {
		animation(1f, 1.2f, null);

		DelayModifier mDelayModifier = new DelayModifier(.1f) {
			
			@Override
			protected void onModifierFinished(IEntity pItem) {
				super.onModifierFinished(pItem);
				animation(1.2f, 1f, new IClose() {
					
					@Override
					public void onClose() {
						if (mIButtonAnimatedSprite != null) {
							mIButtonAnimatedSprite.onClick(BaseAnimatedSprite.this);
						}
					}
				});
			}
		};
		
		registerEntityModifier(mDelayModifier);
		
	}

	public boolean isMoveOut() {
		return isMoveOut;
	}

	public void setMoveOut(boolean isMoveOut) {
		this.isMoveOut = isMoveOut;
	}

}
