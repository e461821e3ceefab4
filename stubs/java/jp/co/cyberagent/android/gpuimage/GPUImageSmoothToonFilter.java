// Stand-in for the GPUImage 1.x GPUImageSmoothToonFilter (CPU): a box blur of blurSize, then the toon filter.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSmoothToonFilter extends GPUImageToonFilter {
    private float mBlurSize = 0.5f;

    @Override
    protected void filter(int[] px, int w, int h) {
        int r = Math.round(mBlurSize * Math.max(w, h) / 100f);
        if (r > 0) {
            blur(px, w, h, r, 1, w);
            blur(px, h, w, r, w, 1);
        }
        super.filter(px, w, h);
    }

    /** Box blur along lines of n pixels (step) for each of m lines (lineStep), alpha kept. */
    private static void blur(int[] px, int n, int m, int r, int step, int lineStep) {
        int[] line = new int[n];
        for (int k = 0; k < m; k++) {
            int base = k * lineStep;
            for (int i = 0; i < n; i++) {
                line[i] = px[base + i * step];
            }
            for (int i = 0; i < n; i++) {
                int sr = 0, sg = 0, sb = 0, c = 0;
                for (int j = Math.max(0, i - r); j <= Math.min(n - 1, i + r); j++) {
                    int p = line[j];
                    sr += (p >> 16) & 0xff;
                    sg += (p >> 8) & 0xff;
                    sb += p & 0xff;
                    c++;
                }
                px[base + i * step] = (line[i] & 0xff000000) | ((sr / c) << 16) | ((sg / c) << 8) | (sb / c);
            }
        }
    }
}
