// Stand-in for the GPUImage 1.x GPUImageEmbossFilter (CPU): a 3x3 emboss kernel scaled by intensity.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageEmbossFilter extends GPUImage3x3ConvolutionFilter {

    public GPUImageEmbossFilter() {
        this(1f);
    }

    public GPUImageEmbossFilter(float intensity) {
        setIntensity(intensity);
    }

    /** 0..4. */
    public void setIntensity(float intensity) {
        setConvolutionKernel(new float[]{-2f * intensity, -intensity, 0f,
                -intensity, 1f, intensity,
                0f, intensity, 2f * intensity});
    }
}
