/*
 * Callbacks for seek bar progress, border codes and chosen blur level.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.blur;

public interface OnToolsPhoto {
    public void OnSeekBarChange(int progress);

    public void OnBorderClick(int border);

    public void OnBlur(RectangleBlur.BLUR_LEVEL blur_level);
}
