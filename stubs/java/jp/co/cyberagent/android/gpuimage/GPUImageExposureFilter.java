// Stand-in for the GPUImage 1.x GPUImageExposureFilter (CPU): multiplies colours by 2^exposure.
package jp.co.cyberagent.android.gpuimage;

/**
 * Scales every pixel on the CPU, where GPUImage uses an OpenGL ES shader.
 */
public class GPUImageExposureFilter extends GPUImageFilter {
    private float mExposure;

    public GPUImageExposureFilter() {
        this(0f);
    }

    public GPUImageExposureFilter(float exposure) {
        mExposure = exposure;
    }

    /** -10..10, 0 = unchanged. */
    public void setExposure(float exposure) {
        mExposure = exposure;
    }

    @Override
    protected void color(float[] c, int x, int y, int w, int h) {
        float f = (float) Math.pow(2, mExposure);
        for (int i = 0; i < 3; i++) {
            c[i] *= f;
        }
    }
}
