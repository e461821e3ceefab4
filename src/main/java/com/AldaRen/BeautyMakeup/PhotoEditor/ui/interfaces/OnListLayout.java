/*
 * Click callback that reports the chosen layout as an int type.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces;

public interface OnListLayout {
    public void OnItemLayoutClick(int type);
}
