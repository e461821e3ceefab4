// Stand-in for the GPUImage 1.x GPUImageToonFilter (CPU): posterized colours with black Sobel edges above a threshold.
package jp.co.cyberagent.android.gpuimage;

/**
 * Posterizes the colours and draws the edges on the CPU, in place over an ARGB int array, where
 * the library class does the same work in an OpenGL ES fragment shader.
 */
public class GPUImageToonFilter extends GPUImageFilter {
    private float mThreshold;
    private float mQuantizationLevels;

    public GPUImageToonFilter() {
        this(0.2f, 10f);
    }

    public GPUImageToonFilter(float threshold, float quantizationLevels) {
        mThreshold = threshold;
        mQuantizationLevels = quantizationLevels;
    }

    @Override
    protected void filter(int[] px, int w, int h) {
        float[] l = lumOf(px);
        float q = mQuantizationLevels;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int p = px[i];
                float edge = sobel(l, x, y, w, h) >= mThreshold ? 0f : 1f;
                float r = (float) Math.floor(((p >> 16) & 0xff) / 255f * q + 0.5f) / q;
                float g = (float) Math.floor(((p >> 8) & 0xff) / 255f * q + 0.5f) / q;
                float b = (float) Math.floor((p & 0xff) / 255f * q + 0.5f) / q;
                px[i] = pack(p >>> 24, r * edge, g * edge, b * edge);
            }
        }
    }
}
