/*
 * Sticker click callback that passes the item as an untyped Object along with its detail-tab
 * position.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces;

public interface OnStickerClickListener {

    public void onStickerClick(Object itemSticker, int positionTabStickerDetail);

}
