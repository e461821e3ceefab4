// Stand-in for the GPUImage 1.x GPUImageMonochromeFilter (CPU): tints the grey image with a colour (overlay blend), mixed by intensity.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMonochromeFilter extends GPUImageFilter {
    private float mIntensity;
    private float[] mColor;

    public GPUImageMonochromeFilter() {
        this(1f, new float[]{0.6f, 0.45f, 0.3f, 1f});
    }

    public GPUImageMonochromeFilter(float intensity, float[] color) {
        mIntensity = intensity;
        mColor = color;
    }

    /** 0..1. */
    public void setIntensity(float intensity) {
        mIntensity = intensity;
    }

    public void setColor(float[] color) {
        mColor = color;
    }

    @Override
    protected void color(float[] c, int x, int y, int w, int h) {
        float l = lum(c[0], c[1], c[2]);
        for (int i = 0; i < 3; i++) {
            float f = mColor[i];
            float o = l < 0.5f ? 2f * l * f : 1f - 2f * (1f - l) * (1f - f);
            c[i] = mix(c[i], o, mIntensity);
        }
    }
}
