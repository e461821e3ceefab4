/*
 * Click callback that reports the chosen frame by its file path.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces;

public interface OnListFrame {
    public void OnItemFrameClick(String pathFile);
}
