/*
 * Saves what the engine has drawn inside a set rectangle as a JPG file and reports the path or a
 * failure through OnCapture. set must be called first; capture then grabs the whole screen, crops
 * it, optionally overlays a bitmap and writes the result. A bad rectangle, a failed encode and any
 * exception all end in onFail.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;

import base.libs.andengine.BaseGame;
import base.libs.andengine.ConfigScreen;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnCapture;

import java.io.File;
import java.io.FileOutputStream;

import mylibsutil.util.L;

/**
 * Copies a rectangle of the rendered scene (y counted up from the bottom of the screen, as
 * glReadPixels), lays the optional front bitmap over it and writes it as a JPG: into the photo
 * folder for a save (action 0) or into the app cache for the blur screen (action 3).
 */
public class MyScreenCapture {
    private int mXStart, mYStart, mWidth, mHeight;

    public void set(int xStart, int yStart, int width, int height) {
        mXStart = xStart;
        mYStart = yStart;
        mWidth = width;
        mHeight = height;
    }

    public void capture(BaseGame activity, String fileName, int action, Bitmap front, OnCapture onCapture) {
        try {
            Bitmap screen = activity.getEngine().captureBitmap();
            // Turns the bottom-based y into a top-based bitmap row, e.g. screen height 1280,
            // yStart 200 and height 600 give top = 1280 - 200 - 600 = 480.
            int top = ConfigScreen.SCREENHEIGHT - mYStart - mHeight;
            Rect src = new Rect(mXStart, top, mXStart + mWidth, top + mHeight);
            // intersect trims src to the screen bitmap and returns false when they do not overlap,
            // so a rectangle partly off screen is cropped and one fully off screen fails.
            if (mWidth <= 0 || mHeight <= 0 || !src.intersect(0, 0, screen.getWidth(), screen.getHeight())) {
                onCapture.onFail();
                return;
            }
            Bitmap result = Bitmap.createBitmap(src.width(), src.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(screen, src, new Rect(0, 0, src.width(), src.height()), null);
            if (front != null) {
                // The front bitmap is stretched to the crop size whatever its own size, so a
                // different aspect ratio shows distorted.
                canvas.drawBitmap(front, null, new Rect(0, 0, src.width(), src.height()), new Paint(Paint.FILTER_BITMAP_FLAG));
            }
            // The full-screen copy is freed as soon as the crop has been drawn from it, since it
            // is the largest bitmap here.
            screen.recycle();
            File folder = action == AppConst.ACTION_BLUR ? activity.getCacheDir() : new File(AppConst.PATH_FILE_SAVE_PHOTO);
            folder.mkdirs();
            File file = new File(folder, fileName);
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 95; compress returns false when it cannot encode, which is reported
            // as a failure below.
            boolean isWritten = result.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
            result.recycle();
            if (!isWritten) {
                onCapture.onFail();
                return;
            }
            if (action != AppConst.ACTION_BLUR) {
                // Only saved photos are announced to the media scanner so they show up in
                // galleries; blur files in the cache are not.
                MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
            }
            onCapture.onSuccess(file.getAbsolutePath());
        } catch (Exception e) {
            L.e("capture = " + e.toString());
            onCapture.onFail();
        }
    }
}
