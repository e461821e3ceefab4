// Stand-in for the AndEngine EngineOptions: camera, orientation and the option groups the code sets.
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;

public class EngineOptions {
    private final boolean mFullscreen;
    private final ScreenOrientation mScreenOrientation;
    private final RatioResolutionPolicy mResolutionPolicy;
    private final Camera mCamera;
    private final AudioOptions mAudioOptions = new AudioOptions();
    private final TouchOptions mTouchOptions = new TouchOptions();
    private final RenderOptions mRenderOptions = new RenderOptions();

    public EngineOptions(boolean pFullscreen, ScreenOrientation pScreenOrientation, RatioResolutionPolicy pResolutionPolicy, Camera pCamera) {
        mFullscreen = pFullscreen;
        mScreenOrientation = pScreenOrientation;
        mResolutionPolicy = pResolutionPolicy;
        mCamera = pCamera;
    }

    public boolean isFullscreen() { return mFullscreen; }

    public ScreenOrientation getScreenOrientation() { return mScreenOrientation; }

    public RatioResolutionPolicy getResolutionPolicy() { return mResolutionPolicy; }

    public Camera getCamera() { return mCamera; }

    public AudioOptions getAudioOptions() { return mAudioOptions; }

    public TouchOptions getTouchOptions() { return mTouchOptions; }

    public RenderOptions getRenderOptions() { return mRenderOptions; }

    // No sound is played by this stand-in; the flags are only kept.
    public static class AudioOptions {
        private boolean mNeedsSound, mNeedsMusic;

        public AudioOptions setNeedsSound(boolean p) { mNeedsSound = p; return this; }

        public AudioOptions setNeedsMusic(boolean p) { mNeedsMusic = p; return this; }

        public boolean needsSound() { return mNeedsSound; }

        public boolean needsMusic() { return mNeedsMusic; }
    }

    // Without multi touch the engine forwards only the first pointer.
    public static class TouchOptions {
        private boolean mNeedsMultiTouch;

        public TouchOptions setNeedsMultiTouch(boolean p) { mNeedsMultiTouch = p; return this; }

        public boolean needsMultiTouch() { return mNeedsMultiTouch; }
    }

    // Kept only: Canvas drawing has no dithering or multisampling switch.
    public static class RenderOptions {
        private boolean mDithering, mMultiSampling;

        public RenderOptions setDithering(boolean p) { mDithering = p; return this; }

        public RenderOptions setMultiSampling(boolean p) { mMultiSampling = p; return this; }

        public boolean isDithering() { return mDithering; }

        public boolean isMultiSampling() { return mMultiSampling; }
    }
}
