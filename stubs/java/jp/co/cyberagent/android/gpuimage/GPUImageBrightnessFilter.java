// Stand-in for the GPUImage 1.x GPUImageBrightnessFilter (CPU): adds a brightness offset.
package jp.co.cyberagent.android.gpuimage;

/**
 * Adds the offset on the CPU, not in an OpenGL ES shader as GPUImage does.
 */
public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float mBrightness;

    public GPUImageBrightnessFilter() {
        this(0f);
    }

    public GPUImageBrightnessFilter(float brightness) {
        mBrightness = brightness;
    }

    /** -1..1, 0 = unchanged. */
    public void setBrightness(float brightness) {
        mBrightness = brightness;
    }

    @Override
    protected void color(float[] c, int x, int y, int w, int h) {
        for (int i = 0; i < 3; i++) {
            c[i] += mBrightness;
        }
    }
}
