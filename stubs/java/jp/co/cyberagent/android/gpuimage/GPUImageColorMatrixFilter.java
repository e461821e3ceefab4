// Stand-in for the GPUImage 1.x GPUImageColorMatrixFilter (CPU): multiplies colours by a 4x4 matrix, mixed by intensity.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorMatrixFilter extends GPUImageFilter {
    private float mIntensity;
    private float[] mMatrix;

    public GPUImageColorMatrixFilter() {
        this(1f, new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1});
    }

    /** matrix: row-major, row i gives output channel i (r, g, b, a) from r, g, b, a. */
    public GPUImageColorMatrixFilter(float intensity, float[] matrix) {
        mIntensity = intensity;
        mMatrix = matrix;
    }

    public void setIntensity(float intensity) {
        mIntensity = intensity;
    }

    @Override
    protected void color(float[] c, int x, int y, int w, int h) {
        float r = c[0], g = c[1], b = c[2];
        for (int i = 0; i < 3; i++) {
            float v = mMatrix[i * 4] * r + mMatrix[i * 4 + 1] * g + mMatrix[i * 4 + 2] * b + mMatrix[i * 4 + 3];
            c[i] = mix(c[i], v, mIntensity);
        }
    }
}
