// Stand-in for the GPUImage 1.x GPUImageVignetteFilter (CPU): darkens towards the edges.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageVignetteFilter extends GPUImageFilter {
    private float mStart;
    private float mEnd;
    private float[] mColor = {0f, 0f, 0f};

    public GPUImageVignetteFilter() {
        this(0.3f, 0.75f);
    }

    public GPUImageVignetteFilter(float start, float end) {
        mStart = start;
        mEnd = end;
    }

    /** Distance from the centre (0..1 of the size) where the darkening starts. */
    public void setVignetteStart(float start) {
        mStart = start;
    }

    @Override
    protected void color(float[] c, int x, int y, int w, int h) {
        float dx = (x + 0.5f) / w - 0.5f;
        float dy = (y + 0.5f) / h - 0.5f;
        float d = (float) Math.sqrt(dx * dx + dy * dy);
        float t = mEnd <= mStart ? (d < mStart ? 0f : 1f) : clamp((d - mStart) / (mEnd - mStart), 0f, 1f);
        t = t * t * (3f - 2f * t);
        for (int i = 0; i < 3; i++) {
            c[i] = mix(c[i], mColor[i], t);
        }
    }
}
