// Stand-in for the GPUImage 1.x GPUImageSketchFilter (CPU): dark Sobel edges of the luminance on white.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSketchFilter extends GPUImageFilter {
    @Override
    protected void filter(int[] px, int w, int h) {
        float[] l = lumOf(px);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float v = 1f - sobel(l, x, y, w, h);
                px[y * w + x] = pack(px[y * w + x] >>> 24, v, v, v);
            }
        }
    }
}
