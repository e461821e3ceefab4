// Stand-in for the maker's live-wallpaper base over AndEngine's live-wallpaper extension: a WallpaperService
// whose wallpaper engines, once the first surface exists, run onCreateEngineOptions -> onCreateResources (the
// subclass reports the end) -> onCreateScene (the base creates mScene and hands it to the engine stand-in).
// While a wallpaper engine is visible the engine is ticked on the main looper and the scene is painted with a
// Canvas onto each visible surface. Home-screen offsets and touches go to the service's hooks.
package dg.baselivewallpaperandengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;

public abstract class MainBaseLiveWallpaperService extends WallpaperService implements IGameInterface {
    private static final String TAG = "LiveWallpaper";
    private static final long FRAME_MS = 33;

    protected Camera mCamera;
    protected EngineOptions mEngineOptions;
    protected Scene mScene;
    protected org.andengine.engine.Engine mEngine;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<WallpaperEngine> mWallpaperEngines = new ArrayList<WallpaperEngine>();
    private boolean mGameCreated;
    private boolean mResourcesFinished;
    private boolean mRunning;
    private long mLastFrame;

    // One frame: tick the engine, then paint every visible surface.
    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            mEngine.onUpdate((now - mLastFrame) / 1000f);
            mLastFrame = now;
            drawVisible();
            mHandler.postDelayed(this, FRAME_MS);
        }
    };

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    @Override
    public void onDestroy() {
        mRunning = false;
        mHandler.removeCallbacks(mFrame);
        super.onDestroy();
    }

    /** Base part only: the subclass calls onCreateResourcesFinished itself when its resources are ready. */
    @Override
    public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
    }

    /** Creates mScene and hands it to the engine; subclasses call super first, then attach to mScene. */
    @Override
    public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
        mScene = new Scene();
        pOnCreateSceneCallback.onCreateSceneFinished(mScene);
    }

    /** Home-screen scroll: pXOffset runs 0..1 across the pages. */
    protected void onOffsetsChanged(float pXOffset, float pYOffset, float pXOffsetStep, float pYOffsetStep, int pXPixelOffset, int pYPixelOffset) {
    }

    /** A touch on the wallpaper, located in scene units. */
    protected void onTouchEvent(MotionEvent pEvent) {
    }

    /** The wallpaper became visible (the scene runs from now on). */
    protected synchronized void onResume() {
    }

    /** No wallpaper surface is visible any more (the scene stops). */
    protected synchronized void onPause() {
    }

    public org.andengine.engine.Engine getEngine() { return mEngine; }

    public Scene getmScene() { return mScene; }

    public VertexBufferObjectManager getVertexBufferObjectManager() { return mEngine.getVertexBufferObjectManager(); }

    public TextureManager getTextureManager() { return mEngine.getTextureManager(); }

    /** Stops an entity: no touches, modifiers or handlers any more, detached from its parent. */
    public void removeEntity(IEntity pEntity) {
        org.andengine.engine.Engine.removeEntity(mScene, pEntity);
    }

    /** Loads assets/<pFolder><pFileName> into a loaded atlas of pWidth x pHeight (image drawn at that size). */
    public ITextureRegion loadTextureRegion(String pFolder, String pFileName, int pWidth, int pHeight, ArrayList<BitmapTextureAtlas> pAtlasList) {
        return mEngine.loadTextureRegion(this, pFolder + pFileName, pWidth, pHeight, pAtlasList);
    }

    /**
     * Loads an image file, shrunk (aspect kept) to fit pMaxWidth x pMaxHeight (the display size when those are
     * not set). Returns null when the file is missing or no image.
     */
    public ITextureRegion loadTextureRegion(final String pFilePath, int pMaxWidth, int pMaxHeight, ArrayList<BitmapTextureAtlas> pAtlasList) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        decodeFile(pFilePath, o);
        final int srcW = o.outWidth, srcH = o.outHeight;
        if (srcW <= 0 || srcH <= 0) {
            return null;
        }
        if (pMaxWidth <= 0 || pMaxHeight <= 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            pMaxWidth = dm.widthPixels;
            pMaxHeight = dm.heightPixels;
        }
        float scale = Math.min(1f, Math.min((float) pMaxWidth / srcW, (float) pMaxHeight / srcH));
        final int w = Math.max(1, Math.round(srcW * scale)), h = Math.max(1, Math.round(srcH * scale));
        IBitmapTextureAtlasSource source = new IBitmapTextureAtlasSource() {
            @Override
            public int getTextureWidth() { return w; }

            @Override
            public int getTextureHeight() { return h; }

            @Override
            public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig) {
                BitmapFactory.Options d = new BitmapFactory.Options();
                d.inPreferredConfig = pBitmapConfig;
                d.inSampleSize = 1;
                while (srcW / (d.inSampleSize * 2) >= w && srcH / (d.inSampleSize * 2) >= h) {
                    d.inSampleSize *= 2;
                }
                Bitmap b = decodeFile(pFilePath, d);
                if (b == null || (b.getWidth() == w && b.getHeight() == h)) {
                    return b;
                }
                Bitmap scaled = Bitmap.createScaledBitmap(b, w, h, true);
                if (scaled != b) {
                    b.recycle();
                }
                return scaled;
            }
        };
        return mEngine.loadTextureRegion(source, w, h, pAtlasList);
    }

    // Decodes through a stream closed here (BitmapFactory.decodeFile closes via libcore, refused on JDK 17 hosts).
    private static Bitmap decodeFile(String pFilePath, BitmapFactory.Options pOptions) {
        InputStream in = null;
        try {
            in = new FileInputStream(pFilePath);
            return BitmapFactory.decodeStream(in, null, pOptions);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // Runs the game creation steps once, when the first wallpaper surface exists.
    private void createGame() {
        if (mGameCreated) {
            return;
        }
        mGameCreated = true;
        try {
            mEngineOptions = onCreateEngineOptions();
            mCamera = mEngineOptions.getCamera();
            mEngine = new org.andengine.engine.Engine(mEngineOptions);
            onCreateResources(new IGameInterface.OnCreateResourcesCallback() {
                @Override
                public void onCreateResourcesFinished() {
                    mResourcesFinished = true;
                }
            });
            if (mResourcesFinished) {
                onCreateScene(new IGameInterface.OnCreateSceneCallback() {
                    @Override
                    public void onCreateSceneFinished(Scene pScene) {
                        mEngine.setScene(pScene);
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "Creating the wallpaper scene failed", e);
        }
    }

    // Runs the frames while the game exists and a wallpaper engine is visible.
    private void updateRunning() {
        boolean visible = false;
        for (WallpaperEngine e : mWallpaperEngines) {
            visible |= e.mVisible;
        }
        boolean run = visible && mEngine != null;
        if (run && !mRunning) {
            mRunning = true;
            mLastFrame = SystemClock.uptimeMillis();
            onResume();
            mHandler.post(mFrame);
        } else if (!run && mRunning) {
            mRunning = false;
            mHandler.removeCallbacks(mFrame);
            onPause();
        }
    }

    private void drawVisible() {
        for (WallpaperEngine e : mWallpaperEngines) {
            if (e.mVisible) {
                e.drawFrame();
            }
        }
    }

    // One wallpaper instance (home screen or preview); all of them show the same scene.
    class WallpaperEngine extends Engine {
        SurfaceHolder mHolder;
        boolean mVisible;
        int mWidth, mHeight;

        @Override
        public void onCreate(SurfaceHolder pSurfaceHolder) {
            super.onCreate(pSurfaceHolder);
            setTouchEventsEnabled(true);
            mWallpaperEngines.add(this);
        }

        @Override
        public void onDestroy() {
            mWallpaperEngines.remove(this);
            mVisible = false;
            updateRunning();
            super.onDestroy();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder pHolder) {
            super.onSurfaceCreated(pHolder);
            mHolder = pHolder;
            createGame();
            updateRunning();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder pHolder, int pFormat, int pWidth, int pHeight) {
            super.onSurfaceChanged(pHolder, pFormat, pWidth, pHeight);
            mHolder = pHolder;
            mWidth = pWidth;
            mHeight = pHeight;
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder pHolder) {
            mHolder = null;
            super.onSurfaceDestroyed(pHolder);
        }

        @Override
        public void onVisibilityChanged(boolean pVisible) {
            mVisible = pVisible;
            updateRunning();
        }

        @Override
        public void onOffsetsChanged(float pXOffset, float pYOffset, float pXOffsetStep, float pYOffsetStep, int pXPixelOffset, int pYPixelOffset) {
            MainBaseLiveWallpaperService.this.onOffsetsChanged(pXOffset, pYOffset, pXOffsetStep, pYOffsetStep, pXPixelOffset, pYPixelOffset);
        }

        /** Hands the touch on in scene units (the camera is stretched over the surface). */
        @Override
        public void onTouchEvent(MotionEvent pEvent) {
            if (mEngine == null) {
                return;
            }
            if (mWidth <= 0 || mHeight <= 0 || (mWidth == mCamera.getWidth() && mHeight == mCamera.getHeight())) {
                MainBaseLiveWallpaperService.this.onTouchEvent(pEvent);
                return;
            }
            MotionEvent scaled = MotionEvent.obtain(pEvent);
            scaled.setLocation(mCamera.getXMin() + pEvent.getX() * mCamera.getWidth() / mWidth,
                    mCamera.getYMin() + pEvent.getY() * mCamera.getHeight() / mHeight);
            MainBaseLiveWallpaperService.this.onTouchEvent(scaled);
            scaled.recycle();
        }

        // Paints the scene over the whole surface.
        void drawFrame() {
            if (mHolder == null || mEngine == null) {
                return;
            }
            Canvas canvas = mHolder.lockCanvas();
            if (canvas == null) {
                return;
            }
            try {
                mEngine.onDraw(canvas, canvas.getWidth(), canvas.getHeight());
            } finally {
                mHolder.unlockCanvasAndPost(canvas);
            }
        }
    }
}
