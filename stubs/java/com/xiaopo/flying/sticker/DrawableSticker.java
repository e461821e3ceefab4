// Stand-in for StickerView's DrawableSticker: a Sticker showing a Drawable at its intrinsic size.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableSticker extends Sticker {
    private Drawable mDrawable;

    public DrawableSticker(Drawable drawable) {
        mDrawable = drawable;
    }

    @Override
    public int getWidth() {
        return mDrawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return mDrawable.getIntrinsicHeight();
    }

    @Override
    public Drawable getDrawable() {
        return mDrawable;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        // The mirror is applied only while drawing, so the matrix and corners stay put, whereas
        // the library folds the flip into the sticker's matrix.
        if (isFlippedHorizontally()) {
            canvas.scale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        }
        mDrawable.setBounds(0, 0, getWidth(), getHeight());
        mDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public DrawableSticker setAlpha(int alpha) {
        mDrawable.setAlpha(alpha);
        return this;
    }
}
