/*
 * Tags that onPassDataToActivity sends along with its data and key.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces;

public enum Redirect {
    NONE,
    FRAME_CATEGORY_CLICK,
    PHOTO_FRAME_ITEM_CLICK,
}
