// Stand-in for the AndEngine Color: red, green, blue, alpha as floats 0..1.
package org.andengine.util.color;

public class Color {
    public static final Color WHITE = new Color(1, 1, 1, 1);
    public static final Color YELLOW = new Color(1, 1, 0, 1);
    public static final Color TRANSPARENT = new Color(0, 0, 0, 0);

    private float mRed, mGreen, mBlue, mAlpha;

    public Color(float pRed, float pGreen, float pBlue) {
        this(pRed, pGreen, pBlue, 1);
    }

    public Color(float pRed, float pGreen, float pBlue, float pAlpha) {
        set(pRed, pGreen, pBlue, pAlpha);
    }

    public void set(float pRed, float pGreen, float pBlue, float pAlpha) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
        mAlpha = pAlpha;
    }

    public float getRed() { return mRed; }

    public float getGreen() { return mGreen; }

    public float getBlue() { return mBlue; }

    public float getAlpha() { return mAlpha; }

    public void setAlpha(float pAlpha) { mAlpha = pAlpha; }

    /** Packed as an Android colour int 0xAARRGGBB. */
    public int getARGBPackedInt() {
        return android.graphics.Color.argb(c(mAlpha), c(mRed), c(mGreen), c(mBlue));
    }

    private static int c(float v) {
        return Math.round(Math.max(0, Math.min(1, v)) * 255);
    }
}
