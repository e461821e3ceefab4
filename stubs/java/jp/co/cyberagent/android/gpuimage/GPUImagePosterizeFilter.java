// Stand-in for the GPUImage 1.x GPUImagePosterizeFilter (CPU): reduces each channel to a number of levels.
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePosterizeFilter extends GPUImageFilter {
    private int mLevels;

    public GPUImagePosterizeFilter() {
        this(10);
    }

    public GPUImagePosterizeFilter(int levels) {
        mLevels = levels;
    }

    /** 1..256 levels. */
    public void setColorLevels(int levels) {
        mLevels = Math.max(1, levels);
    }

    @Override
    protected void color(float[] c, int x, int y, int w, int h) {
        for (int i = 0; i < 3; i++) {
            c[i] = (float) Math.floor(c[i] * mLevels + 0.5f) / mLevels;
        }
    }
}
