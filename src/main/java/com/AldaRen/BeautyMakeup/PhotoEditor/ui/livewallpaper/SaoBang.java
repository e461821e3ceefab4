/*
 * Spawns a shooting star every five seconds. The constructor loads the star texture and registers
 * a repeating TimerHandler on the service's scene. Each tick adds a sprite just above the holder's
 * top edge that slides 600 px left or right down to the camera's bottom over a random duration.
 * The sprite removes itself when the slide ends.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.livewallpaper;

import dg.baselivewallpaperandengine.BaseObjectLibsWallpaper;
import dg.baselivewallpaperandengine.ConfigLibsWallpaper;
import dg.baselivewallpaperandengine.MainBaseLiveWallpaperService;

import mylibsutil.util.UtilLib;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;

public class SaoBang extends BaseObjectLibsWallpaper {

	ITextureRegion mStarTTR;

	float pw = 0;

	TimerHandler mTimerHandler;

	public SaoBang(MainBaseLiveWallpaperService mMainBaseLiveWallpaperService,RectangularShape mRectangularShape) {
		super(mMainBaseLiveWallpaperService);
		pw = mRectangularShape.getWidth();
		mStarTTR = loadTextureRegion("live_wallpaper/", "sao_bang.png", 64, 100, mListBitmapTextureAtlas);
		handlerAddSaoBang(mRectangularShape);
	}

	public void handlerAddSaoBang(final RectangularShape mRectangularShape) {
		// Fires every 5 seconds for as long as the scene keeps the handler registered.
		mTimerHandler = new TimerHandler(5f, true, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {

				addSaoBang(mRectangularShape);

			}
		});

		mMainBaseLiveWallpaperService.getmScene().registerUpdateHandler(mTimerHandler);

	}

	public void addSaoBang(final RectangularShape mRectangularShape) {

		float pX = UtilLib.getInstance().getRandomIndex(100, (int) mRectangularShape.getWidth());

		// Starts one texture height (100 px) above the top so that the star enters from
		// off-screen.
		float pY = -mStarTTR.getHeight();
		float pToX = pX + 600;

		// Direction is random: 600 px right by default, or left when the draw returns 0.
		if (UtilLib.getInstance().getRandomIndex(0, 1) == 0) {
			pToX = pX - 600;
		}

		float pToY = ConfigLibsWallpaper.CAMERA_HEIGHT_REAL;

		float pDuration = UtilLib.getInstance().getRandomIndex(1, 3);

		final Sprite mSprite = new Sprite(pX, pY, mStarTTR, mVertexBufferObjectManager);
		float deltaX = pToX - pX;
		float deltaY = pToY - pY;
		float radians = (float) Math.atan2(deltaY, deltaX);

		// radians to degrees, turned so the sprite points along its path
		float angle = (float) (180 * radians / 3.14 - 90);

		// Going 600 right from y -100 to y 1920 gives atan2(2020, 600) ≈ 1.28 rad ≈ 73.5°, so the
		// rotation is about -16.5°.
		mSprite.setRotation(angle);

		MoveModifier moveModifier = new MoveModifier(pDuration, pX, pToX, pY, pToY) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				super.onModifierFinished(pItem);

				// Removing the sprite when its move finishes stops spent stars from piling up in
				// the holder.
				mMainBaseLiveWallpaperService.removeEntity(mSprite);

			}
		};

		mSprite.registerEntityModifier(moveModifier);

		// Attached to the holder passed in, so the star moves and draws within that layer.
		mRectangularShape.attachChild(mSprite);

	}

}
