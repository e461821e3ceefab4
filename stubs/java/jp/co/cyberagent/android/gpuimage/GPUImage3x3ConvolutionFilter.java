// Stand-in for the GPUImage 1.x GPUImage3x3ConvolutionFilter (CPU): convolves each channel with a 3x3 kernel.
package jp.co.cyberagent.android.gpuimage;

/**
 * Convolves on the CPU in Java, one pixel at a time, whereas the GPUImage class runs the 3x3
 * kernel in an OpenGL ES fragment shader.
 */
public class GPUImage3x3ConvolutionFilter extends GPUImageFilter {
    private float[] mKernel;

    public GPUImage3x3ConvolutionFilter() {
        this(new float[]{0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f});
    }

    public GPUImage3x3ConvolutionFilter(float[] kernel) {
        mKernel = kernel;
    }

    /** Row-major 3x3 weights. */
    public void setConvolutionKernel(float[] kernel) {
        mKernel = kernel;
    }

    @Override
    protected void filter(int[] px, int w, int h) {
        int[] src = px.clone();
        float[] k = mKernel;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float r = 0f, g = 0f, b = 0f;
                for (int j = -1; j <= 1; j++) {
                    int yy = Math.min(Math.max(y + j, 0), h - 1);
                    for (int i = -1; i <= 1; i++) {
                        int p = src[yy * w + Math.min(Math.max(x + i, 0), w - 1)];
                        float f = k[(j + 1) * 3 + i + 1];
                        r += f * ((p >> 16) & 0xff);
                        g += f * ((p >> 8) & 0xff);
                        b += f * (p & 0xff);
                    }
                }
                px[y * w + x] = pack(src[y * w + x] >>> 24, r / 255f, g / 255f, b / 255f);
            }
        }
    }
}
