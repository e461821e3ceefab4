/*
 * Live wallpaper service that draws the saved background photo with shooting-star effects layered
 * on top. onCreateEngineOptions sizes a portrait camera to the display, and onCreateResources
 * creates the Background. onCreateScene builds a transparent background rectangle, loads the photo
 * path saved under KEY_SAVE_PATH_PHOTO_BACKGROUND, then adds a top rectangle for SaoBang and
 * StarEffects. Scroll offsets pan the background and raw touches feed StarEffects. onResume
 * reloads the photo when the saved path has changed.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.livewallpaper;

import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import dg.baselivewallpaperandengine.ConfigLibsWallpaper;
import dg.baselivewallpaperandengine.MainBaseLiveWallpaperService;

import mylibsutil.util.SharePrefUtils;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.ui.IGameInterface;
import org.andengine.util.color.Color;

public class MainLiveWallpaperService extends MainBaseLiveWallpaperService implements IOnSceneTouchListener {

    public static final String KEY_SAVE_PATH_PHOTO_BACKGROUND = "KEY_SAVE_PATH_PHOTO_BACKGROUND";
    /**
     * Holds the last instance that ran onCreateResources.
     */
    public static MainLiveWallpaperService mMainLiveWallpaperServiceStatic;


    public Background mBackground;
    StarEffects mStarEffects;

    /**
     * Path of the photo currently shown, or empty when none is loaded; onResume compares against
     * it so that an unchanged photo is not reloaded.
     */
    String myFilePath = "";

    Rectangle mRectangleBg;
    Rectangle mRectangleTop;


    @Override
    public EngineOptions onCreateEngineOptions() {

        final WindowManager windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        final Display mDisplay = windowManager.getDefaultDisplay();

        // The camera, the resolution policy and Background's scaling all read these display pixel
        // sizes, so they are set first.
        ConfigLibsWallpaper.CAMERA_HEIGHT_REAL = mDisplay.getHeight();
        ConfigLibsWallpaper.CAMERA_WIDTH_REAL = mDisplay.getWidth();
        Log.e("", "ConfigLibsWallpaper.CAMERA_HEIGHT_REAL = " + ConfigLibsWallpaper.CAMERA_HEIGHT_REAL);
        Log.e("", "ConfigLibsWallpaper.CAMERA_WIDTH_REAL = " + ConfigLibsWallpaper.CAMERA_WIDTH_REAL);

        mCamera = new Camera(0, 0, ConfigLibsWallpaper.CAMERA_WIDTH_REAL, ConfigLibsWallpaper.CAMERA_HEIGHT_REAL);

        mEngineOptions = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new RatioResolutionPolicy(
                ConfigLibsWallpaper.CAMERA_WIDTH_REAL, ConfigLibsWallpaper.CAMERA_HEIGHT_REAL), mCamera);

        mEngineOptions.getRenderOptions().setDithering(true);

        mEngineOptions.getRenderOptions().setMultiSampling(true);

        return mEngineOptions;
    }

    @Override
    public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
        super.onCreateScene(pOnCreateSceneCallback);


        // SharePrefUtils is initialised here, before the saved path is read below and in onResume.
        SharePrefUtils.init(this);


        // Full-camera transparent holder for the photo sprite; it is attached before
        // mRectangleTop, so the stars draw above the photo.
        mRectangleBg = new Rectangle(0, 0, ConfigLibsWallpaper.CAMERA_WIDTH_REAL, ConfigLibsWallpaper.CAMERA_HEIGHT_REAL, getVertexBufferObjectManager());
        mRectangleBg.setColor(Color.TRANSPARENT);
        mScene.attachChild(mRectangleBg);


        if (mBackground != null) {
            myFilePath = SharePrefUtils.getString(KEY_SAVE_PATH_PHOTO_BACKGROUND, "");
            // An empty path means no photo has been saved yet, so the wallpaper starts without a
            // background.
            if (myFilePath.length() != 0)
                mBackground.reloadBackground(mRectangleBg, myFilePath);
        }

        mRectangleTop = new Rectangle(0, 0, mRectangleBg.getWidth(), mRectangleBg.getHeight(), getVertexBufferObjectManager());
        mRectangleTop.setColor(Color.TRANSPARENT);
        mScene.attachChild(mRectangleTop);


        // registers its own timer on the scene
        new SaoBang(this, mRectangleTop);


        // StarEffects also draws into mRectangleTop and gets its touches from onTouchEvent.
        mStarEffects = new StarEffects(this, mRectangleTop);


    }

    @Override
    public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
        super.onCreateResources(pOnCreateResourcesCallback);

        mMainLiveWallpaperServiceStatic = this;


        // Created here so that mBackground is set by the time onCreateScene checks it.
        mBackground = new Background(this);


        // Tells the engine that resource creation is done, which lets scene creation follow.
        pOnCreateResourcesCallback.onCreateResourcesFinished();
    }

    @Override
    protected void onOffsetsChanged(float pXOffset, float pYOffset, float pXOffsetStep, float pYOffsetStep, int pXPixelOffset,
                                    int pYPixelOffset) {
        super.onOffsetsChanged(pXOffset, pYOffset, pXOffsetStep, pYOffsetStep, pXPixelOffset, pYPixelOffset);
        // Only the horizontal offset is used; the wallpaper service reports it from 0 on the
        // leftmost home page to 1 on the rightmost.
        if (mBackground != null)
            mBackground.onOffsetsChanged(pXOffset);
    }

    @Override
    public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

        // Consumes every scene touch; touch effects come through onTouchEvent instead.
        return true;
    }

    @Override
    protected void onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Any exception from the star effect is caught and dropped, so it does not propagate out
        // of the touch callback.
        try {
            if (mStarEffects != null)
                mStarEffects.addTouch(event.getX(), event.getY(), mRectangleTop);

        } catch (Exception e) {

        }

    }

    @Override
    protected synchronized void onResume() {

        super.onResume();

        // Both fields are null until resources and scene exist; before that, the first load
        // happens in onCreateScene.
        if (mBackground != null && mRectangleBg != null) {

            String filePath = SharePrefUtils.getString(KEY_SAVE_PATH_PHOTO_BACKGROUND, "");

            // Reloads only for a new, non-empty path; if the preference is emptied, the current
            // image stays.
            if (!myFilePath.equals(filePath) && filePath.length() > 0) {

                mBackground.reloadBackground(mRectangleBg, filePath);
                myFilePath = filePath;
            }
        }

    }
}
