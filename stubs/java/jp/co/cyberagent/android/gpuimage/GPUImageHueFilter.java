// Stand-in for the GPUImage 1.x GPUImageHueFilter (CPU): rotates the hue in YIQ space.
package jp.co.cyberagent.android.gpuimage;

/**
 * Rotates the hue of each pixel on the CPU; the GPUImage class does this in an OpenGL ES fragment
 * shader.
 */
public class GPUImageHueFilter extends GPUImageFilter {
    private float mHue;

    public GPUImageHueFilter() {
        this(90f);
    }

    public GPUImageHueFilter(float hue) {
        mHue = hue;
    }

    /** Degrees, 0 = unchanged. */
    public void setHue(float hue) {
        mHue = hue;
    }

    @Override
    protected void color(float[] c, int x, int y, int w, int h) {
        float yy = 0.299f * c[0] + 0.587f * c[1] + 0.114f * c[2];
        float ii = 0.595716f * c[0] - 0.274453f * c[1] - 0.321263f * c[2];
        float qq = 0.211456f * c[0] - 0.522591f * c[1] + 0.311135f * c[2];
        double a = Math.toRadians(mHue);
        float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
        float i2 = ii * cos - qq * sin;
        float q2 = ii * sin + qq * cos;
        c[0] = yy + 0.9563f * i2 + 0.6210f * q2;
        c[1] = yy - 0.2721f * i2 - 0.6474f * q2;
        c[2] = yy - 1.1070f * i2 + 1.7046f * q2;
    }
}
