/*
 * Result callback: onFail, or onSuccess carrying the new image's path string.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces;

public interface OnCapture {

    public void onFail();

    public void onSuccess(String pathImageOfNew);
}
