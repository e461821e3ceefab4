/*
 * Shows a photo as a live wallpaper backdrop that covers the screen, and pans it sideways as the
 * home screen scrolls. reloadBackground releases the previous atlases and sprite and loads the
 * file at screen size. It then scales the image so its height fills the camera, widening it when
 * it is too narrow, and records the spare width in w_scroll. onOffsetsChanged maps the scroll
 * offset onto that spare width.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.livewallpaper;

import base.libs.andengine.ConfigScreen;

import dg.baselivewallpaperandengine.BaseObjectLibsWallpaper;
import dg.baselivewallpaperandengine.ConfigLibsWallpaper;
import dg.baselivewallpaperandengine.MainBaseLiveWallpaperService;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.ITextureRegion;

public class Background extends BaseObjectLibsWallpaper {

	ITextureRegion bgTTR;
	float w_scroll = 0;
	Sprite mSpriteBG = null;
	float scaleX = 0;
	float scaleY = 0;

	public Background(MainBaseLiveWallpaperService mMainBaseLiveWallpaperService) {
		super(mMainBaseLiveWallpaperService);

	}

	public void reloadBackground(Rectangle mRectangleBg, String pathFile) {
		// Unloads the atlases from the previous load so that repeated reloads don't keep old
		// textures alive.
		if (mListBitmapTextureAtlas != null) {
			for (BitmapTextureAtlas mBitmapTextureAtlas : mListBitmapTextureAtlas) {
				mBitmapTextureAtlas.unload();
			}
			mListBitmapTextureAtlas.clear();
		}

		if (mSpriteBG != null)
			mMainBaseLiveWallpaperService.removeEntity(mSpriteBG);

		bgTTR = mMainBaseLiveWallpaperService.loadTextureRegion(pathFile, ConfigScreen.SCREENWIDTH, ConfigScreen.SCREENHEIGHT,
		        mListBitmapTextureAtlas);

		if (bgTTR != null) {

			float newH = ConfigLibsWallpaper.CAMERA_HEIGHT_REAL;
			float newW = newH * bgTTR.getWidth() / bgTTR.getHeight();

			// On a 1080x1920 camera, a 500x1000 image gives newW 960, which is too narrow, so newW
			// becomes 1180 and newH becomes 1180*1000/500 = 2360.
			if (newW < ConfigLibsWallpaper.CAMERA_WIDTH_REAL) {
				newW = ConfigLibsWallpaper.CAMERA_WIDTH_REAL + 100;

				newH = newW * bgTTR.getHeight() / bgTTR.getWidth();

			}

			scaleX = newW / bgTTR.getWidth();
			scaleY = newH / bgTTR.getHeight();

			// The horizontal pan range: at least 100 when the image was widened, and otherwise
			// zero or more.
			w_scroll = newW - ConfigLibsWallpaper.CAMERA_WIDTH_REAL;
			mSpriteBG = new Sprite(0, 0, newW, newH, bgTTR, mVertexBufferObjectManager);
			mRectangleBg.attachChild(mSpriteBG);

		}

	}

	public void onOffsetsChanged(float pXOffset) {

		// With w_scroll 100 and an offset of 0.5, the sprite moves to x = -50.
		float x = w_scroll * pXOffset;
		if (mSpriteBG != null)
			mSpriteBG.setPosition(-x, mSpriteBG.getY());
	}

}
