package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loading listener tied to the shared hidden ImageView that Universal Image Loader needs as a
 * target; the downloaded bitmap is only handed to the callbacks, the view is never shown.
 */
public class FakeImageSimpleImageLoadingListener extends SimpleImageLoadingListener {
    protected ImageView mFakeImage;

    public FakeImageSimpleImageLoadingListener(ImageView fakeImage) {
        this.mFakeImage = fakeImage;
    }
}
