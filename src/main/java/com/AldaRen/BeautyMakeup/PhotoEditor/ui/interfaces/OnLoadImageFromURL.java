/*
 * Result callback for an image load: the Bitmap on completion, or onFail.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces;

import android.graphics.Bitmap;

public interface OnLoadImageFromURL {
    public void onCompleted(Bitmap pBitmap);

    public void onFail();
}
