// Stand-in for the AndEngine EngineOptions: camera, orientation and the option groups the code sets.
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
    private final boolean mFullscreen;
    private final ScreenOrientation mScreenOrientation;
    private final Camera mCamera;
    private final AudioOptions mAudioOptions = new AudioOptions();
    private final TouchOptions mTouchOptions = new TouchOptions();
    private final RenderOptions mRenderOptions = new RenderOptions();

    public EngineOptions(boolean pFullscreen, ScreenOrientation pScreenOrientation, RatioResolutionPolicy pResolutionPolicy, Camera pCamera) {
        mFullscreen = pFullscreen;
        mScreenOrientation = pScreenOrientation;
        mCamera = pCamera;
    }

    public boolean isFullscreen() { return mFullscreen; }

    public ScreenOrientation getScreenOrientation() { return mScreenOrientation; }

    public Camera getCamera() { return mCamera; }

    public AudioOptions getAudioOptions() { return mAudioOptions; }

    public TouchOptions getTouchOptions() { return mTouchOptions; }

    public RenderOptions getRenderOptions() { return mRenderOptions; }

    // No sound is played by this stand-in, so the switches have no effect.
    public static class AudioOptions {
        public AudioOptions setNeedsSound(boolean pNeedsSound) { return this; }

        public AudioOptions setNeedsMusic(boolean pNeedsMusic) { return this; }
    }

    // Without multi touch the engine forwards only the first pointer.
    public static class TouchOptions {
        private boolean mNeedsMultiTouch;

        public TouchOptions setNeedsMultiTouch(boolean pNeedsMultiTouch) { mNeedsMultiTouch = pNeedsMultiTouch; return this; }

        public boolean needsMultiTouch() { return mNeedsMultiTouch; }
    }

    // Canvas drawing has no dithering or multisampling switch, so these have no effect.
    public static class RenderOptions {
        public RenderOptions setDithering(boolean pDithering) { return this; }

        public RenderOptions setMultiSampling(boolean pMultiSampling) { return this; }
    }
}
