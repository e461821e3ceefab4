// Stand-in for the AndEngine RatioResolutionPolicy: the render view here simply stretches the camera area over its
// own size, so the ratio is not used.
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
    public RatioResolutionPolicy(float pWidth, float pHeight) {
    }
}
