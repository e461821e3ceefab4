// Stand-in for the AndEngine RatioResolutionPolicy: holds the wanted ratio; the render view here simply
// stretches the camera area over its own size.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
    private final float mRatio;

    public RatioResolutionPolicy(float pWidth, float pHeight) {
        mRatio = pWidth / pHeight;
    }

    public float getRatio() { return mRatio; }
}
