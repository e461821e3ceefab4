// Stand-in for the GPUImage 1.x GPUImageContrastFilter (CPU): scales colours away from mid grey.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float mContrast;

    public GPUImageContrastFilter() {
        this(1.2f);
    }

    public GPUImageContrastFilter(float contrast) {
        mContrast = contrast;
    }

    /** 0..4, 1 = unchanged. */
    public void setContrast(float contrast) {
        mContrast = contrast;
    }

    @Override
    protected void color(float[] c, int x, int y, int w, int h) {
        for (int i = 0; i < 3; i++) {
            c[i] = (c[i] - 0.5f) * mContrast + 0.5f;
        }
    }
}
