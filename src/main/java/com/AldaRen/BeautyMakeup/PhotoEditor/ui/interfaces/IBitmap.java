/*
 * Callback interface that hands a finished Bitmap back through onCompleted.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces;

import android.graphics.Bitmap;

public interface IBitmap {
    public void onCompleted(Bitmap bitmap);
}
