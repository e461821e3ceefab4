// Stand-in for the GPUImage 1.x GPUImageColorInvertFilter (CPU): inverts colours.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorInvertFilter extends GPUImageFilter {
    @Override
    protected void color(float[] c, int x, int y, int w, int h) {
        for (int i = 0; i < 3; i++) {
            c[i] = 1f - c[i];
        }
    }
}
