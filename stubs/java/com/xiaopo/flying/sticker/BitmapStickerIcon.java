// Stand-in for StickerView's BitmapStickerIcon: a corner icon (drawable + gravity + event).
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapStickerIcon extends DrawableSticker {
    public static final int LEFT_TOP = 0;
    public static final int RIGHT_TOP = 1;
    public static final int LEFT_BOTTOM = 2;
    public static final int RIGHT_BOTOM = 3;

    private final int mPosition;
    private StickerIconEvent mIconEvent;
    private float mX;
    private float mY;

    public BitmapStickerIcon(Drawable drawable, int position) {
        super(drawable);
        mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    public StickerIconEvent getIconEvent() {
        return mIconEvent;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        mIconEvent = iconEvent;
    }

    /** Places the icon's centre (on a corner of the current sticker). */
    void setCenter(float x, float y) {
        mX = x;
        mY = y;
    }

    /**
     * Only the drawable is drawn here, centred on the corner, whereas the library's icon also
     * paints a circle of its icon radius behind it.
     */
    void drawIcon(Canvas canvas) {
        float x = mX;
        float y = mY;
        Drawable d = getDrawable();
        int hw = getWidth() / 2;
        int hh = getHeight() / 2;
        d.setBounds((int) x - hw, (int) y - hh, (int) x + hw, (int) y + hh);
        d.draw(canvas);
    }

    boolean hit(float x, float y) {
        float r = Math.max(getWidth(), getHeight()) / 2f;
        return (x - mX) * (x - mX) + (y - mY) * (y - mY) <= r * r;
    }
}
