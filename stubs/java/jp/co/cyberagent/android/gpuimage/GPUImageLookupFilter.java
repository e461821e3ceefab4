// Stand-in for the GPUImage 1.x GPUImageLookupFilter (CPU): maps colours through a 512x512 lookup image (8x8 tiles of 64x64, blue picks the tile).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Looks colours up on the CPU, rounding red and green to the nearest of 64 cells, while the
 * GPUImage class samples the lookup image as a second texture in an OpenGL ES shader.
 */
public class GPUImageLookupFilter extends GPUImageFilter {
    private float mIntensity;
    private int[] mLut;

    public GPUImageLookupFilter() {
        this(1f);
    }

    public GPUImageLookupFilter(float intensity) {
        mIntensity = intensity;
    }

    /** 0..1. */
    public void setIntensity(float intensity) {
        mIntensity = intensity;
    }

    /** The lookup image; it is scaled to 512x512 if needed. */
    public void setBitmap(Bitmap lookup) {
        Bitmap b = lookup.getWidth() == 512 && lookup.getHeight() == 512 ? lookup : Bitmap.createScaledBitmap(lookup, 512, 512, true);
        int[] lut = new int[512 * 512];
        b.getPixels(lut, 0, 512, 0, 0, 512, 512);
        mLut = lut;
    }

    @Override
    protected void filter(int[] px, int w, int h) {
        if (mLut != null) {
            super.filter(px, w, h);
        }
    }

    @Override
    protected void color(float[] c, int x, int y, int w, int h) {
        float blue = clamp(c[2], 0f, 1f) * 63f;
        int q1 = (int) Math.floor(blue);
        int q2 = Math.min(63, (int) Math.ceil(blue));
        int px = Math.round(clamp(c[0], 0f, 1f) * 63f);
        int py = Math.round(clamp(c[1], 0f, 1f) * 63f);
        int a = mLut[((q1 / 8) * 64 + py) * 512 + (q1 % 8) * 64 + px];
        int b = mLut[((q2 / 8) * 64 + py) * 512 + (q2 % 8) * 64 + px];
        float t = blue - q1;
        for (int i = 0; i < 3; i++) {
            int sh = 16 - 8 * i;
            float v = mix(((a >> sh) & 0xff) / 255f, ((b >> sh) & 0xff) / 255f, t);
            c[i] = mix(c[i], v, mIntensity);
        }
    }
}
