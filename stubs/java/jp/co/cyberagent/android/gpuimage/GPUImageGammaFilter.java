// Stand-in for the GPUImage 1.x GPUImageGammaFilter (CPU): raises colours to a power.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGammaFilter extends GPUImageFilter {
    private float mGamma;

    public GPUImageGammaFilter() {
        this(1.2f);
    }

    public GPUImageGammaFilter(float gamma) {
        mGamma = gamma;
    }

    /** 0..3, 1 = unchanged. */
    public void setGamma(float gamma) {
        mGamma = gamma;
    }

    @Override
    protected void color(float[] c, int x, int y, int w, int h) {
        for (int i = 0; i < 3; i++) {
            c[i] = (float) Math.pow(c[i], mGamma);
        }
    }
}
