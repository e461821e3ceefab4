/*
 * Hosts the main menu. An AndEngine render surface draws MenuScene, and a left drawer holds an app
 * list with a native ad. On creation it prepares the temp and share folders, each with an empty
 * marker file, sets the file provider authority, and shows a full-banner dialog if the launching
 * intent asked for one. Picking starts PickImageExtendsActivity with action 0 (collage) or 1
 * (editor). onActivityResult stores the returned paths in fields, and nextPhotoEditorActivity
 * copies those fields into the PhotoEditorActivity intent, so they must be set before that call.
 * Back first closes the drawer, then offers an exit dialog.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import base.libs.andengine.ConfigScreen;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.RequestCode;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.TYPE_PHOTO_EDITOR;
import com.bazooka.networklibs.core.model.PhotoFrames;
import com.google.android.gms.ads.AdSize;
import com.raltavan.fragment.MoreAppFullBannerDialog;
import com.raltavan.fragment.MoreAppSuggestDialog;
import com.raltavan.menuleft.MenuLeft;
import com.raltavan.menuleft.OnListAppMenuLeft;
import com.piclistphotofromgallery.activity.PickImageExtendsActivity;

import dg.admob.AdmobAds;
import dg.admob.CustomNativeExpressAdView;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import mylibsutil.myinterface.IHandler;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.T;
import mylibsutil.util.UtilLib;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.view.RenderSurfaceView;

public class MenuActivity extends BaseActivityAndengine {
    private static final String TAG = "MenuActivity";
    private DrawerLayout mDrawerLayout;
    private MenuScene menuScene;
    /**
     * This flag is forwarded to the editor as IS_SORT_TAB. Only the single-photo editor path can
     * set it true; the collage and frame paths reset it to false.
     */
    private boolean mIsSortTab = false;
    /**
     * Holds the single image returned by the picker for action 1.
     */
    private String pathFile ;
    /**
     * These three frame fields are filled from a result with request code 106 and forwarded
     * unchanged in the frame branch of nextPhotoEditorActivity.
     */
    private PhotoFrames mPhotoCategorySelected;
    /**
     * Holds the images returned by the picker for action 0. Its size becomes the collage grid
     * style.
     */
    private ArrayList<String> pathList;
    private String pathFileFrame;
    private int typeFrame;
    private LinearLayout layoutTop;
    private LinearLayout layoutAdsNativeMenu;

    private MoreAppSuggestDialog mDialogBack;
    private MoreAppFullBannerDialog appFullBannerDialog;

    /**
     * This listener is attached to every exit dialog created in showDialogBack. Exit finishes the
     * activity, and cancel only closes the dialog.
     */
    private MoreAppSuggestDialog.OnClickDialog onBackClick = new MoreAppSuggestDialog.OnClickDialog() {
        @Override
        public void onExit() {
            finish();
        }

        @Override
        public void onCancel() {

            // Cancel does nothing unless showDialogBack has created the dialog.
            if(mDialogBack != null) {
                mDialogBack.dismiss();

                setVisibilityBannerAds(true);
            }
        }
    };

    private MoreAppFullBannerDialog.OnClickDialog onCloseFullDialog = new MoreAppFullBannerDialog.OnClickDialog() {
        @Override
        public void onClose() {
            setVisibilityBannerAds(true);
        }
    };

    /**
     * Inflates activity_menu in place of the base layout and attaches mEngine as the renderer of
     * its rendersurfaceAndengine view, so the layout must contain that view.
     */
    @Override
    protected void onSetContentView() {
        super.onSetContentView();
        setContentView(R.layout.activity_menu);
        mRenderSurfaceView = (RenderSurfaceView) findViewById(R.id.rendersurfaceAndengine);
        mRenderSurfaceView.setRenderer(mEngine, this);
    }

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);

        // Each call makes the folder and, if it is missing, an empty file at the second path.
        createHideFile(AppConst.TEMP_PHOTO, AppConst.HIDE_FOLDER_TEMP_PHOTO);

        createHideFile(AppConst.PATH_FILE_SAVE_SHARE_PHOTO, AppConst.HIDE_FOLDER_SHARE);

        // The authority is derived from the package name. For example, package a.b gives
        // a.b.fileprovider.
        AppConst.CAPTURE_IMAGE_FILE_PROVIDER = getPackageName() + ".fileprovider";

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            // Every drawer state change resets the scene background. The null check is needed
            // because menuScene is only assigned in onCreateScene.
            @Override
            public void onDrawerStateChanged(int newState) {
                if(menuScene != null){
                    menuScene.setBackgroundDefault();
                }
            }
        });

        // layout admob banner
        layoutAdomb = (LinearLayout) findViewById(R.id.layoutAdmob);
        // layout top
        layoutTop = (LinearLayout) findViewById(R.id.layoutTop);
        // layout admob native
        layoutAdsNativeMenu = (LinearLayout) findViewById(R.id.layoutAdsNativeMenu);

        // request all permission
        UtilLib.getInstance().requestAllPermission(this, AppConst.LIST_PERMISSION_REQUEST);

        // init full banner ads
        AdmobAds.getInstance().iniInterstitialAd(this, "YOUR_ADMOB_INTERSTITIAL_ID");

        // The extras come from LoadingActivity. Without them, or with the flag false,
        // appFullBannerDialog stays null, and onBackPressed then shows the exit dialog directly.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            boolean isShowFullDialogMyAds = bundle.getBoolean("IS_SHOW_FULL_DIALOG_MY_ADS", false);

            if (isShowFullDialogMyAds){
                appFullBannerDialog = MoreAppFullBannerDialog.newInstance(0);

                if(appFullBannerDialog != null){
                    // set listener close
                    appFullBannerDialog.setListener(onCloseFullDialog);

                    // show dialog
                    showDialog(appFullBannerDialog);
                    setVisibilityBannerAds(false);
                }
            }
        }

        // create admob native for list menu left
        ListView listViewListAppMenuLeft = (ListView) findViewById(R.id.list_slider_menu);
        // AdSize takes its width and height in dp, so the drawer's native ad is 280 by 80 dp.
        AdSize adSize = new AdSize(280, 80);
        MenuLeft menuLeft = new MenuLeft(this, listViewListAppMenuLeft, "YOUR_ADMOB_MENU_LEFT_NATIVE_ID", AppConst.INDEX_ADS_LIST_APP_MENU_LEFT, adSize, R.layout.item_menu_list_app);
        // The store account the server reports is the one the more-apps links open.
        menuLeft.setOnListAppMenuLeft(new OnListAppMenuLeft() {
            @Override
            public void OnNameStoreChange(String storeName) {
                AppConst.NAME_STORE = storeName;
            }
        });
        // Load data from API
        menuLeft.loadDataFromAPI();


    }

    /**
     * Ensures rootPath exists as a folder and creates an empty file at targetNoMediaPath if no
     * such file exists. An IOException is only printed, so startup continues without the file.
     */
    private void createHideFile(String rootPath, String targetNoMediaPath){
        ExtraUtils.createFolder(rootPath);

        File f = new File(targetNoMediaPath);

        if(!f.exists()){
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Fixes the engine to portrait, with a camera and ratio policy equal to the display size in
     * pixels. The display size is written to the static ConfigScreen fields, where other code can
     * read it.
     */
    @Override
    public EngineOptions onCreateEngineOptions() {
        setMultiTouch(true);
        this.mHud = new HUD();

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        ConfigScreen.SCREENHEIGHT = display.getHeight();
        ConfigScreen.SCREENWIDTH = display.getWidth();
        L.e("TAG", "ConfigScreen.SCREENWIDTH = "+ConfigScreen.SCREENWIDTH + " ConfigScreen.SCREENHEIGHT = " + ConfigScreen.SCREENHEIGHT);

        // A camera the size of the display means one scene unit equals one screen pixel.
        // onCreateScene relies on this when it copies sprite positions into view heights.
        mCamera = new Camera(0, 0, ConfigScreen.SCREENWIDTH, ConfigScreen.SCREENHEIGHT);

        ConfigScreen.mRatioResolutionPolicy = new RatioResolutionPolicy(ConfigScreen.SCREENWIDTH, ConfigScreen.SCREENHEIGHT);
        ConfigScreen.mScreenOrientation = ScreenOrientation.PORTRAIT_FIXED;
        mEngineOptions = new EngineOptions(true, ConfigScreen.mScreenOrientation, ConfigScreen.mRatioResolutionPolicy, mCamera);
        // Sound: true enables sound playback
        mEngineOptions.getAudioOptions().setNeedsSound(true);

        mEngineOptions.getAudioOptions().setNeedsMusic(true);
        // Multi Touch
        mEngineOptions.getTouchOptions().setNeedsMultiTouch(isMultiTouch);

        mEngineOptions.getRenderOptions().setDithering(true);

        mEngineOptions.getRenderOptions().setMultiSampling(true);

        return mEngineOptions;
    }

    /**
     * mainScene is used right after super.onCreateScene(), so the base call must create it.
     */
    @Override
    protected Scene onCreateScene() {
        super.onCreateScene();
        // The area touched on ACTION_DOWN keeps receiving later move and up events. Traversal
        // front to back lets the topmost sprite handle a touch first.
        mainScene.setTouchAreaBindingOnActionDownEnabled(true);
        mainScene.setOnAreaTouchTraversalFrontToBack();

        menuScene = new MenuScene(this);
        menuScene.loadResource();
        menuScene.attach();

        // Sizes the Android views from the scene's photo sprite: the top spacer takes the sprite's
        // Y, and the native ad layout takes its height. This places the ad over the sprite's area.
        // The height is converted to dp for AdSize, while the layout height stays in pixels.
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                int heightTop = (int)menuScene.getPhoto_SP().getY();
                int heightLayoutAds = (int) menuScene.getPhoto_SP().getHeight();
                int heightLayoutAdsDP = (int) ExtraUtils.convertPixelsToDp(heightLayoutAds, MenuActivity.this);

                layoutTop.getLayoutParams().height = heightTop;
                layoutAdsNativeMenu.getLayoutParams().height = heightLayoutAds;

                L.e("heightLayoutAdsDP = "+heightLayoutAdsDP + "");

                CustomNativeExpressAdView customNativeExpressAdView = new CustomNativeExpressAdView(MenuActivity.this,
                        "YOUR_ADMOB_MENU_NATIVE_ID", new AdSize(AdSize.FULL_WIDTH, heightLayoutAdsDP), layoutAdsNativeMenu);

                customNativeExpressAdView.loadAds();

            }
        });

        return mainScene;
    }

    @Override
    protected void onCreateResources() {
        super.onCreateResources();
    }

    /**
     * toggle slide menu
     * */
    public void toggleSlideMenu(){
        if(mDrawerLayout.isDrawerOpen(GravityCompat.START)){
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }else{
            mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Go to next screen
     * */
    public void nextPhotoEditorActivity(TYPE_PHOTO_EDITOR type_photo_editor){
        Intent mIntent = new Intent(this, PhotoEditorActivity.class);

        if(type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_EDITOR){
            mIntent.putExtra(AppConst.BUNDLE_KEY_PATH_FILE_EDITOR, pathFile);

        }else if(type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_COLLAGE){

            int indexGridStyle = pathList.size();
            int indexOfStyle = 0;

            mIntent.putExtra(AppConst.BUNDLE_KEY_GRID_STYLE, indexGridStyle);
            mIntent.putExtra(AppConst.BUNDLE_KEY_IMAGE_INDEX, indexOfStyle);
            mIntent.putStringArrayListExtra(AppConst.BUNDLE_KEY_LIST_IMG_PICK, pathList);

        }else if(type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_FRAME){
            // Frame editing always forwards the sort flag as false.
            mIsSortTab = false;
            mIntent.putExtra(AppConst.BUNDLE_KEY_PATH_FILE_FRAME, pathFileFrame);
            mIntent.putExtra(AppConst.BUNDLE_KEY_PHOTO_FRAME_TYPE, typeFrame);
            mIntent.putExtra(AppConst.BUNDLE_KEY_PHOTO_FRAME_SELECTED, mPhotoCategorySelected);
        }

        mIntent.putExtra(AppConst.BUNDLE_KEY_TYPE_PHOTO_EDITOR, type_photo_editor);
        mIntent.putExtra(AppConst.BUNDLE_KEY_IS_SORT_TAB, mIsSortTab);
        startActivity(mIntent);
    }

    /**
     * PHOTO EDITOR
     *
     */
    public void nextPicImageForPhotoEditor(boolean isSortTab){
        mIsSortTab = isSortTab;
        pickImage(1);
    }

    /**
     * PHOTO COLLAGE MAKER
     *
     */
    public void nextPicListImageForPhotoCollage(){
        mIsSortTab = false;
        pickImage(0);
    }
    /**
     * open my photo
     * */
    public void openMyPhoto(){
        File[] files = getListImageFromSDCard();
        if(files != null && files.length > 0){
            // The listener is cleared before showInterstitialAd, and the gallery starts right away
            // rather than waiting for the ad to close.
            AdmobAds.getInstance().setInterstitialAdListener(null);
            AdmobAds.getInstance().showInterstitialAd();

            Intent intent = new Intent(this, PhotoGalleryActivity.class);
            startActivity(intent);

        }else{
            T.show(R.string.message_no_photo);
        }

    }

    /**
     * Returns null if the save folder is missing or unreadable, or else an array that may be
     * empty. A file is kept when its name ends with one of the accepted extensions, and endsWith
     * is case-sensitive.
     */
    private File[] getListImageFromSDCard(){

        String path = AppConst.PATH_FILE_SAVE_PHOTO;
        File[] files = null;
        File f =  new File(path);
        if(f.exists()){

            files = f.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {

                    boolean isPermit = false;
                    for(String fileType : AppConst.IMAGE_ACCEPT_EXTENSIONS){
                        if(filename.endsWith(fileType)){
                            isPermit = true;
                            break;
                        }
                    }

                    return (isPermit);
                }
            });

            // newest first; listFiles returns null when the folder can't be read
            if(files != null){
                // Arrays.asList is backed by the array, so reversing the list reverses files in
                // place.
                Collections.reverse(Arrays.asList(files));
            }
        }

        return files;

    }


    /**
     * Stays -1 until a pick starts. pickImage sets it to 0 or 1, and onActivityResult reads it to
     * route request 110.
     */
    private int actionPicPhoto = -1;
    /**
     * Lets the picker return 1 to 9 images. Request code 110 ties the result back to
     * onActivityResult.
     */
    private void pickImage(int action){
        actionPicPhoto = action;
        Intent mIntent = new Intent(this, PickImageExtendsActivity.class);
        mIntent.putExtra("KEY_LIMIT_MAX_IMAGE", AppConst.MAX_SIZE_SELECT_PHOTO);
        mIntent.putExtra("KEY_LIMIT_MIN_IMAGE", AppConst.MIN_SIZE_SELECT_PHOTO);
        mIntent.putExtra("KEY_ADMOB_BANNER", "YOUR_ADMOB_PICK_BANNER_ID");
        mIntent.putExtra("KEY_ADMOB_FULL_BANNER", "YOUR_ADMOB_INTERSTITIAL_ID");
        mIntent.putExtra("KEY_ADMOB_NATIVE_ALBUM", "YOUR_ADMOB_ALBUM_NATIVE_ID");
        mIntent.putExtra("KEY_ACTION", action);
        startActivityForResult(mIntent, RequestCode.PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the menu stays as it was.
        if(resultCode == RESULT_OK){
            if(requestCode == RequestCode.PICK_IMAGE){ // Pick image
                if(actionPicPhoto == 0){ // Photo Collage
                    pathList = data.getExtras().getStringArrayList("KEY_DATA_RESULT");
                    L.d(TAG, "LIST IMG: " + (pathList != null ? pathList.toString() : "ARR NULL"));

                    // An empty or null list never reaches nextPhotoEditorActivity, where
                    // pathList.size() is called.
                    if(pathList != null && !pathList.isEmpty()){
                        nextPhotoEditorActivity(TYPE_PHOTO_EDITOR.PHOTO_COLLAGE);
                    }

                }else if(actionPicPhoto == 1){ // Photo editor
                    pathFile = data.getExtras().getString("KEY_PATH_IMAGE_RESULT");
                    nextPhotoEditorActivity(TYPE_PHOTO_EDITOR.PHOTO_EDITOR);
                }

            }else if(requestCode == RequestCode.PHOTO_FRAMES_SCREEN){ // Frame
                pathFileFrame = data.getStringExtra(AppConst.BUNDLE_KEY_PHOTO_FRAME_PATH);
                // The type falls back to -1 when the result carries no type.
                typeFrame = data.getIntExtra(AppConst.BUNDLE_KEY_PHOTO_FRAME_TYPE, -1);
                mPhotoCategorySelected = (PhotoFrames) data.getSerializableExtra(AppConst.BUNDLE_KEY_PHOTO_FRAME_SELECTED);
                nextPhotoEditorActivity(TYPE_PHOTO_EDITOR.PHOTO_FRAME);
            }

        }
    }

    /**
     * If the drawer is open, back only closes it. Otherwise the exit dialog appears when no full
     * dialog was created or when that dialog reports isBack(). In any other case back does
     * nothing.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)){
            toggleSlideMenu();

        }else{
            if(appFullBannerDialog != null && appFullBannerDialog.isBack()){
                showDialogBack();

            }else if(appFullBannerDialog == null){
                showDialogBack();
            }
        }
    }

    private void setVisibilityBannerAds(boolean isShow){
    }

    /**
     * A new dialog is made on each call. It is not cancelable, so only its exit and cancel actions
     * close it, and mDialogBack keeps it so onCancel can dismiss it.
     */
    private void showDialogBack(){
        mDialogBack = MoreAppSuggestDialog.newInstance();
        mDialogBack.setListener(onBackClick);
        mDialogBack.setCancelable(false);
        showDialog(mDialogBack);

        setVisibilityBannerAds(false);
    }
}
