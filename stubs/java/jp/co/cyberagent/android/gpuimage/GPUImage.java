// Stand-in for the GPUImage 1.x GPUImage class: holds a photo and a filter and renders on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    public enum ScaleType {
        CENTER_INSIDE, CENTER_CROP
    }

    private Bitmap mBitmap;
    private GPUImageFilter mFilter = new GPUImageFilter();
    GPUImageView mView;

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        mBitmap = bitmap;
        requestRender();
    }

    public void setFilter(GPUImageFilter filter) {
        mFilter = filter != null ? filter : new GPUImageFilter();
        requestRender();
    }

    GPUImageFilter getFilter() {
        return mFilter;
    }

    /** Redraws the view showing this image, if any. */
    public void requestRender() {
        if (mView != null) {
            mView.requestRender();
        }
    }

    /** A new bitmap of the current image with the current filter, or null without an image. */
    public Bitmap getBitmapWithFilterApplied() {
        Bitmap b = mBitmap;
        return b == null ? null : mFilter.apply(b);
    }
}
