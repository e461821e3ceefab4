/*
 * Full-screen blur editor built on AndEngine: it places a render surface under an inflated layout
 * with a tool bar and banner slot, loads the photo whose path arrives in the intent into a
 * RectangleBlur, and forwards tool bar callbacks to change blur level and border. The scene is
 * created first; showStart then builds the RectangleBlur on a background thread behind a loading
 * indicator, using heights measured in onCreate and by the ManagerToolsBlur callback. Saving asks
 * for storage permission, captures the blur rectangle to a timestamped file, may show an
 * interstitial, and finally returns the file path to the caller as the activity result.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import base.libs.andengine.BaseGame;
import base.libs.andengine.ConfigScreen;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppUtils;
import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.RequestCode;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.MyFile;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.MyScreenCapture;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.blur.ManagerToolsBlur;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.blur.OnToolsPhoto;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.blur.RectangleBlur;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnCapture;

import dg.admob.AdmobAds;

import java.io.File;

import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.myinterface.IHandler;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.UtilLib;

import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.opengl.view.RenderSurfaceView;

public class BlurActivity extends BaseGame implements OnToolsPhoto, View.OnClickListener {
    private static final String TAG = BlurActivity.class.getSimpleName();

    /**
     * Null until initUI runs on a background thread, which is why the tool callbacks check it
     * first.
     */
    private RectangleBlur rectangleBlur;
    private String pathFileBur;
    private MyScreenCapture myScreenCapture;
    private ManagerToolsBlur managerToolsBlur;
    private RelativeLayout layoutBottom;
    private int heightViewBannerAds;
    /**
     * Set by the ManagerToolsBlur layout callback; it stays 0 until that callback fires.
     */
    private int heightLayoutBlur;
    private int heightLayoutBottom;

    @Override
    public void iniConfigScreen() {
        super.iniConfigScreen();
        ConfigScreen.mScreenOrientation = ScreenOrientation.PORTRAIT_FIXED;
    }

    @Override
    public EngineOptions onCreateEngineOptions() {

        // Multi-touch is set before the base class builds the engine options it returns through
        // mEngineOptions.
        setMultiTouch(true);
        super.onCreateEngineOptions();
        return mEngineOptions;
    }

    @Override
    protected void onSetContentView() {
        super.onSetContentView();
        mRenderSurfaceView = new RenderSurfaceView(this);
        mRenderSurfaceView.setRenderer(mEngine, this);

        final View v = View.inflate(this, R.layout.blur_activity, null);

        mainView = (FrameLayout) v.findViewById(R.id.mainView);
        // The render surface goes in at index 0 of mainView so the inflated tool bar and ad views
        // draw above it.
        mainView.addView(mRenderSurfaceView, 0);

        layoutAdomb = (LinearLayout) v.findViewById(R.id.layoutAdmob);

        setContentView(v);

        // The banner fills layoutAdmob and the interstitial is loaded here so it may be ready by
        // the time a save finishes.
        AdmobAds.getInstance().addAdView_For_LayoutView(this, layoutAdomb, AppConst.KEY_ADMOB_BANNER, true);

        AdmobAds.getInstance().iniInterstitialAd(this, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);

        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing extra yields an empty string, and an empty path closes the activity.
            pathFileBur = bundle.getString(AppConst.BUNDLE_KEY_PATH_FILE_BLUR, "");
        }
        if (pathFileBur.length() == 0) {
            finish();
        }

        // Space kept for the banner is 50dp in pixels, or 0 when there is no network or ads are
        // not shown, letting the blur area use that height.
        heightViewBannerAds = (int) ExtraUtils.convertDpToPixel(50, this);
        if (!UtilLib.getInstance().haveNetworkConnection(this)|| !AdmobAds.getInstance().isShow()) {
            heightViewBannerAds = 0;
        }

        // The bottom bar takes 8% of the screen height, truncated: a 1280-pixel screen gives 102.
        this.heightLayoutBottom = (int) (ConfigScreen.SCREENHEIGHT / 100f * 8);
        layoutBottom = (RelativeLayout) mainView.findViewById(R.id.layoutBottom);
        layoutBottom.getLayoutParams().height = heightLayoutBottom;

        // The listener stores the measured tool layout height that initUI later subtracts from the
        // screen height.
        managerToolsBlur = new ManagerToolsBlur(this, new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout(int height) {
                Log.e("A", " layoutBlur.getViewTreeObserver()");
                heightLayoutBlur = height;
            }
        });
        managerToolsBlur.findID(mainView);
        managerToolsBlur.setOnToolsPhoto(this);

    }

    @Override
    protected Scene onCreateScene() {
        super.onCreateScene();
        // Touch areas bind on ACTION_DOWN and are checked front to back, so the topmost entity
        // under a finger keeps receiving that gesture.
        mainScene.setTouchAreaBindingOnActionDownEnabled(true);
        mainScene.setOnAreaTouchTraversalFrontToBack();

        mainScene.setBackground(new Background(0, 0, 0));
        showStart();
        return mainScene;
    }

    private void initUI() {
        myScreenCapture = new MyScreenCapture();

        float x = 0;
        float y = 0;

        // The rectangle spans the full width and the screen height less the tool layout and
        // banner, anchored at the top-left: 1280 - 160 - 100 gives 1020 pixels.
        float heightRectangleBlur = ConfigScreen.SCREENHEIGHT - heightLayoutBlur - heightViewBannerAds;

        float width = ConfigScreen.SCREENWIDTH;
        float height = heightRectangleBlur;

        rectangleBlur = new RectangleBlur(this, x, y, width, height, getVertexBufferObjectManager());
        mainScene.attachChild(rectangleBlur);

        rectangleBlur.reLoad(Uri.fromFile(new File(pathFileBur)), false);
    }

    public void showStart() {

        // initUI runs through doBackGround and the indicator is hidden in onCompleted; the whole
        // start is posted to the UI thread, where the indicator is shown before the background
        // work begins.
        final IDoBackGround mIDoBackGround = new IDoBackGround() {

            @Override
            public void onDoBackGround(boolean isCancelled) {
                initUI();
            }

            @Override
            public void onCompleted() {
                UtilLib.getInstance().hideLoading();
            }
        };
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                UtilLib.getInstance().showLoading(BlurActivity.this);
                UtilLib.getInstance().doBackGround(mIDoBackGround);
            }
        });

    }

    private void revokeGrantUriPermission(Uri uri) {
        int mode = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        revokeUriPermission(uri, mode);
    }

    public void startSavePhoto() {
        // The capture rectangle is recomputed before each save from the blur rectangle's current
        // size.
        MyFile.init(this);

        caculatorRectangleCapture();
        // Name is the save prefix, the current time in milliseconds and the save extension, so
        // saves made in different milliseconds get distinct files.
        final String pathFile = AppConst.NAME_PHOTO_SAVE + System.currentTimeMillis() + AppConst.FORMAT_FILE_SAVE;
        myScreenCapture.capture(this, pathFile, 0, null, new OnCapture() {

            @Override
            public void onSuccess(final String pathFile) {
                UtilLib.getInstance().handlerDoWork(new IHandler() {

                    @Override
                    public void doWork() {
                        showSaveWithAdsDialog(pathFile);
                    }
                });

            }

            @Override
            public void onFail() {
                L.e("onSave onFail");
            }

        });

    }

    /**
     * heightCapture reduces to the blur rectangle's height, since heightTransparent subtracts it
     * back out: with a 1280-pixel screen, 100 for ads, 102 for the bar and a 1020-pixel rectangle,
     * heightTransparent is 58, heightCapture is 1020 and yStartCapture is 260. The capture is
     * centred horizontally on the rectangle's width.
     */
    public void caculatorRectangleCapture() {

        int heightTransparent = ConfigScreen.SCREENHEIGHT - heightViewBannerAds - heightLayoutBottom - (int) rectangleBlur.getHeight();

        int heightCapture = ConfigScreen.SCREENHEIGHT - heightViewBannerAds - heightLayoutBottom - heightTransparent;

        int xStartCapture = (ConfigScreen.SCREENWIDTH - (int) rectangleBlur.getWidth()) / 2;
        int yStartCapture = ConfigScreen.SCREENHEIGHT - heightCapture;

        int widthCapture = (int) rectangleBlur.getWidth();

        myScreenCapture.set(xStartCapture, yStartCapture, widthCapture, heightCapture);
    }

    private void showSaveWithAdsDialog(final String pathFile) {
        // The interstitial is shown only when the random index is 0 and an ad has loaded, and the
        // result is returned once it closes; every other path returns the saved path at once.
        if (UtilLib.getInstance().getRandomIndex(0, 3) == 0) {
            if (AdmobAds.getInstance().interstitialAd != null && AdmobAds.getInstance().isInterstitialAdsLoaded()) {
                AdmobAds.getInstance().showInterstitialAd(new AdmobAds.MyInterstitialAdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad() {
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                    @Override
                    public void onAdClosed() {
                        returnActivity(pathFile);
                    }
                });
            } else {
                returnActivity(pathFile);
            }
        } else {
            returnActivity(pathFile);
        }
    }

    /**
     * Hands the saved path back under the same key the caller used to pass the source path in.
     */
    private void returnActivity(String pathFile) {
        final Intent returnIntent = new Intent();
        returnIntent.putExtra(AppConst.BUNDLE_KEY_PATH_FILE_BLUR, pathFile);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Returns true at once when the permission is held; otherwise it starts a request and returns
     * false, and the outcome arrives in onRequestPermissionsResult under the given code.
     */
    private boolean isPermissionAllow(int requestcode, final String strPermission) {
        if (AppUtils.isPermissionAllow(this, strPermission)) {
            return true;
        }

        AppUtils.requestPermission(this, strPermission, requestcode);
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // For SAVE_PHOTO, a grant resumes the save; a refusal for which Android offers no
        // rationale leads to the settings dialog, and any other refusal shows a dialog whose
        // positive button asks again. Other request codes are ignored.
        switch (requestCode) {
            case RequestCode.SAVE_PHOTO: {

                if (AppUtils.isPermissionAllow(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    startSavePhoto();
                } else {
                    if (!this.shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        openAppSettings();
                    } else {
                        showDenyDialog("android.permission.WRITE_EXTERNAL_STORAGE", RequestCode.SAVE_PHOTO);
                    }
                }
                return;

            }
        }
    }

    /**
     * The second listener is empty, so that button only closes the dialog.
     */
    private void showDenyDialog(final String strPermission, final int requestCode) {
        AppUtils.showDenyDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.requestPermission(BlurActivity.this, strPermission, requestCode);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    private void openAppSettings() {
        AppUtils.showRememberDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ExtraUtils.openAppSettings(BlurActivity.this, getPackageName());
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * The path travels under BUNDLE_KEY_PATH_FILE_BLUR, which onCreate reads, and the saved path
     * comes back to the caller's onActivityResult under requestCode.
     */
    public static void startBlurActivityForResult(final Activity activity, final String pathFileBlur, final int requestCode) {
        final Intent intent = new Intent(activity, BlurActivity.class);
        intent.putExtra(AppConst.BUNDLE_KEY_PATH_FILE_BLUR, pathFileBlur);
        activity.startActivityForResult(intent, requestCode);
    }

    public void apply() {
        // The save runs now when storage permission is held; otherwise it resumes from
        // onRequestPermissionsResult.
        if (isPermissionAllow(RequestCode.SAVE_PHOTO, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            startSavePhoto();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }

    @Override
    public void onResume() {
        super.onResume();
        // A tracker call is sent on every resume, not only on first start.
        AppUtils.sendTracker(getApplication());
    }

    /**
     * Carries the height the tool layout reports back to this activity.
     */
    public interface OnGlobalLayoutListener {
        void onGlobalLayout(int heightlayout);
    }

    /**
     * The tool callbacks are synchronized on the activity and do nothing until the background
     * initUI has created the rectangle.
     */
    @Override
    public synchronized void OnBorderClick(int border) {
        if (rectangleBlur != null) {
            rectangleBlur.OnBorderClick(border);
        }
    }

    @Override
    public synchronized void OnSeekBarChange(int progress) {
        if (rectangleBlur != null) {
            rectangleBlur.resizeBorder(progress);
        }
    }

    @Override
    public synchronized void OnBlur(RectangleBlur.BLUR_LEVEL blurLevel) {
        if (rectangleBlur != null) {
            rectangleBlur.addPhotoBlur(blurLevel, true);
        }
    }


    @Override
    public void onClick(View v) {

    }


    public ManagerToolsBlur getManagerToolsBlur() {
        return managerToolsBlur;
    }

    public void setManagerToolsBlur(ManagerToolsBlur managerToolsBlur) {
        this.managerToolsBlur = managerToolsBlur;
    }
}
