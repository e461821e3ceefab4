// Stand-in for StickerView's Sticker: a drawable item placed on the StickerView by its Matrix.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

public abstract class Sticker {
    private final Matrix mMatrix = new Matrix();
    private boolean mFlipped;

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Drawable getDrawable();

    public abstract void draw(Canvas canvas);

    /** 0..255. */
    public abstract Sticker setAlpha(int alpha);

    public Matrix getMatrix() {
        return mMatrix;
    }

    public Sticker setMatrix(Matrix matrix) {
        mMatrix.set(matrix);
        return this;
    }

    /** Mirrors the drawing about the sticker's own vertical centre line (corners stay in place). */
    public void flipHorizontally() {
        mFlipped = !mFlipped;
    }

    public boolean isFlippedHorizontally() {
        return mFlipped;
    }

    /** The four corners on the view: left-top, right-top, left-bottom, right-bottom (x, y each). */
    public float[] getCorners() {
        float[] p = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        mMatrix.mapPoints(p);
        return p;
    }

    public float[] getMappedCenter() {
        float[] p = {getWidth() / 2f, getHeight() / 2f};
        mMatrix.mapPoints(p);
        return p;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!mMatrix.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }
}
