package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.crop;

import android.util.Pair;

/**
 * Crop window settings the activity hands to CropFragment.
 */
public class CropImageViewOptions {

    public boolean fixAspectRatio;

    /**
     * Width and height parts of the ratio, e.g. (16, 9).
     */
    public Pair<Integer, Integer> aspectRatio = new Pair<>(1, 1);
}
