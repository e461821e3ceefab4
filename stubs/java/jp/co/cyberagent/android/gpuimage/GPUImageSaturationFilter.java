// Stand-in for the GPUImage 1.x GPUImageSaturationFilter (CPU): mixes colours with their luminance.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {
    private float mSaturation;

    public GPUImageSaturationFilter() {
        this(1f);
    }

    public GPUImageSaturationFilter(float saturation) {
        mSaturation = saturation;
    }

    /** 0..2, 1 = unchanged, 0 = grey. */
    public void setSaturation(float saturation) {
        mSaturation = saturation;
    }

    @Override
    protected void color(float[] c, int x, int y, int w, int h) {
        float l = lum(c[0], c[1], c[2]);
        for (int i = 0; i < 3; i++) {
            c[i] = mix(l, c[i], mSaturation);
        }
    }
}
