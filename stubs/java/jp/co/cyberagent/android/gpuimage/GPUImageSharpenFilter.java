// Stand-in for the GPUImage 1.x GPUImageSharpenFilter (CPU): centre minus the four neighbours, scaled by sharpness.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImage3x3ConvolutionFilter {

    public GPUImageSharpenFilter() {
        this(0f);
    }

    public GPUImageSharpenFilter(float sharpness) {
        setSharpness(sharpness);
    }

    /** -4..4, 0 = unchanged. */
    public void setSharpness(float sharpness) {
        setConvolutionKernel(new float[]{0f, -sharpness, 0f,
                -sharpness, 1f + 4f * sharpness, -sharpness,
                0f, -sharpness, 0f});
    }
}
