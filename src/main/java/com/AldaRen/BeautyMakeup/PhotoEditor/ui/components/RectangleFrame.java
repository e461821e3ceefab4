/*
 * Loads a picture into an overlay sprite that is drawn as a child of this transparent rectangle,
 * from a bitmap, a content Uri or a URL. The Uri path decodes and downsizes the image, and the URL
 * path downloads it with a progress dialog; both hand the bitmap to the Bitmap overload. That
 * overload replaces any earlier texture atlas and sprite, builds new ones, and fades the sprite
 * in. The sprite and atlas fields hold the one current frame, so each load drops the one before
 * it.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import base.libs.andengine.ConfigScreen;
import base.libs.myinterface.IClose;

import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.PhotoEditorActivity;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.dialog.CommonDialog;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnLoadImageFromURL;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.InputStream;

import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.myinterface.IHandler;
import mylibsutil.util.L;
import mylibsutil.util.UtilLib;

import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class RectangleFrame extends RectangleBaseClipping {
	/**
	 * The current overlay sprite; it is null until the first load, and each load detaches it from
	 * the scene before making a new one.
	 */
	private Sprite frame;
	/**
	 * Texture atlas behind the current sprite, sized to match its bitmap; it is unloaded before a
	 * new one is made so textures do not pile up.
	 */
	private BitmapTextureAtlas mBitmapTextureAtlasn;
	private ITextureRegion mITextureRegion;

	public RectangleFrame(PhotoEditorActivity photoEditorActivity, float pX,
			float pY, float pWidth, float pHeight,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(photoEditorActivity, pX, pY, pWidth, pHeight,
				pVertexBufferObjectManager);
		// The rectangle itself is made invisible so that only the attached frame sprite shows.
		setColor(Color.TRANSPARENT);
	}

	@Override
	void onLoadResource() {

	}

	@Override
	void onAttach() {

	}

	public void loadFrameFromPathFile(Bitmap pBitmap) {
		// The old atlas and sprite are cleared first; otherwise a second load would leave the
		// earlier frame drawn, and touchable, under the new one.
		if (mBitmapTextureAtlasn != null) {
			mBitmapTextureAtlasn.unload();
		}
		if (frame != null) {
			photoEditorActivity.getMainScene().unregisterTouchArea(frame);
			photoEditorActivity.removeEntity(frame);
		}
		float pH = 0;
		// Bilinear filtering is the default, and collage mode switches to the default texture
		// options instead.
		TextureOptions textureOptions = TextureOptions.BILINEAR;
		if (photoEditorActivity.getType_photo_editor() == TYPE_PHOTO_EDITOR.PHOTO_COLLAGE) {
			textureOptions = TextureOptions.DEFAULT;
		}
		mBitmapTextureAtlasn = new BitmapTextureAtlas(
				photoEditorActivity.getTextureManager(), pBitmap.getWidth(),
				pBitmap.getHeight(), BitmapTextureFormat.RGBA_8888,
				textureOptions);
		mITextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromSource(mBitmapTextureAtlasn,
						getAtlasBitmap(pBitmap.getWidth(), pBitmap.getHeight(),
								pBitmap), 0, 0);
		mBitmapTextureAtlasn.load();

		// Keeps the bitmap's aspect ratio at this rectangle's width: a 600-wide rectangle and a
		// 1000x1500 region give a height of 900.
		pH = getWidth() * mITextureRegion.getHeight()
				/ mITextureRegion.getWidth();
		if (photoEditorActivity.getType_photo_editor() == TYPE_PHOTO_EDITOR.PHOTO_COLLAGE) {
			// In collage mode the frame is stretched to the main rectangle's height instead, so
			// the aspect ratio is not kept.
			pH = photoEditorActivity.getRectangleMain().getHeight();
		}
		frame = new Sprite(0, 0, getWidth(), pH, mITextureRegion,
				photoEditorActivity.mVertexBufferObjectManager);
		// The sprite starts fully transparent so that animationShow can fade it in.
		frame.setAlpha(0);
		attachChild(frame);
		animationShow(frame);
		// Marks the edit as unsaved.
		PhotoEditorActivity.isSave = false;
	}

	public void loadFrameFromPathFile(final Uri mImageCaptureUri,
			final IClose loadCompleted, boolean isShowLoading) {

		// Either way, the callback runs only when decoding gives a bitmap; on a null result
		// loadCompleted is never called, and the loading indicator is hidden only through
		// onCompleted.
		if (isShowLoading) {
			UtilLib.getInstance().showLoading(photoEditorActivity);
			UtilLib.getInstance().doBackGround(new IDoBackGround() {

				@Override
				public void onDoBackGround(boolean isCancelled) {
					Bitmap bitmap = getBitmapFromUri(mImageCaptureUri);
					if (bitmap != null) {
						PhotoEditorActivity.isSave = false;
						loadFrameFromPathFile(bitmap);
						if (loadCompleted != null) {
							loadCompleted.onClose();
						}
					}
				}

				@Override
				public void onCompleted() {
					UtilLib.getInstance().hideLoading();
				}
			});
		} else {
			Bitmap bitmap = getBitmapFromUri(mImageCaptureUri);
			if (bitmap != null) {
				PhotoEditorActivity.isSave = false;
				loadFrameFromPathFile(bitmap);
				if (loadCompleted != null) {
					loadCompleted.onClose();
				}
			}
		}
	}

	/**
	 * The stream is opened twice: once to read only the bounds, and again for the real decode;
	 * each is closed after its decode.
	 */
	public Bitmap getBitmapFromUri(Uri mImageCaptureUri) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			InputStream in = photoEditorActivity
					.getContentResolver().openInputStream(mImageCaptureUri);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			int imageHeight = o.outHeight;
			int imageWidth = o.outWidth;
			Bitmap bf;
			o.inJustDecodeBounds = false;
			in = photoEditorActivity.getContentResolver().openInputStream(mImageCaptureUri);
			// Decodes at half size when either side exceeds 1.5 times the screen: on a 720x1280
			// screen, a 1200x2000 image (1200 > 1080) becomes 600x1000 before scaleBitmap.
			if (imageWidth > ConfigScreen.SCREENWIDTH * 1.5f
					|| imageHeight > ConfigScreen.SCREENHEIGHT * 1.5f) {
				o.inSampleSize = 2;
				bf = BitmapFactory.decodeStream(in,
						null,
						o);
			} else {
				bf = BitmapFactory.decodeStream(in);
			}
			in.close();
			return scaleBitmap(bf);
		} catch (Exception e) {
			L.e("getBitmapFromUri = " + e.toString());
			return null;
		}
	}

	public Bitmap scaleBitmap(Bitmap mBitmap) {
		// Only bitmaps wider than 1.5 screen widths are resized, down to exactly the screen width.
		// On a 720 screen, a 1200x1800 bitmap becomes 720 by 1800*0.6 = 1080.
		if (mBitmap.getWidth() > ConfigScreen.SCREENWIDTH * 1.5f) {
			int width = ConfigScreen.SCREENWIDTH;
			int height = (int) (mBitmap.getHeight() * ((float) width / mBitmap
					.getWidth()));
			if (mBitmap.getWidth() > width) {
				mBitmap = Bitmap.createScaledBitmap(mBitmap, width, height,
						true);
			} else if (mBitmap.getWidth() < ConfigScreen.SCREENWIDTH / 8) {
				width = ConfigScreen.SCREENWIDTH / 8;
				height = (int) (mBitmap.getHeight() * ((float) width / mBitmap
						.getWidth()));
				mBitmap = Bitmap.createScaledBitmap(mBitmap, width, height,
						true);
			}
		}
		return mBitmap;
	}

	void downloadFrame(final String url, final OnLoadImageFromURL onLoad) {
		MyImageLoader.download(photoEditorActivity, url,
				new FakeImageSimpleImageLoadingListener(MyImageLoader.getSingleFakeImage(photoEditorActivity, url)) {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						onLoad.onFail();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						onLoad.onCompleted(loadedImage);
					}

					// A cancelled download starts again with the same callback, under the
					// progress dialog that is still shown.
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						downloadFrame(imageUri,  onLoad);
					}

				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
						// Gives a whole percentage for the progress dialog: 30 of 120 bytes gives
						// 25.
						int prog = (int) (((float) current / (float) total) * 100);
						UtilLib.getInstance().updateDialogProgress(prog);
					}
				});
	}

	public void downloadFrameFromURL(String url,
			final OnLoadImageFromURL onLoadSuccessFail) {
		// Wraps the caller's callback so that the progress dialog is hidden on both outcomes and a
		// network dialog is posted on failure.
		OnLoadImageFromURL mOnLoadImageFromURL = new OnLoadImageFromURL() {

			@Override
			public void onFail() {
				if (onLoadSuccessFail != null) {
					onLoadSuccessFail.onFail();
				}
				UtilLib.getInstance().hideLoadingDownload();
				UtilLib.getInstance().handlerDoWork(new IHandler() {

					@Override
					public void doWork() {
						CommonDialog
								.netWorkNotConnect(photoEditorActivity);
					}
				});
			}

			@Override
			public void onCompleted(Bitmap mBitmap) {
				// The frame is built before the caller is told, so the caller can rely on getFrame
				// returning the new sprite.
				loadFrameFromPathFile(mBitmap);
				if (onLoadSuccessFail != null) {
					onLoadSuccessFail.onCompleted(mBitmap);
				}
				UtilLib.getInstance().hideLoadingDownload();
			}
		};
		// The progress dialog is shown before the download starts, so the progress updates from
		// downloadFrame have a dialog to update.
		UtilLib.getInstance().showLoadingProgress(photoEditorActivity);
		downloadFrame(url, mOnLoadImageFromURL);
	}

	void animationShow(Sprite mSpritePhoto) {
		// Fades alpha from 0 to 1 over 0.3 seconds.
		mSpritePhoto.registerEntityModifier(new AlphaModifier(0.3f, 0, 1));
	}
	public Sprite getFrame() {
		return frame;
	}

	public void setFrame(Sprite frame) {
		this.frame = frame;
	}

}
