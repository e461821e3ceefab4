/*
 * Wraps the Universal Image Loader singleton. download configures the loader on first use, then
 * starts a view-less loadImage whose results go to the caller's listener. getSingleFakeImage
 * supplies the one hidden ImageView that callers hand to those listeners.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * Universal Image Loader's listeners here are built around one hidden ImageView; the downloads
 * themselves load without a view, so one download never cancels another.
 */
public class MyImageLoader {
    private static ImageView mFakeImage;

    /**
     * The view is built once and reused afterwards; its size is 0x0, and its tag keeps the url
     * from the first call, since later urls are not written to it.
     */
    public static ImageView getSingleFakeImage(Activity activity, String url) {
        ImageSize targetImageSize = new ImageSize(0, 0);
        if (mFakeImage == null) {
            mFakeImage = new ImageView(activity);
            mFakeImage.setLayoutParams(new ViewGroup.LayoutParams(targetImageSize.getWidth(), targetImageSize.getHeight()));
            mFakeImage.setTag(url);
        }
        return mFakeImage;
    }

    private static void iniImageLoader(Activity mActivity) {
        // Init runs only while the singleton is uninitialized, so the first activity passed in
        // supplies the configuration context.
        if (!ImageLoader.getInstance().isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .build();
            // Ten loader threads; the downloader uses a 10 s connect timeout and a 20 s read
            // timeout, and the default options cache images on disk.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mActivity)
                    .threadPoolSize(10)
                    .imageDownloader(new BaseImageDownloader(mActivity, 10 * 1000, 20 * 1000))
                    .defaultDisplayImageOptions(options)
                    .writeDebugLogs()
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }

    public static void download(Activity activity, String url, FakeImageSimpleImageLoadingListener mImageLoadingListener, ImageLoadingProgressListener mImageLoadingProgressListener) {
        iniImageLoader(activity);
        // A null target size and null options mean the defaults set in iniImageLoader apply,
        // including the disk cache.
        ImageLoader.getInstance().loadImage(url, null, null, mImageLoadingListener, mImageLoadingProgressListener);
    }
}
