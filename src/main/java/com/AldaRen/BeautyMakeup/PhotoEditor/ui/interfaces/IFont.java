/*
 * Callback that delivers a Typeface through OnFont.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces;

import android.graphics.Typeface;

public interface IFont {
    public void OnFont(Typeface typeface);
}
