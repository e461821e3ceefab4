package com.AldaRen.BeautyMakeup.PhotoEditor.ui.livewallpaper;

import dg.baselivewallpaperandengine.BaseObjectLibsWallpaper;
import dg.baselivewallpaperandengine.MainBaseLiveWallpaperService;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.primitive.Rectangle;

/**
 * Touch effect: a burst of small sparkles that fly out from the touch point, grow and fade, and are removed
 * when they have faded.
 */
public class StarEffects extends BaseObjectLibsWallpaper {

	static final int STAR_COUNT = 6;
	static final float STAR_SIZE = 10;
	static final float DISTANCE = 70;
	static final float DURATION = 0.7f;

	public StarEffects(MainBaseLiveWallpaperService mMainBaseLiveWallpaperService, Rectangle mRectangleTop) {
		super(mMainBaseLiveWallpaperService);
	}

	public void addTouch(float x, float y, Rectangle mRectangleTop) {
		// The touch point in the layer's own coordinates.
		float[] local = mRectangleTop.convertSceneToLocalCoordinates(x, y);
		float pX = local[0] - STAR_SIZE / 2;
		float pY = local[1] - STAR_SIZE / 2;

		for (int i = 0; i < STAR_COUNT; i++) {
			// Spread evenly around the point, with a little random turn and distance.
			double angle = 2 * Math.PI * (i + Math.random() * 0.5) / STAR_COUNT;
			float distance = DISTANCE * (0.6f + (float) Math.random() * 0.4f);
			float pToX = pX + (float) Math.cos(angle) * distance;
			float pToY = pY + (float) Math.sin(angle) * distance;

			final Rectangle mStar = new Rectangle(pX, pY, STAR_SIZE, STAR_SIZE, mVertexBufferObjectManager);
			// white or pale yellow, turned 45 degrees so it shows as a diamond
			mStar.setColor(1, 1, i % 2 == 0 ? 1 : 0.6f, 1);
			mStar.setRotation(45);

			ParallelEntityModifier modifier = new ParallelEntityModifier(new MoveModifier(DURATION, pX, pToX, pY, pToY),
			        new ScaleModifier(DURATION, 0.5f, 1.6f), new AlphaModifier(DURATION, 1, 0)) {
				@Override
				protected void onModifierFinished(IEntity pItem) {
					super.onModifierFinished(pItem);

					// Each sparkle is removed once it has faded.
					mMainBaseLiveWallpaperService.removeEntity(mStar);
				}
			};
			mStar.registerEntityModifier(modifier);
			mRectangleTop.attachChild(mStar);
		}
	}

}
