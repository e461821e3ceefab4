/*
 * Callback that receives the finished cropped bitmap.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.crop;

import android.graphics.Bitmap;

public interface OnCropListener {
    public void OnCropComplete(Bitmap bitmap);
}
