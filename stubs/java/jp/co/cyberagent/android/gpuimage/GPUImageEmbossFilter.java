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
    public void setIntensity(float i) {
        setConvolutionKernel(new float[]{-2f * i, -i, 0f, -i, 1f, i, 0f, i, 2f * i});
    }
}
