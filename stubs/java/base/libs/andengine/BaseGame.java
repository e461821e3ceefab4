// Stand-in for the maker's BaseGame: an engine activity on a support FragmentActivity. onCreate runs
// iniConfigScreen -> onCreateEngineOptions -> engine creation -> onSetContentView. When the render view has been
// laid out (where AndEngine's GL surface is created: after onCreate/onResume and the first layout pass, so
// layout-measured heights are known) it runs onCreateResources -> onCreateScene and sets the scene on the engine.
// The engine ticks between onResume and onPause.
package base.libs.andengine;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.IRendererListener;
import org.andengine.opengl.view.RenderSurfaceView;

public abstract class BaseGame extends FragmentActivity implements IRendererListener {
    public Engine mEngine;
    public VertexBufferObjectManager mVertexBufferObjectManager;
    protected EngineOptions mEngineOptions;
    protected Camera mCamera;
    protected HUD mHud;
    protected Scene mainScene;
    protected FrameLayout mainView;
    protected LinearLayout layoutAdomb;
    protected RenderSurfaceView mRenderSurfaceView;
    protected boolean isMultiTouch;
    private boolean mGameCreated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iniConfigScreen();
        mEngineOptions = onCreateEngineOptions();
        mCamera = mEngineOptions.getCamera();
        if (mHud != null) {
            mCamera.setHUD(mHud);
        }
        mEngine = new Engine(mEngineOptions);
        mVertexBufferObjectManager = mEngine.getVertexBufferObjectManager();
        if (mEngineOptions.isFullscreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (mEngineOptions.getScreenOrientation() == ScreenOrientation.PORTRAIT_FIXED) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        onSetContentView();
    }

    /** Fills ConfigScreen with the display size (1 scene unit = 1 screen pixel). */
    @SuppressWarnings("deprecation")
    public void iniConfigScreen() {
        Display display = getWindowManager().getDefaultDisplay();
        ConfigScreen.SCREENWIDTH = display.getWidth();
        ConfigScreen.SCREENHEIGHT = display.getHeight();
        ConfigScreen.mRatioResolutionPolicy = new RatioResolutionPolicy(ConfigScreen.SCREENWIDTH, ConfigScreen.SCREENHEIGHT);
    }

    /** Builds mHud, mCamera (screen size) and mEngineOptions from ConfigScreen and isMultiTouch. */
    public EngineOptions onCreateEngineOptions() {
        mHud = new HUD();
        mCamera = new Camera(0, 0, ConfigScreen.SCREENWIDTH, ConfigScreen.SCREENHEIGHT);
        mEngineOptions = new EngineOptions(true, ConfigScreen.mScreenOrientation, ConfigScreen.mRatioResolutionPolicy, mCamera);
        mEngineOptions.getTouchOptions().setNeedsMultiTouch(isMultiTouch);
        return mEngineOptions;
    }

    /** Subclasses set their layout here and create or find mRenderSurfaceView. */
    protected void onSetContentView() {
    }

    protected void onCreateResources() {
    }

    /** Creates mainScene; subclasses call super first, then fill it and return it. */
    protected Scene onCreateScene() {
        mainScene = new Scene();
        return mainScene;
    }

    /** Called by mRenderSurfaceView after its first layout: creates the game once. */
    @Override
    public void onSurfaceCreated() {
        if (!mGameCreated && !isFinishing()) {
            mGameCreated = true;
            onCreateResources();
            mEngine.setScene(onCreateScene());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mEngine.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEngine.stop();
    }

    @Override
    protected void onDestroy() {
        if (mEngine != null) {
            mEngine.stop();
        }
        super.onDestroy();
    }

    public void setMultiTouch(boolean pMultiTouch) {
        isMultiTouch = pMultiTouch;
    }

    public Engine getEngine() { return mEngine; }

    public Scene getMainScene() { return mainScene; }

    public VertexBufferObjectManager getVertexBufferObjectManager() { return mEngine.getVertexBufferObjectManager(); }

    public TextureManager getTextureManager() { return mEngine.getTextureManager(); }

    /** Stops an entity: no more touches from mainScene, no modifiers or handlers, detached from its parent. */
    public void removeEntity(IEntity pEntity) {
        Engine.removeEntity(mainScene, pEntity);
    }

    /** Loads assets/<pFolder><pFileName> as a region of pWidth x pHeight in a new loaded atlas added to the list. */
    public ITextureRegion loadTextureRegion(String pFolder, String pFileName, int pWidth, int pHeight, ArrayList<BitmapTextureAtlas> pAtlasList) {
        return mEngine.loadTextureRegion(this, pFolder + pFileName, pWidth, pHeight, pAtlasList);
    }
}
