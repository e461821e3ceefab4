// Stand-in for the GPUImage 1.x GPUImageColorBalanceFilter (CPU): shifts shadows, midtones and highlights by colour offsets.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorBalanceFilter extends GPUImageFilter {
    private float[] mShadows = {0f, 0f, 0f};
    private float[] mMidtones = {0f, 0f, 0f};
    private float[] mHighlights = {0f, 0f, 0f};
    private boolean mPreserveLuminosity = true;

    /** Offsets r, g, b (-1..1) for the midtones. */
    public void setMidtones(float[] midtones) {
        mMidtones = midtones;
    }

    @Override
    protected void color(float[] c, int x, int y, int w, int h) {
        // Weights after the usual colour balance curves: a = 0.25, b = 0.333, scale = 0.7
        float l = lum(c[0], c[1], c[2]);
        float sh = clamp((l - 0.333f) / -0.25f + 0.5f, 0f, 1f) * 0.7f;
        float mi = clamp((l - 0.333f) / 0.25f + 0.5f, 0f, 1f) * clamp((l + 0.333f - 1f) / -0.25f + 0.5f, 0f, 1f) * 0.7f;
        float hi = clamp((l + 0.333f - 1f) / 0.25f + 0.5f, 0f, 1f) * 0.7f;
        for (int i = 0; i < 3; i++) {
            c[i] = clamp(c[i] + mShadows[i] * sh + mMidtones[i] * mi + mHighlights[i] * hi, 0f, 1f);
        }
        float l2 = lum(c[0], c[1], c[2]);
        if (mPreserveLuminosity && l2 > 0f) {
            for (int i = 0; i < 3; i++) {
                c[i] = c[i] * l / l2;
            }
        }
    }
}
