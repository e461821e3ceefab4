// Stand-in for the GPUImage 1.x GPUImageGrayscaleFilter (CPU): replaces colours by their luminance.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
    @Override
    protected void color(float[] c, int x, int y, int w, int h) {
        c[0] = c[1] = c[2] = lum(c[0], c[1], c[2]);
    }
}
