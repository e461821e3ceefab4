/*
 * Applies one filter type to a bitmap and returns the filtered result. Each call builds a new
 * filter with GPUImageFilterTools and a new GPUImage, so calls share no state.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.effect;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class GPUImageUtils {

    public static Bitmap applyFilterForBitmap(Context context, Bitmap originalBitmap
            , GPUImageFilterTools.FilterType selectedFilter) {
        GPUImageFilter filter = GPUImageFilterTools.createFilterForType(
                context,
                selectedFilter
        );
        // The bitmap is loaded before the filter is set, and getBitmapWithFilterApplied then
        // renders it with that filter.
        final GPUImage mGPUImage = new GPUImage(context);
        mGPUImage.setImage(originalBitmap);
        mGPUImage.setFilter(filter);
        return mGPUImage.getBitmapWithFilterApplied();
    }


}
