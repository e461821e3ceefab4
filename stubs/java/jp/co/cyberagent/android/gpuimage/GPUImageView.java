// Stand-in for the GPUImage 1.x GPUImageView: a plain View that shows the CPU-filtered photo,
// fitted inside (CENTER_INSIDE) or cropped to (CENTER_CROP) its bounds.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.InputStream;

/**
 * A plain View drawn with a Canvas, where the library view wraps a GLSurfaceView and renders
 * through OpenGL ES. Nothing is drawn until requestRender has run, because onDraw only draws the
 * bitmap that requestRender stores.
 */
public class GPUImageView extends View {
    /** Longest side the photo is decoded to, as the view shows it and the filter renders it. */
    private static final int MAX_SIDE = 1280;

    private GPUImage mGPUImage;
    private GPUImage.ScaleType mScaleType = GPUImage.ScaleType.CENTER_INSIDE;
    private Bitmap mRendered;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public GPUImageView(Context context) {
        super(context);
        init();
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mGPUImage = new GPUImage(getContext());
        mGPUImage.mView = this;
    }

    public GPUImage getGPUImage() {
        return mGPUImage;
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        mScaleType = scaleType;
        invalidate();
    }

    public void setImage(Bitmap bitmap) {
        mGPUImage.setImage(bitmap);
    }

    public void setImage(File file) {
        mGPUImage.setImage(decode(file, null));
    }

    public void setImage(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            setImage(new File(uri.getPath()));
        } else {
            mGPUImage.setImage(decode(null, uri));
        }
    }

    public void setFilter(GPUImageFilter filter) {
        mGPUImage.setFilter(filter);
    }

    /** Renders the image with the current filter again (e.g. after a parameter changed). */
    public void requestRender() {
        // Runs the whole filter synchronously on the calling thread and keeps the result, unlike
        // the library, which only queues a frame for its GL thread. postInvalidate lets this be
        // called from a thread other than the main one.
        mRendered = mGPUImage.getBitmapWithFilterApplied();
        postInvalidate();
    }

    private Bitmap decode(File file, Uri uri) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            read(file, uri, o);
            int side = Math.max(o.outWidth, o.outHeight);
            o.inJustDecodeBounds = false;
            o.inSampleSize = 1;
            while (side / o.inSampleSize > MAX_SIDE) {
                o.inSampleSize *= 2;
            }
            return read(file, uri, o);
        } catch (Exception e) {
            return null;
        }
    }

    private Bitmap read(File file, Uri uri, BitmapFactory.Options o) throws Exception {
        if (file != null) {
            return BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        }
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, o);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap b = mRendered;
        if (b == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float sx = getWidth() / (float) b.getWidth();
        float sy = getHeight() / (float) b.getHeight();
        float s = mScaleType == GPUImage.ScaleType.CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
        float w = b.getWidth() * s;
        float h = b.getHeight() * s;
        float l = (getWidth() - w) / 2f;
        float t = (getHeight() - h) / 2f;
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(b, null, new RectF(l, t, l + w, t + h), mPaint);
        canvas.restore();
    }
}
