// Stand-in for StickerView's StickerView: a FrameLayout that draws its stickers by their matrices,
// selects the topmost one under a touch, drags it, zooms/turns it with two fingers or the zoom
// icon, and runs the corner icons' events (delete, zoom, flip) on the current sticker.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private static final int NONE = 0, DRAG = 1, ZOOM_TWO_FINGERS = 2, ICON = 3, CLICK = 4;
    private static final long DOUBLE_TAP_MS = 300;

    private final List<Sticker> mStickers = new ArrayList<Sticker>();
    private final List<BitmapStickerIcon> mIcons = new ArrayList<BitmapStickerIcon>();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mDownMatrix = new Matrix();
    private final Matrix mMoveMatrix = new Matrix();
    private final int mTouchSlop;

    private OnStickerOperationListener mListener;
    private Sticker mHandling;
    private BitmapStickerIcon mCurrentIcon;
    private boolean mShowIcons = true;
    private boolean mShowBorder = true;
    private boolean mLocked;
    private boolean mConstrained;
    private float mMinScaleWidth;
    private int mMode = NONE;
    private float mDownX, mDownY, mMidX, mMidY, mOldDistance, mOldRotation;
    private long mLastClickTime = -DOUBLE_TAP_MS;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setAlpha(160);
        mBorderPaint.setStrokeWidth(2f);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        mListener = listener;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        mIcons.clear();
        mIcons.addAll(icons);
        invalidate();
    }

    public void setShowIcons(boolean showIcons) {
        mShowIcons = showIcons;
    }

    public void setShowBorder(boolean showBorder) {
        mShowBorder = showBorder;
    }

    /** A locked view ignores touches and shows no border or icons. */
    public void setLocked(boolean locked) {
        mLocked = locked;
        invalidate();
    }

    /** When constrained, a sticker's centre is kept inside the view. */
    public void setConstrained(boolean constrained) {
        mConstrained = constrained;
    }

    /** Stickers are not scaled narrower than this many pixels. */
    public void setMinScaleWidth(float minScaleWidth) {
        mMinScaleWidth = minScaleWidth;
    }

    public Sticker getCurrentSticker() {
        return mHandling;
    }

    public int getStickerCount() {
        return mStickers.size();
    }

    public boolean isNoneSticker() {
        return mStickers.isEmpty();
    }

    /** Adds the sticker centred at half the view's size and makes it current (after layout if needed). */
    public StickerView addSticker(final Sticker sticker) {
        if (getWidth() > 0 && getHeight() > 0) {
            addStickerImmediately(sticker);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    addStickerImmediately(sticker);
                }
            });
        }
        return this;
    }

    private void addStickerImmediately(Sticker sticker) {
        int w = getWidth(), h = getHeight();
        int sw = Math.max(1, sticker.getWidth()), sh = Math.max(1, sticker.getHeight());
        // This scale differs from the library's, which is half of min(viewWidth / stickerWidth,
        // viewHeight / stickerHeight); for an 800x400 view and a 200x100 sticker, this stub gives
        // 400 / 2 / 200 = 1, while the library gives min(4, 4) / 2 = 2.
        float s = Math.min(w, h) > 0 ? Math.min(w, h) / 2f / Math.max(sw, sh) : 1f;
        s = Math.max(s, mMinScaleWidth / sw);
        Matrix m = sticker.getMatrix();
        m.reset();
        m.postTranslate((w - sw) / 2f, (h - sh) / 2f);
        m.postScale(s, s, w / 2f, h / 2f);
        mHandling = sticker;
        mStickers.add(sticker);
        if (mListener != null) {
            mListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /** Puts the given sticker in place of the current one (same position); redraws either way. */
    public boolean replace(Sticker sticker) {
        if (mHandling == null || sticker == null) {
            return false;
        }
        if (sticker != mHandling) {
            // Only the matrix is carried over, not the horizontal flip flag, whereas the library's
            // replace that keeps the state also copies the old sticker's flip flags.
            sticker.setMatrix(mHandling.getMatrix());
            mStickers.set(mStickers.indexOf(mHandling), sticker);
            mHandling = sticker;
        }
        invalidate();
        return true;
    }

    public boolean remove(Sticker sticker) {
        if (!mStickers.remove(sticker)) {
            return false;
        }
        if (mHandling == sticker) {
            mHandling = null;
        }
        if (mListener != null) {
            mListener.onStickerDeleted(sticker);
        }
        invalidate();
        return true;
    }

    public boolean removeCurrentSticker() {
        return remove(mHandling);
    }

    public void removeAllStickers() {
        mStickers.clear();
        mHandling = null;
        invalidate();
    }

    public void flipCurrentSticker() {
        if (mHandling != null) {
            // Only the draw-time mirror flag is toggled; the library's flipCurrentSticker takes a
            // direction and also mirrors the sticker's matrix about its centre.
            mHandling.flipHorizontally();
            if (mListener != null) {
                mListener.onStickerFlipped(mHandling);
            }
            invalidate();
        }
    }

    void notifyZoomFinished() {
        if (mHandling != null && mListener != null) {
            mListener.onStickerZoomFinished(mHandling);
        }
    }

    /** Scales and turns the current sticker about its centre, following the pointer from the down point. */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (mHandling != null) {
            transform(distance(mMidX, mMidY, event.getX(), event.getY()), angle(mMidX, mMidY, event.getX(), event.getY()));
        }
    }

    private void transform(float distance, float rotation) {
        float s = mOldDistance > 0 ? distance / mOldDistance : 1f;
        float[] v = {1f, 0f};
        mDownMatrix.mapVectors(v);
        float width = mHandling.getWidth() * (float) Math.hypot(v[0], v[1]);
        if (width > 0 && width * s < mMinScaleWidth) {
            s = mMinScaleWidth / width;
        }
        mMoveMatrix.set(mDownMatrix);
        mMoveMatrix.postScale(s, s, mMidX, mMidY);
        mMoveMatrix.postRotate(rotation - mOldRotation, mMidX, mMidY);
        mHandling.setMatrix(mMoveMatrix);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int i = 0; i < mStickers.size(); i++) {
            mStickers.get(i).draw(canvas);
        }
        if (mHandling == null || mLocked) {
            return;
        }
        float[] c = mHandling.getCorners();
        if (mShowBorder) {
            canvas.drawLine(c[0], c[1], c[2], c[3], mBorderPaint);
            canvas.drawLine(c[0], c[1], c[4], c[5], mBorderPaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], mBorderPaint);
            canvas.drawLine(c[4], c[5], c[6], c[7], mBorderPaint);
        }
        if (mShowIcons) {
            placeIcons(c);
            for (BitmapStickerIcon icon : mIcons) {
                icon.drawIcon(canvas);
            }
        }
    }

    private void placeIcons(float[] corners) {
        for (BitmapStickerIcon icon : mIcons) {
            int i = Math.max(0, Math.min(3, icon.getPosition())) * 2;
            icon.setCenter(corners[i], corners[i + 1]);
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (mHandling == null || !mShowIcons) {
            return null;
        }
        placeIcons(mHandling.getCorners());
        for (BitmapStickerIcon icon : mIcons) {
            // An icon counts as hit within half its drawable's larger side of its centre, whereas
            // the library tests against twice its icon radius.
            if (icon.hit(x, y)) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            if (mStickers.get(i).contains(x, y)) {
                return mStickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mLocked && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return findIcon(ev.getX(), ev.getY()) != null || findSticker(ev.getX(), ev.getY()) != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLocked) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touches on no sticker and no icon fall through to the views below
                return onTouchDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mHandling != null && event.getPointerCount() >= 2 && mMode != ICON) {
                    mMidX = (event.getX(0) + event.getX(1)) / 2f;
                    mMidY = (event.getY(0) + event.getY(1)) / 2f;
                    mOldDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    mOldRotation = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    mDownMatrix.set(mHandling.getMatrix());
                    mMode = ZOOM_TWO_FINGERS;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mMode == ZOOM_TWO_FINGERS) {
                    notifyZoomFinished();
                }
                mMode = NONE;
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            default:
                break;
        }
        return true;
    }

    private boolean onTouchDown(MotionEvent event) {
        mMode = DRAG;
        mDownX = event.getX();
        mDownY = event.getY();
        mCurrentIcon = findIcon(mDownX, mDownY);
        if (mCurrentIcon != null) {
            mMode = ICON;
        } else {
            mHandling = findSticker(mDownX, mDownY);
        }
        if (mHandling == null) {
            mMode = NONE;
            invalidate();
            return false;
        }
        float[] mid = mHandling.getMappedCenter();
        mMidX = mid[0];
        mMidY = mid[1];
        mOldDistance = distance(mMidX, mMidY, mDownX, mDownY);
        mOldRotation = angle(mMidX, mMidY, mDownX, mDownY);
        mDownMatrix.set(mHandling.getMatrix());
        if (mListener != null) {
            mListener.onStickerTouchDown(mHandling);
        }
        if (mCurrentIcon != null && mCurrentIcon.getIconEvent() != null) {
            mCurrentIcon.getIconEvent().onActionDown(this, event);
        }
        invalidate();
        return true;
    }

    private void onMove(MotionEvent event) {
        if (mHandling == null) {
            return;
        }
        if (mMode == DRAG) {
            mMoveMatrix.set(mDownMatrix);
            mMoveMatrix.postTranslate(event.getX() - mDownX, event.getY() - mDownY);
            mHandling.setMatrix(mMoveMatrix);
            if (mConstrained) {
                constrain(mHandling);
            }
            invalidate();
        } else if (mMode == ZOOM_TWO_FINGERS && event.getPointerCount() >= 2) {
            transform(distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)),
                    angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
        } else if (mMode == ICON && mCurrentIcon != null && mCurrentIcon.getIconEvent() != null) {
            mCurrentIcon.getIconEvent().onActionMove(this, event);
        }
    }

    private void onTouchUp(MotionEvent event) {
        long now = SystemClock.uptimeMillis();
        if (mMode == ICON && mCurrentIcon != null && mCurrentIcon.getIconEvent() != null && mHandling != null) {
            mCurrentIcon.getIconEvent().onActionUp(this, event);
        }
        if (mMode == DRAG && mHandling != null
                && Math.abs(event.getX() - mDownX) < mTouchSlop && Math.abs(event.getY() - mDownY) < mTouchSlop) {
            mMode = CLICK;
            if (mListener != null) {
                mListener.onStickerClicked(mHandling);
                if (now - mLastClickTime < DOUBLE_TAP_MS) {
                    mListener.onStickerDoubleTapped(mHandling);
                }
            }
            mLastClickTime = now;
        }
        if (mMode == DRAG && mHandling != null && mListener != null) {
            mListener.onStickerDragFinished(mHandling);
        }
        mMode = NONE;
        mCurrentIcon = null;
        invalidate();
    }

    /** Moves the sticker back so its centre lies inside the view. */
    private void constrain(Sticker sticker) {
        float[] c = sticker.getMappedCenter();
        float dx = c[0] < 0 ? -c[0] : (c[0] > getWidth() ? getWidth() - c[0] : 0);
        float dy = c[1] < 0 ? -c[1] : (c[1] > getHeight() ? getHeight() - c[1] : 0);
        sticker.getMatrix().postTranslate(dx, dy);
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    private static float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
