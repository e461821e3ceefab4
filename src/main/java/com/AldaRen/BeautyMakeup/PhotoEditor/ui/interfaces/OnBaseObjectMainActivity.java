/*
 * Two no-argument callbacks, onAttach and onLoadResource, returning nothing.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces;

public interface OnBaseObjectMainActivity {
    public void onAttach();

    public void onLoadResource();
}
