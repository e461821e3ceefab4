// Stand-in for Android-Image-Cropper's CropImageView: shows a picture with a movable, resizable
// crop window (optional fixed aspect ratio, rectangle or oval), rotates the picture and crops it.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import java.io.InputStream;

public class CropImageView extends View {

    public enum CropShape {RECTANGLE, OVAL}

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, Bitmap bitmap);
    }

    private static final int MAX_SIZE = 2048;

    private Bitmap mBitmap;
    private final RectF mImageRect = new RectF();
    private final RectF mCropRect = new RectF();
    private CropShape mCropShape = CropShape.RECTANGLE;
    private boolean mFixAspectRatio;
    private float mAspectRatio = 1f;
    private OnCropImageCompleteListener mListener;

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    // Touch state: -1 none, 0 move, 1..4 corners (left-top, right-top, right-bottom, left-bottom)
    private int mHandle = -1;
    private float mLastX, mLastY;

    public CropImageView(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(2 * mDensity);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mListener = listener;
    }

    public void setCropShape(CropShape shape) {
        mCropShape = shape;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fix) {
        mFixAspectRatio = fix;
        resetCropWindow();
    }

    public void setAspectRatio(int x, int y) {
        mAspectRatio = (float) x / y;
        mFixAspectRatio = true;
        resetCropWindow();
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        layoutImage();
    }

    /**
     * Decodes the picture off the UI thread (down-sampled to at most MAX_SIZE) and shows it.
     */
    public void setImageUriAsync(final Uri uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(uri);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContext().getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void rotateImage(int degrees) {
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        layoutImage();
    }

    /**
     * Crops the picture under the crop window (oval shape masked) and hands the result to the
     * listener on a later pass of the UI loop.
     */
    public void getCroppedImageAsync() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onCropImageComplete(CropImageView.this, getCroppedImage());
                }
            }
        });
    }

    private Bitmap getCroppedImage() {
        if (mBitmap == null || mImageRect.width() <= 0) {
            return null;
        }
        float scale = mBitmap.getWidth() / mImageRect.width();
        int x = Math.max(0, Math.round((mCropRect.left - mImageRect.left) * scale));
        int y = Math.max(0, Math.round((mCropRect.top - mImageRect.top) * scale));
        int w = Math.max(1, Math.min(mBitmap.getWidth() - x, Math.round(mCropRect.width() * scale)));
        int h = Math.max(1, Math.min(mBitmap.getHeight() - y, Math.round(mCropRect.height() * scale)));
        Bitmap cropped = Bitmap.createBitmap(mBitmap, x, y, w, h);
        if (mCropShape != CropShape.OVAL) {
            return cropped;
        }
        Bitmap oval = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(oval);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, w, h), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, paint);
        return oval;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /**
     * Fits the picture inside the view (centre inside) and starts a new crop window.
     */
    private void layoutImage() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale, h = mBitmap.getHeight() * scale;
        mImageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        resetCropWindow();
    }

    /**
     * The window covers 80% of the picture, centred, in the fixed ratio when one is set.
     */
    private void resetCropWindow() {
        float w = mImageRect.width() * 0.8f, h = mImageRect.height() * 0.8f;
        if (mFixAspectRatio) {
            if (w / h > mAspectRatio) {
                w = h * mAspectRatio;
            } else {
                h = w / mAspectRatio;
            }
        }
        float cx = mImageRect.centerX(), cy = mImageRect.centerY();
        mCropRect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, null, mImageRect, mPaint);
        Path shade = new Path();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(mImageRect, Path.Direction.CW);
        boolean oval = mCropShape == CropShape.OVAL;
        if (oval) {
            shade.addOval(mCropRect, Path.Direction.CW);
        } else {
            shade.addRect(mCropRect, Path.Direction.CW);
        }
        Paint dim = new Paint();
        dim.setColor(0xAA000000);
        canvas.drawPath(shade, dim);
        if (oval) {
            canvas.drawOval(mCropRect, mBorderPaint);
        } else {
            canvas.drawRect(mCropRect, mBorderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mHandle = findHandle(x, y);
                mLastX = x;
                mLastY = y;
                if (mHandle >= 0) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return mHandle >= 0;
            case MotionEvent.ACTION_MOVE:
                if (mHandle == 0) {
                    move(x - mLastX, y - mLastY);
                } else if (mHandle > 0) {
                    resize(x, y);
                }
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            default:
                mHandle = -1;
                return true;
        }
    }

    private int findHandle(float x, float y) {
        float touch = 24 * mDensity;
        float[][] corners = {{mCropRect.left, mCropRect.top}, {mCropRect.right, mCropRect.top},
                {mCropRect.right, mCropRect.bottom}, {mCropRect.left, mCropRect.bottom}};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - corners[i][0]) < touch && Math.abs(y - corners[i][1]) < touch) {
                return i + 1;
            }
        }
        return mCropRect.contains(x, y) ? 0 : -1;
    }

    private void move(float dx, float dy) {
        dx = Math.max(mImageRect.left - mCropRect.left, Math.min(mImageRect.right - mCropRect.right, dx));
        dy = Math.max(mImageRect.top - mCropRect.top, Math.min(mImageRect.bottom - mCropRect.bottom, dy));
        mCropRect.offset(dx, dy);
    }

    /**
     * Drags the grabbed corner; the opposite corner stays, the window stays inside the picture
     * and keeps the ratio when fixed.
     */
    private void resize(float x, float y) {
        boolean right = mHandle == 2 || mHandle == 3, bottom = mHandle == 3 || mHandle == 4;
        float ox = right ? mCropRect.left : mCropRect.right;
        float oy = bottom ? mCropRect.top : mCropRect.bottom;
        float maxW = right ? mImageRect.right - ox : ox - mImageRect.left;
        float maxH = bottom ? mImageRect.bottom - oy : oy - mImageRect.top;
        float min = Math.min(40 * mDensity, Math.min(maxW, maxH));
        float w = Math.max(min, Math.min(maxW, right ? x - ox : ox - x));
        float h = Math.max(min, Math.min(maxH, bottom ? y - oy : oy - y));
        if (mFixAspectRatio) {
            h = w / mAspectRatio;
            if (h > maxH) {
                h = maxH;
                w = h * mAspectRatio;
            }
        }
        mCropRect.set(right ? ox : ox - w, bottom ? oy : oy - h, right ? ox + w : ox, bottom ? oy + h : oy);
    }
}
