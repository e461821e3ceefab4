/*
 * Crop modes, declared as constants with no fields or behavior.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.crop;

public enum CropPreset {
    RECT,
    CIRCULAR,
    CUSTOMIZED_OVERLAY,
    MIN_MAX_OVERRIDE,
    SCALE_CENTER_INSIDE,
    CUSTOM
}
