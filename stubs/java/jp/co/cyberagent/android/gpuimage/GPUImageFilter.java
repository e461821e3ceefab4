// Stand-in for the GPUImage 1.x GPUImageFilter: a CPU filter that turns a Bitmap into a new
// filtered Bitmap. The plain filter leaves the pixels unchanged; subclasses override color()
// (one pixel at a time) or filter() (whole image).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageFilter {

    public GPUImageFilter() {
    }

    /** Returns a new ARGB_8888 bitmap with this filter applied; the source is left as it is. */
    public Bitmap apply(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        filter(px, w, h);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    /** Filters the packed ARGB pixels in place; by default calls color() for every pixel. */
    protected void filter(int[] px, int w, int h) {
        if (getClass() == GPUImageFilter.class) {
            return;
        }
        float[] c = new float[3];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int p = px[i];
                c[0] = ((p >> 16) & 0xff) / 255f;
                c[1] = ((p >> 8) & 0xff) / 255f;
                c[2] = (p & 0xff) / 255f;
                color(c, x, y, w, h);
                px[i] = pack(p >>> 24, c[0], c[1], c[2]);
            }
        }
    }

    /** Changes one pixel's r, g, b (0..1); x, y and the size are given for position-based filters. */
    protected void color(float[] c, int x, int y, int w, int h) {
    }

    static int pack(int a, float r, float g, float b) {
        return (a << 24) | (to255(r) << 16) | (to255(g) << 8) | to255(b);
    }

    static int to255(float v) {
        int i = Math.round(v * 255f);
        return i < 0 ? 0 : (i > 255 ? 255 : i);
    }

    static float lum(float r, float g, float b) {
        return 0.2125f * r + 0.7154f * g + 0.0721f * b;
    }

    static float clamp(float v, float lo, float hi) {
        return v < lo ? lo : (v > hi ? hi : v);
    }

    static float mix(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /** Luminance (0..1) of every pixel, for the edge filters. */
    static float[] lumOf(int[] px) {
        float[] l = new float[px.length];
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            l[i] = lum(((p >> 16) & 0xff) / 255f, ((p >> 8) & 0xff) / 255f, (p & 0xff) / 255f);
        }
        return l;
    }

    /** Sobel edge strength at (x, y) on a luminance map, edges clamped. */
    static float sobel(float[] l, int x, int y, int w, int h) {
        int x0 = Math.max(x - 1, 0), x1 = Math.min(x + 1, w - 1);
        int y0 = Math.max(y - 1, 0), y1 = Math.min(y + 1, h - 1);
        float tl = l[y0 * w + x0], t = l[y0 * w + x], tr = l[y0 * w + x1];
        float ml = l[y * w + x0], mr = l[y * w + x1];
        float bl = l[y1 * w + x0], b = l[y1 * w + x], br = l[y1 * w + x1];
        float gh = -tl - 2f * t - tr + bl + 2f * b + br;
        float gv = -bl - 2f * ml - tl + br + 2f * mr + tr;
        return (float) Math.sqrt(gh * gh + gv * gv);
    }
}
