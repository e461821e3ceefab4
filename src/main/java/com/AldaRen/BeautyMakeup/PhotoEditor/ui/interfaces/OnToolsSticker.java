/*
 * Four no-argument callbacks for hiding, showing, applying and cancelling the sticker tools.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces;

public interface OnToolsSticker {
    public void OnHideToolsSticker();

    public void OnShowToolsSticker();

    public void OnApplyToolsSticker();

    public void OnCancelToolsSticker();
}
