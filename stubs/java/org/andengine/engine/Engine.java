// Stand-in for the AndEngine Engine: holds the scene, camera (with HUD), textures and update handlers. While
// started it ticks on the main looper every ~16 ms (update handlers, then scene, then HUD; elapsed time from
// SystemClock, so Robolectric's idleFor drives it) and invalidates the render view. It also turns view touches
// into scene touches and paints the scene with a Canvas.
package org.andengine.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine {
    private static final long TICK_MS = 16;

    private final EngineOptions mEngineOptions;
    private final Camera mCamera;
    private final TextureManager mTextureManager = new TextureManager();
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final List<IUpdateHandler> mUpdateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile Scene mScene;
    private View mRenderView;
    private boolean mRunning;
    private long mLastTick;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            onUpdate((now - mLastTick) / 1000f);
            mLastTick = now;
            if (mRenderView != null) {
                mRenderView.invalidate();
            }
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    public Engine(EngineOptions pEngineOptions) {
        mEngineOptions = pEngineOptions;
        mCamera = pEngineOptions.getCamera();
    }

    public Camera getCamera() { return mCamera; }

    public TextureManager getTextureManager() { return mTextureManager; }

    public VertexBufferObjectManager getVertexBufferObjectManager() { return mVertexBufferObjectManager; }

    public Scene getScene() { return mScene; }

    public void setScene(Scene pScene) { mScene = pScene; }

    /** The view invalidated after each tick (RenderSurfaceView.setRenderer sets it). */
    public void setRenderView(View pView) { mRenderView = pView; }

    public void registerUpdateHandler(IUpdateHandler pHandler) { mUpdateHandlers.add(pHandler); }

    /** Stops an entity: no more touches from pScene, no modifiers or handlers, detached from its parent. */
    public static void removeEntity(Scene pScene, IEntity pEntity) {
        if (pEntity == null) {
            return;
        }
        if (pScene != null && pEntity instanceof ITouchArea) {
            pScene.unregisterTouchArea((ITouchArea) pEntity);
        }
        pEntity.clearEntityModifiers();
        pEntity.clearUpdateHandlers();
        pEntity.detachSelf();
    }

    /** Loads assets/pAssetPath as a region of pWidth x pHeight (the image is drawn scaled to the sprite size). */
    public ITextureRegion loadTextureRegion(Context pContext, String pAssetPath, int pWidth, int pHeight, ArrayList<BitmapTextureAtlas> pAtlasList) {
        return loadTextureRegion(AssetBitmapTextureAtlasSource.create(pContext, pAssetPath), pWidth, pHeight, pAtlasList);
    }

    /** Puts the source into a new loaded atlas of pWidth x pHeight, adds the atlas to the list (when given) and returns its region. */
    public ITextureRegion loadTextureRegion(IBitmapTextureAtlasSource pSource, int pWidth, int pHeight, ArrayList<BitmapTextureAtlas> pAtlasList) {
        BitmapTextureAtlas atlas = new BitmapTextureAtlas(mTextureManager, pWidth, pHeight, TextureOptions.BILINEAR);
        ITextureRegion region = new TextureRegion(atlas, pSource, 0, 0, pWidth, pHeight);
        atlas.load();
        if (pAtlasList != null) {
            pAtlasList.add(atlas);
        }
        return region;
    }

    public synchronized void start() {
        if (!mRunning) {
            mRunning = true;
            mLastTick = SystemClock.uptimeMillis();
            mHandler.postDelayed(mTick, TICK_MS);
        }
    }

    public synchronized void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public void onUpdate(float pSecondsElapsed) {
        for (IUpdateHandler handler : mUpdateHandlers) {
            handler.onUpdate(pSecondsElapsed);
        }
        Scene scene = mScene;
        if (scene != null) {
            scene.onUpdate(pSecondsElapsed);
        }
        HUD hud = mCamera.getHUD();
        if (hud != null) {
            hud.onUpdate(pSecondsElapsed);
        }
    }

    /** Paints the camera area of the scene, then the HUD, stretched over a surface of the given size. */
    public void onDraw(Canvas pCanvas, float pSurfaceWidth, float pSurfaceHeight) {
        int save = pCanvas.save();
        pCanvas.scale(pSurfaceWidth / mCamera.getWidth(), pSurfaceHeight / mCamera.getHeight());
        pCanvas.translate(-mCamera.getXMin(), -mCamera.getYMin());
        Scene scene = mScene;
        if (scene != null) {
            scene.onDraw(pCanvas);
        }
        HUD hud = mCamera.getHUD();
        if (hud != null) {
            hud.onDraw(pCanvas);
        }
        pCanvas.restoreToCount(save);
    }

    /** Renders scene and HUD into a new ARGB_8888 bitmap of the camera size (1 scene unit = 1 pixel). */
    public Bitmap captureBitmap() {
        int w = Math.round(mCamera.getWidth()), h = Math.round(mCamera.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        onDraw(new Canvas(bitmap), w, h);
        return bitmap;
    }

    /**
     * Converts a touch on a surface of the given size into scene coordinates and hands it to the HUD, then to
     * the scene. Without multi touch only the first pointer is used.
     */
    public boolean onTouchEvent(MotionEvent pEvent, float pSurfaceWidth, float pSurfaceHeight) {
        boolean multiTouch = mEngineOptions.getTouchOptions().needsMultiTouch();
        int masked = pEvent.getActionMasked();
        if (masked == MotionEvent.ACTION_MOVE) {
            boolean handled = false;
            int count = multiTouch ? pEvent.getPointerCount() : 1;
            for (int i = 0; i < count; i++) {
                handled |= dispatch(pEvent, i, TouchEvent.ACTION_MOVE, pSurfaceWidth, pSurfaceHeight);
            }
            return handled;
        }
        int index = pEvent.getActionIndex();
        if (!multiTouch && index != 0) {
            return false;
        }
        int action = masked == MotionEvent.ACTION_POINTER_DOWN ? TouchEvent.ACTION_DOWN
                : masked == MotionEvent.ACTION_POINTER_UP ? TouchEvent.ACTION_UP : masked;
        return dispatch(pEvent, index, action, pSurfaceWidth, pSurfaceHeight);
    }

    private boolean dispatch(MotionEvent pEvent, int pIndex, int pAction, float pSurfaceWidth, float pSurfaceHeight) {
        float x = mCamera.getXMin() + pEvent.getX(pIndex) * mCamera.getWidth() / pSurfaceWidth;
        float y = mCamera.getYMin() + pEvent.getY(pIndex) * mCamera.getHeight() / pSurfaceHeight;
        TouchEvent touch = new TouchEvent(x, y, pAction, pEvent.getPointerId(pIndex));
        HUD hud = mCamera.getHUD();
        if (hud != null && hud.onSceneTouchEvent(touch)) {
            return true;
        }
        Scene scene = mScene;
        return scene != null && scene.onSceneTouchEvent(touch);
    }
}
