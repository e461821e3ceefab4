package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components;

/**
 * Mode of the editor screen: one photo, a grid of photos, or a photo inside a frame.
 */
public enum TYPE_PHOTO_EDITOR {
    PHOTO_EDITOR,
    PHOTO_COLLAGE,
    PHOTO_FRAME
}
