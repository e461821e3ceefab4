/*
 * Eleven no-argument click callbacks, one per bottom tool: frame, sticker, text, crop, layout, add
 * photo, share, effect, blur, color and filter.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces;

public interface OnToolsMasterBottom {

    public void OnFrameClick();

    public void OnStickerClick();

    public void OnTextClick();

    public void OnCropClick();

    public void OnLayoutClick();

    public void OnAddPhotoClick();

    public void OnShareClick();

    public void OnEffectClick();

    public void OnBlurClick();

    public void OnColorClick();

    public void OnFilterClick();
}
