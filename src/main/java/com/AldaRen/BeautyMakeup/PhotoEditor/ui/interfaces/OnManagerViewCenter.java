/*
 * Single no-argument callback, onHideViewCenter, returning nothing.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces;

public interface OnManagerViewCenter {
    public void onHideViewCenter();
}
