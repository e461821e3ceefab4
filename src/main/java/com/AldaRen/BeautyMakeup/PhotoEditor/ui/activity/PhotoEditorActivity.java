/*
 * Runs the photo editor screen in one of three modes: a single photo, a collage or a frame, chosen
 * from the launch extras. An AndEngine scene draws the photo cells, the frame, the text layer and
 * the filter layer inside one main rectangle. An Android StickerView in the same FrameLayout holds
 * draggable stickers above the scene. Toolbar callbacks from the implemented interfaces change the
 * selected sprite or open other screens for a result, and onActivityResult loads each returned
 * file into the selected photo. Saving works out the on-screen capture rectangle, flattens the
 * stickers into a bitmap, captures both and then opens the saved-photo screen. The static isSave
 * flag is cleared by edits and decides whether back leaves at once or asks for confirmation.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RotateDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import base.libs.andengine.BaseGame;
import base.libs.andengine.ConfigScreen;
import base.libs.myinterface.IClose;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.RequestCode;
import com.AldaRen.BeautyMakeup.PhotoEditor.AppUtils;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.DefinePhotoCollage;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.HandlerTools;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.ListFilter;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.ListFrame;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.ListLayout;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.ManagerRectanglePhoto;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.MyFile;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.MyScreenCapture;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.RectangleBaseClipping;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.RectangleFilter;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.RectangleFrame;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.RectangleTextAndSticker;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.TYPE_PHOTO_EDITOR;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.ToolsBottom;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.ToolsMasterBottom;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.ToolsSticker;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.ToolsTop;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.dialog.DialogConfirm;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.dialog.DialogInputText;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.IBitmap;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnCapture;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnFrame;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnLayoutTools;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnListFilter;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnListFrame;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnListLayout;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnLoadImageFromURL;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnManagerViewCenter;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnSetSpriteForTools;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnToolsMasterBottom;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnToolsSticker;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnToolsTop;
import com.bazooka.networklibs.core.model.PhotoFrames;
import com.welvavik.StickerActivityWelvaVik;
import com.piclistphotofromgallery.activity.PickImageExtendsActivity;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import dg.admob.AdmobAds;
import dg.admob.CustomRewardedVideoAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.myinterface.IHandler;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.UtilLib;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.view.RenderSurfaceView;

public class PhotoEditorActivity extends BaseGame
        implements OnToolsMasterBottom,
        OnLayoutTools,
        OnFrame,
        OnManagerViewCenter,
        OnListFilter,
        ActivityCompat.OnRequestPermissionsResultCallback,
        OnSetSpriteForTools,
        OnToolsTop,
        OnListLayout,
        OnListFrame,
        OnToolsSticker {
    private static final String TAG = "PhotoEditorActivity";
    /**
     * Taken off the screen height in addRectangleMain, together with the bottom toolbar height, to
     * size the photo area.
     */
    public static int HEIGHT_LAYOUT_BANNER_ADS = 0;
    /**
     * Static, so every instance shares it. It is set true in onCreate and after a successful
     * capture, and set false by flips, zooms, rotations, deletes and added text or emoticons.
     * onBackPressed reads it to choose between leaving directly and showing DialogConfirm.
     */
    public static boolean isSave = true;
    /**
     * Width and height in pixels of the area handed to the screen capture.
     * calculateRectangleCapture writes them before each capture, and onReload writes them in
     * photo-editor mode.
     */
    public static int PW_PHOTO = 0;
    public static int PH_PHOTO = 0;
    /**
     * Receives this activity's onResume, onPause and onDestroy calls.
     */
    public CustomRewardedVideoAd customRewardedVideoAd;
    public ManagerRectanglePhoto managerRectanglePhoto;
    public RectangleFilter rectangleFilter;
    public RectangleTextAndSticker rectangleTextAndSticker;
    private ToolsMasterBottom toolsMasterBottom;
    private ListLayout listLayout;
    private RectangleFrame rectangleFrame;
    private DialogInputText dialogInputText;

    private ToolsTop toolsTop;
    private ToolsBottom toolsBottom;
    private RectangleFrame rectangleMain;
    /**
     * Decides the layout of the main rectangle, which list panels exist and how results and
     * captures are handled. It defaults to PHOTO_EDITOR until the launch extras are read.
     */
    private TYPE_PHOTO_EDITOR type_photo_editor;
    /**
     * Image paths for the collage cells. They come from the launch extras or from the gallery
     * picker and are passed to autoLoadPhoto, which receives null in the other modes.
     */
    private ArrayList<String> pathList;
    /**
     * Created in iniUI on the background load, so the save paths check it for null before
     * capturing.
     */
    private MyScreenCapture myScreenCapture;

    /**
     * Chứa resource xuất phát từ file .photoEditor or frame] || .collage
     */
    private String pathFileEditor;
    /**
     * Frame image path used in frame mode. It comes from the launch extras, the frame result (106)
     * or the single-photo gallery result.
     */
    private String pathFileFrame;
    /**
     * Style index within the grid, passed with indexGridStyle to DefinePhotoCollage and
     * autoResize. Layout image files are numbered from 1, so style 0 loads file 1.png.
     */
    private int indexOfStyle = -1;
    /**
     * Grid index that selects the cell layout and the folder in the layout image URL. It stays -1
     * until onCreate reads the mode.
     */
    private int indexGridStyle = -1;
    /**
     * Frame type from the launch extras. It is reused as the grid index in frame mode.
     */
    private int typeFrame = -1;

    /**
     * Set when a blur or crop result is loaded and only cleared through the setters. Other classes
     * can read it through the getters.
     */
    private boolean isActivityBlurReturn = false;
    private boolean isActivityCropReturn = false;

    /**
     * When true, the Tattoo tab is shown instead of the sticker tab.
     */
    private boolean isSortTab;

    private ColorPickerDialog mColorPickerDialog;
    /**
     * Packed ARGB tint for the frame sprite. The default white is 0xFFFFFFFF, so each channel
     * divides to 1f and the tint leaves the frame unchanged. OnItemLayoutClick applies it again
     * after every new layout image.
     */
    private int mColorFrame = android.graphics.Color.WHITE;
    /**
     * Sprite reported last through onSetSpriteForTools. Flip, zoom and rotate act on it and do
     * nothing while it is null, which onDeleteSprite restores.
     */
    Sprite spriteTools;
    /**
     * Type code from onSetSpriteForTools, passed on to HandlerTools so zoom and rotate can treat
     * types differently.
     */
    int typeObject = -1;
    HandlerTools handlerTools = new HandlerTools();

    /**
     * Frame category from the launch intent, given to ListFrame to fill the frame list.
     */
    private PhotoFrames mPhotoCategorySelected;
    private ToolsSticker toolsSticker;
    private LinearLayout layoutTopStickerView;
    private LinearLayout layoutLeftStickerView;
    private StickerView stickerView;
    /**
     * Sticker touched or added last. OnCancelToolsSticker removes it from the view, and
     * onStickerDeleted clears it.
     */
    private Sticker stickerCurrent;
    /**
     * Bridges StickerView events to the toolbars. Touch, add, click and drag each open the alpha
     * tools with the current sticker's alpha and hide the bottom tools. Deleting a sticker closes
     * the alpha tools, and zoom, flip and double-tap change nothing.
     */
    private StickerView.OnStickerOperationListener onStickerListener = new StickerView.OnStickerOperationListener() {
        @Override
        public void onStickerTouchDown(@NonNull Sticker sticker) {
            L.e(TAG, "onStickerTouchDown");
            // A touch reported while the view holds no sticker leaves the toolbars as they are.
            if (!stickerView.isNoneSticker()) {
                stickerCurrent = stickerView.getCurrentSticker();
                showAlphaForSticker(true);
                hideMainTool();
            }
        }

        @Override
        public void onStickerAdded(@NonNull Sticker sticker) {
            L.e(TAG, "onStickerAdded");
            stickerCurrent = stickerView.getCurrentSticker();
            showAlphaForSticker(true);
            hideMainTool();
        }

        @Override
        public void onStickerClicked(@NonNull Sticker sticker) {
            L.e(TAG, "onStickerClicked");
            showAlphaForSticker(true);
            hideMainTool();
        }

        @Override
        public void onStickerDeleted(@NonNull Sticker sticker) {
            showAlphaForSticker(false);
            stickerCurrent = null;
        }

        @Override
        public void onStickerDragFinished(@NonNull Sticker sticker) {
            L.e(TAG, "onStickerDragFinished");
            showAlphaForSticker(true);
            hideMainTool();
        }

        @Override
        public void onStickerZoomFinished(@NonNull Sticker sticker) {

        }

        @Override
        public void onStickerFlipped(@NonNull Sticker sticker) {

        }

        @Override
        public void onStickerDoubleTapped(@NonNull Sticker sticker) {

        }
    };
    /**
     * Refreshes the origin thumbnail of the filter list from the selected photo's bitmap. It
     * checks for a selected photo first and skips a null bitmap.
     */
    private IClose iClose = new IClose() {
        @Override
        public void onClose() {
            if (null != managerRectanglePhoto.getRectanglePhotoSelected()) {
                Bitmap bitmap = managerRectanglePhoto.getRectanglePhotoSelected().getBitmap();
                if (bitmap != null) {
                    listFilter.setBackgroundForBgItemOrigin(bitmap);
                }
            }
        }
    };

    private ListFilter listFilter;
    private ListFrame listFrame;

    @Override
    public void iniConfigScreen() {
        super.iniConfigScreen();
        // Assigned after the base call so portrait stays the final orientation.
        ConfigScreen.mScreenOrientation = ScreenOrientation.PORTRAIT_FIXED;
    }

    @Override
    public EngineOptions onCreateEngineOptions() {
        // Set before the base builds mEngineOptions, which is then returned as built.
        setMultiTouch(true);
        super.onCreateEngineOptions();
        return mEngineOptions;
    }

    @Override
    protected void onSetContentView() {
        super.onSetContentView();
        // The render surface is inserted at child index 0 of mainView. A FrameLayout draws
        // children in order, so the OpenGL scene sits beneath the sticker view and the tool
        // layouts.
        mRenderSurfaceView = new RenderSurfaceView(this);
        mRenderSurfaceView.setRenderer(mEngine, this);
        View v = View.inflate(this, R.layout.activity_main, null);
        mainView = (FrameLayout) v.findViewById(R.id.mainView);
        mainView.addView(mRenderSurfaceView, 0);
        layoutAdomb = (LinearLayout) v.findViewById(R.id.layoutAdmob);
        //init stickerview
        initStickerView();
        setContentView(v);
        // Loading the interstitial here gives it time before a save, when showSaveWithAdsDialog
        // checks whether it is loaded.
        AdmobAds.getInstance().iniInterstitialAd(this, "YOUR_ADMOB_INTERSTITIAL_ID");
    }

    /**
     * @description: Initial sticker view
     */
    private void initStickerView() {
        stickerView = (StickerView) mainView.findViewById(R.id.sticker_view);
        stickerView.setOnStickerOperationListener(onStickerListener);
        layoutTopStickerView = (LinearLayout) mainView.findViewById(R.id.layout_top_sticker_view);
        layoutLeftStickerView = (LinearLayout) mainView.findViewById(R.id.layout_left_sticker_view);
        // Icon side is 7% of the screen width. For example, 1080 / 100 * 7 = 75.6, truncated to 75
        // px.
        int widthHeightIconToolsOfSticker = (int) ((ConfigScreen.SCREENWIDTH / 100f) * 7);

        Drawable drawableClose = ContextCompat.getDrawable(this, R.drawable.sticker_ic_close);
        // resizeDrawable casts to BitmapDrawable, so these icon resources must be bitmaps.
        drawableClose = resizeDrawable(drawableClose, widthHeightIconToolsOfSticker, widthHeightIconToolsOfSticker);
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(drawableClose, BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        Drawable drawableZoom = ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale);
        drawableZoom = resizeDrawable(drawableZoom, widthHeightIconToolsOfSticker, widthHeightIconToolsOfSticker);
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(drawableZoom, BitmapStickerIcon.RIGHT_BOTOM);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        Drawable drawableFlip = ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip);
        drawableFlip = resizeDrawable(drawableFlip, widthHeightIconToolsOfSticker, widthHeightIconToolsOfSticker);
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(drawableFlip, BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
        // Stickers cannot be scaled narrower than 1.5 icons. With 75 px icons that is 112.5 px.
        stickerView.setMinScaleWidth(deleteIcon.getWidth() * 1.5f);
        stickerView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        // ToolsSticker is built here because it needs the finished StickerView.
        toolsSticker = new ToolsSticker(this, mainView, stickerView);
    }

    /**
     * Rescales the drawable's bitmap to an exact size, ignoring its aspect ratio. Filtering is
     * off, so pixels are sampled without smoothing. Any drawable that is not a BitmapDrawable
     * fails the cast.
     */
    public Drawable resizeDrawable(final Drawable drawable, final int width, final int height) {
        Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
        return new BitmapDrawable(this.getResources(),
                Bitmap.createScaledBitmap(bmp, width, height, false));
    }

    /**
     * Lines up the StickerView overlay with the engine rectangle it covers. The top spacer takes
     * the rectangle's y offset and the view takes its height. A width of -1 keeps full width with
     * no left spacer. Any other width is centred by a left spacer of half the leftover, for
     * example (1080 - 900) / 2 = 90 px. The layout changes go through UtilLib's handler.
     */
    private void resizeStickerView(final int heightStickerView, final int widthStickerView, final int heightTopStickerView) {
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                layoutTopStickerView.getLayoutParams().height = heightTopStickerView;
                stickerView.getLayoutParams().height = heightStickerView;
                if (widthStickerView != -1) {
                    stickerView.getLayoutParams().width = widthStickerView;
                    layoutLeftStickerView.getLayoutParams().width = (ConfigScreen.SCREENWIDTH - widthStickerView) / 2;
                } else {
                    layoutLeftStickerView.getLayoutParams().width = 0;
                }
                stickerView.postInvalidate();
                // New layout params are only used after a layout pass, which refreshView forces.
                refreshView(stickerView);
            }
        });
    }

    /**
     * Switching to GONE and back to VISIBLE requests a new layout, so changed layout params take
     * effect.
     */
    public void refreshView(View view) {
        view.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Fixed name for the capture sent to blur, so each blur overwrites the previous temporary
     * file.
     */
    private final String nameFileTmpBlur = "tmpBlur.jpg";
    /**
     * Set by pickImage and read by the gallery result branch: 0 means several collage photos, 1
     * means a single photo. It is -1 until the first pick.
     */
    private int actionPicPhoto = -1;

    /**
     * @param bitmapSticker: Drawable you want to add
     * @param alpha:         Độ mờ Drawable từ [0-> 255], 125 for Tattoo stickers.
     */
    private void loadSticker(Bitmap bitmapSticker, int alpha) {
        // The sticker is centred on a transparent canvas 1.5 times its size. A 200x100 bitmap
        // becomes 300x150 with the image drawn at (50, 25), so a margin of a quarter of the size
        // surrounds it on each side.
        float ZOOM = 1.5f;
        int pW = (int) (bitmapSticker.getWidth() * ZOOM);
        int pH = (int) (bitmapSticker.getHeight() * ZOOM);
        Bitmap background = Bitmap.createBitmap(pW, pH, Bitmap.Config.ARGB_8888);
        float pX = (pW / 2f) - (bitmapSticker.getWidth() / 2f);
        float pY = (pH / 2f) - (bitmapSticker.getHeight() / 2f);
        Canvas canvas = new Canvas(background);
        canvas.drawBitmap(bitmapSticker, pX, pY, null);
        Drawable drawable = ExtraUtils.bitmapToDrawable(getResources(), background);
        // The alpha goes on the drawable, and showAlphaForSticker then copies it back into the
        // slider, so the slider opens at 125 for tattoos and 255 otherwise.
        stickerView.addSticker(new DrawableSticker(drawable).setAlpha(alpha));
        showAlphaForSticker(true);
        isSave = false;
    }

    /**
     * Last frame URL requested, so OnItemFrameClick skips a repeat tap on the same frame.
     */
    private String urlItemFrameClick = "";

    /**
     * Hides the bottom tool layout via runOnUiThread, so sticker callbacks can call it from any
     * thread.
     */
    private void hideMainTool() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toolsBottom.setVisibleLayoutTools(View.GONE, true, 1);
            }
        });
    }

    /**
     * Shows or hides the sticker alpha tools and copies the current sticker's drawable alpha into
     * the slider. Drawable.getAlpha exists only from KitKat, so older versions read it through
     * getAlphaCompat. Opening the tools also hides the top photo-editor bar.
     */
    private void showAlphaForSticker(boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void run() {
                showStickerTools(isShow);
                Sticker stickerAlpha = stickerView.getCurrentSticker();
                if (stickerAlpha != null) {
                    int alpha = 0;
                    if (ExtraUtils.getCurrentSdkVersion() >= Build.VERSION_CODES.KITKAT) {
                        alpha = stickerAlpha.getDrawable().getAlpha();
                    } else {
                        alpha = getAlphaCompat(stickerAlpha.getDrawable());
                    }
                    toolsSticker.setProgress(alpha);
                }

                toolsSticker.setVisibleLayout(isShow ? View.VISIBLE : View.GONE);
                if (isShow) {
                    toolsTop.setVisibleLayoutTopPhotoEditor(View.GONE);
                }
            }
        });
    }

    /**
     * Reads a drawable's alpha on versions without Drawable.getAlpha. For a ColorDrawable it takes
     * the top byte with an unsigned shift, so 0x80FF0000 gives 128 rather than a negative value.
     * Bitmaps use their paint alpha, and rotate or scale wrappers are unwrapped recursively. Every
     * other type keeps the default 255.
     */
    public int getAlphaCompat(Drawable image) {
        int alpha = 255;
        if (image instanceof ColorDrawable) {
            alpha = ((ColorDrawable) image).getColor() >>> 24;
        } else if (image instanceof BitmapDrawable) {
            alpha = ((BitmapDrawable) image).getPaint().getAlpha();
        } else if (image instanceof RotateDrawable) {
            alpha = getAlphaCompat(((RotateDrawable) image).getDrawable());
        } else if (image instanceof ScaleDrawable) {
            alpha = getAlphaCompat(((ScaleDrawable) image).getDrawable());
        } else if (image instanceof ClipDrawable) {
            // Too hard to handle this kind of drawable; keep the default.
        } else if (image instanceof ShapeDrawable) {
            // Self defined shapes are too hard to handle; keep the default.
        } else if (image instanceof DrawableContainer) {
            // The displayed child is unknown; keep the default.
        } else if (image instanceof GradientDrawable) {
        }
        return alpha;
    }

    /**
     * @param savedInstanceState
     * @see android.support.v4.app.FragmentActivity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fades between this screen and the previous one.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        customRewardedVideoAd = new CustomRewardedVideoAd(PhotoEditorActivity.this, "YOUR_ADMOB_REWARDED_ID");
        type_photo_editor = TYPE_PHOTO_EDITOR.PHOTO_EDITOR;
        // Without extras the screen is finished, and the mode stays the PHOTO_EDITOR default set
        // just above.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isSortTab = bundle.getBoolean(AppConst.BUNDLE_KEY_IS_SORT_TAB, false);

            // The mode extra is cast straight from the bundle. If it is missing, the value is null
            // and none of the mode branches run.
            type_photo_editor = (TYPE_PHOTO_EDITOR) bundle.getSerializable(AppConst.BUNDLE_KEY_TYPE_PHOTO_EDITOR);
            L.e(TAG, "type_photo_editor = " + type_photo_editor);
            if (type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_EDITOR) {
                // Single-photo mode always uses grid 1 and style 0 for DefinePhotoCollage.
                indexGridStyle = 1;
                indexOfStyle = 0;
                pathFileEditor = bundle.getString(AppConst.BUNDLE_KEY_PATH_FILE_EDITOR, "");
                L.e(TAG, "pathFileEditor = " + pathFileEditor);
            } else if (type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_COLLAGE) {
                indexGridStyle = bundle.getInt(AppConst.BUNDLE_KEY_GRID_STYLE);
                indexOfStyle = bundle.getInt(AppConst.BUNDLE_KEY_IMAGE_INDEX);
                pathList = bundle.getStringArrayList(AppConst.BUNDLE_KEY_LIST_IMG_PICK);
                // The layout list exists only in collage mode and the frame list only in frame
                // mode. onBackPressed null-checks both for that reason.
                listLayout = new ListLayout(this, mainView, indexGridStyle);
                L.e(TAG, "pathList = " + pathList.toString());
            } else if (type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_FRAME) {
                pathFileFrame = bundle.getString(AppConst.BUNDLE_KEY_PATH_FILE_FRAME, "");
                typeFrame = bundle.getInt(AppConst.BUNDLE_KEY_PHOTO_FRAME_TYPE, -1);
                mPhotoCategorySelected = (PhotoFrames) getIntent().getSerializableExtra(AppConst.BUNDLE_KEY_PHOTO_FRAME_SELECTED);
                indexGridStyle = typeFrame;
                // In frame mode the frame type also serves as the grid. Type 2 selects style 1 and
                // any other type selects style 0, so type 2 gives DefinePhotoCollage(…, 2, 1).
                if (typeFrame == 2) {
                    indexOfStyle = 1;
                } else {
                    indexOfStyle = 0;
                }

                listFrame = new ListFrame(this, mainView, mPhotoCategorySelected);
                L.e(TAG, "pathFileFrame = " + pathFileFrame);
                L.e(TAG, "typeFrame = " + typeFrame);
            }
            L.e(TAG, "indexGridStyle = " + indexGridStyle);
            L.e(TAG, "indexOfStyle = " + indexOfStyle);
        } else {
            finish();
        }
        // A freshly opened editor counts as saved, so back goes straight to the menu until
        // something is edited.
        isSave = true;
        // These components look up views inside mainView, so they rely on onSetContentView having
        // run during super.onCreate.
        toolsMasterBottom = new ToolsMasterBottom(this);
        toolsMasterBottom.findID(mainView);

        toolsTop = new ToolsTop(this, mainView);
        toolsBottom = new ToolsBottom(this, mainView);
        listFilter = new ListFilter(this, mainView);

        // Tattoo mode changes the master bar's sticker icon here and tells the sticker picker
        // later through the IS_SORT_TAB extra.
        if (isSortTab) {
            // show Tattoo instead of sticker
            toolsMasterBottom.changeIconAndTextStickerToTattoo();
        }
    }

    @Override
    protected Scene onCreateScene() {
        super.onCreateScene();
        // Touch areas bind to the pointer on action-down and are searched front to back, so the
        // topmost layer under a finger gets the touch first.
        mainScene.setTouchAreaBindingOnActionDownEnabled(true);
        mainScene.setOnAreaTouchTraversalFrontToBack();
        mainScene.setBackground(new Background(0, 0, 0));
        // Starts the background build of the scene content; the scene is returned before that
        // build finishes.
        showStart();
        return mainScene;
    }

    /**
     * Builds the engine layers inside rectangleMain in attach order: photo cells, frame, text and
     * stickers, then the filter, so later layers draw over earlier ones. addRectangleMain runs
     * first because every layer is sized from the main rectangle, and it needs the toolbar heights
     * from onCreate.
     */
    void iniUI() {
        myScreenCapture = new MyScreenCapture(); // <<=== Init MyScreenCapture instance
        //addRectangleFrame
        addRectangleMain();

        //addRectanglePhoto
        managerRectanglePhoto = new ManagerRectanglePhoto(this);
        managerRectanglePhoto.onLoadResource();
        managerRectanglePhoto.addRectanglePhoto(this, rectangleMain,
                DefinePhotoCollage.getDefine(rectangleMain, indexGridStyle, indexOfStyle));
        // Only collage mode has a pathList; the other modes pass null here.
        managerRectanglePhoto.autoLoadPhoto(pathList);

        rectangleFrame = new RectangleFrame(PhotoEditorActivity.this, 0, 0, rectangleMain.getWidth(), rectangleMain.getHeight(),
                mVertexBufferObjectManager);
        rectangleMain.attachChild(rectangleFrame);

        rectangleTextAndSticker = new RectangleTextAndSticker(this, 0, 0, rectangleMain.getWidth(), rectangleMain.getHeight(),
                mVertexBufferObjectManager);
        rectangleTextAndSticker.setOnSetSpriteForTools(this);
        rectangleTextAndSticker.onLoadResource();
        rectangleTextAndSticker.onAttach();

        rectangleMain.attachChild(rectangleTextAndSticker);

        rectangleFilter = new RectangleFilter(PhotoEditorActivity.this, 0, 0, rectangleMain.getWidth(), rectangleMain.getHeight(),
                mVertexBufferObjectManager);
        rectangleMain.attachChild(rectangleFilter);

        // Filter list and filter layer are linked both ways, so a pick in the list can show on the
        // layer and the layer can reach the list.
        listFilter.setRectangleFilter(rectangleFilter);           //truyền RectangleFilter thể hiển thị sau khi chọn Filter cho rectanglePhoto
        rectangleFilter.setListFilter(listFilter);
    }

    /**
     * Shows the loading view on the UI thread and builds the scene in the background, loading the
     * frame too in frame mode. On completion the loading view closes, and the content for the mode
     * is loaded. Collage mode downloads the layout image for the grid and the 1-based style, so
     * style 0 fetches file 1.png. Photo-editor mode loads pathFileEditor into the selected cell
     * and refreshes the filter thumbnail.
     */
    public void showStart() {
        IDoBackGround mIDoBackGround = new IDoBackGround() {
            @Override
            public void onDoBackGround(boolean isCancelled) {
                iniUI();
                if (type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_FRAME) {
                    loadFrameFromPathFile(false);
                }
            }

            @Override
            public void onCompleted() {
                UtilLib.getInstance().hideLoading();
                if (type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_COLLAGE) {
                    String url = "http://203.0.113.1/App/PhotoEditor/Layout/" + indexGridStyle + "/" + (indexOfStyle + 1) + ".png";
                    rectangleFrame.downloadFrameFromURL(url, null);

                } else if (type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_EDITOR) {
                    managerRectanglePhoto.loadPhotoFromURI(Uri.fromFile(new File(pathFileEditor)), new IClose() {
                        @Override
                        public void onClose() {
                            Bitmap bitmap = managerRectanglePhoto.getRectanglePhotoSelected().getBitmap();
                            if (bitmap != null) {
                                listFilter.setBackgroundForBgItemOrigin(bitmap);
                            }
                        }
                    });
                }
            }
        };

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //show loading
                UtilLib.getInstance().showLoading(PhotoEditorActivity.this);
                UtilLib.getInstance().doBackGround(mIDoBackGround);
            }
        });
    }

    /**
     * Loads pathFileFrame into the frame layer, then fits every layer to the new frame through
     * autoResizeFollowFrame.
     */
    private void loadFrameFromPathFile(boolean isShowLoading) {
        rectangleFrame.loadFrameFromPathFile(Uri.fromFile(new File(pathFileFrame)), new IClose() {
            @Override
            public void onClose() {
                autoResizeFollowFrame();
            }
        }, isShowLoading);
    }

    /**
     * Positions the main rectangle by the frame's height. Space between the bars is the screen
     * height minus the top and bottom bars, for example 1920 - (150 + 250) = 1520. A taller frame,
     * such as 1600, pins the rectangle to y = 0. A shorter one sits just under the top bar at y =
     * 150. The cells, text layer, filter layer and full-width sticker overlay are then refitted to
     * the frame height.
     */
    private void autoResizeFollowFrame() {
        int heightView = ConfigScreen.SCREENHEIGHT - (toolsTop.getHeightViewLayoutTop() + toolsMasterBottom.getHeightLayoutBottom());
        Sprite frame = rectangleFrame.getFrame();
        if (frame != null && frame.getHeight() > heightView) {
            rectangleMain.setY(0);
        } else {
            rectangleMain.setY(toolsTop.getHeightViewLayoutTop());
        }
        rectangleMain.setHeight(frame.getHeight());
        managerRectanglePhoto.autoResize(rectangleMain, indexGridStyle, indexOfStyle);
        rectangleTextAndSticker.setHeight(frame.getHeight());
        rectangleTextAndSticker.resizeRectangleContent(frame, false);
        rectangleFilter.resizeRectangleFilter(frame);

        resizeStickerView((int) frame.getHeight(), -1,
                (int) rectangleMain.getY());
    }

    /**
     * Downloads the layout image for the current grid and 1-based style, then refits the photo
     * cells. A failed download leaves the layout as it was.
     */
    public void reloadFrame() {
        String url = "http://203.0.113.1/App/PhotoEditor/Layout/" + indexGridStyle + "/" + (indexOfStyle + 1) + ".png";
        rectangleFrame.downloadFrameFromURL(url, new OnLoadImageFromURL() {
            @Override
            public void onCompleted(Bitmap mBitmap) {
                managerRectanglePhoto.autoResize(rectangleMain, indexGridStyle, indexOfStyle);
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Only RESULT_OK results are handled, each by its request code: 109 sticker picker, 103 blur,
     * 110 gallery, 111 crop, 106 frame file, 112 effects, 104 camera. The super call runs for every
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCode.STICKER_SCREEN) {
                if (data != null) {
                    String path = data.getStringExtra(AppConst.BUNDLE_KEY_STICKER_PATH);
                    L.d(TAG, "STICKER PATH >>" + path);
                    int alphaSticker = 255;
                    // Any sticker path containing "Tattoo" is added at alpha 125; all others are
                    // added fully opaque at 255.
                    if (path.contains("Tattoo")) {
                        alphaSticker = 125; // Tattoo stickers are drawn semi-transparent
                    }
                    L.d(TAG, "STICKER ALPHA >>" + alphaSticker);
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    loadSticker(bitmap, alphaSticker);
                }
            } else if (requestCode == RequestCode.BLUR) {
                // The blur input was captured with the stickers flattened in, so the overlay
                // stickers are removed, and the text items are removed once the blurred photo has
                // loaded.
                isActivityBlurReturn = true;
                stickerView.removeAllStickers();
                // The blurred file becomes pathFileEditor, so later crop and effects start from
                // the blurred image.
                pathFileEditor = data.getStringExtra(AppConst.BUNDLE_KEY_PATH_FILE_BLUR);
                Uri uri = Uri.fromFile(new File(pathFileEditor));
                managerRectanglePhoto.loadPhotoFromURI(uri, new IClose() {
                    @Override
                    public void onClose() {
                        rectangleTextAndSticker.removeAllItem();
                        Bitmap bitmap = managerRectanglePhoto.getRectanglePhotoSelected().getBitmap();
                        if (bitmap != null) {
                            listFilter.setBackgroundForBgItemOrigin(bitmap);
                        }
                    }
                });
            } else if (requestCode == RequestCode.PICK_IMAGE) {
                // result of the gallery picker: 0 = several photos for the collage, 1 = a single photo
                if (actionPicPhoto == 0) {
                    // Several-photo pick: the returned list replaces pathList.
                    pathList = data.getExtras().getStringArrayList("KEY_DATA_RESULT");
                } else if (actionPicPhoto == 1) {
                    final String pathFileImageResult = data.getExtras().getString("KEY_PATH_IMAGE_RESULT");
                    // The single picked photo replaces the working path of the current mode, so
                    // later crop, effect and frame reloads use it. Collage mode keeps its paths
                    // and only loads the photo into the selected cell.
                    if (type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_EDITOR) {
                        pathFileEditor = pathFileImageResult;
                    } else if (type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_FRAME) {
                        pathFileFrame = pathFileImageResult;
                    }
                    // Loading runs in the background behind the loading view, which onCompleted
                    // closes.
                    UtilLib.getInstance().showLoading(this);
                    UtilLib.getInstance().doBackGround(new IDoBackGround() {
                        @Override
                        public void onDoBackGround(boolean isCancelled) {
                            managerRectanglePhoto.loadPhotoFromURI(Uri.fromFile(new File(pathFileImageResult)),
                                    new IClose() {
                                        @Override
                                        public void onClose() {
                                            Bitmap bitmap = managerRectanglePhoto.getRectanglePhotoSelected().getBitmap();
                                            if (bitmap != null) {
                                                listFilter.setBackgroundForBgItemOrigin(bitmap);
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void onCompleted() {
                            UtilLib.getInstance().hideLoading();
                        }
                    });

                }
            } else if (requestCode == RequestCode.CROP) {
                // The cropped file replaces pathFileEditor, and the crop flag lets other classes
                // know the photo came back from cropping.
                isActivityCropReturn = true;
                pathFileEditor = data.getStringExtra(AppConst.BUNDLE_KEY_PATH_FILE_CROP);
                Uri uri = Uri.fromFile(new File(pathFileEditor));
                managerRectanglePhoto.loadPhotoFromURI(uri, new IClose() {
                    @Override
                    public void onClose() {
                        Bitmap bitmap = managerRectanglePhoto.getRectanglePhotoSelected().getBitmap();
                        if (bitmap != null) {
                            listFilter.setBackgroundForBgItemOrigin(bitmap);
                        }
                    }
                });
            } else if (requestCode == RequestCode.PHOTO_FRAMES_SCREEN) {
                // A new frame file path replaces pathFileFrame and is loaded with the loading view
                // shown.
                pathFileFrame = data.getStringExtra(AppConst.BUNDLE_KEY_PHOTO_FRAME_PATH);
                loadFrameFromPathFile(true);
            } else if (requestCode == RequestCode.SAVE_EFFECT) {
                // The filtered file path comes back under FilterEffectsActivity's key and becomes
                // the working photo path.
                pathFileEditor = data.getStringExtra(FilterEffectsActivity.KEY_PHOTO_APPLY_FILTER_PATH);
                L.d(TAG, "PHOTO APPLIED EFFECTS: " + pathFileEditor);
                Uri uri = Uri.fromFile(new File(pathFileEditor));
                managerRectanglePhoto.loadPhotoFromURI(uri, new IClose() {
                    @Override
                    public void onClose() {
                        Bitmap bitmap = managerRectanglePhoto.getRectanglePhotoSelected().getBitmap();
                        if (bitmap != null) {
                            listFilter.setBackgroundForBgItemOrigin(bitmap);
                            L.d(TAG, "PHOTO APPLIED EFFECTS: LOAD DONE");
                        }
                    }
                });
            } else if (requestCode == RequestCode.CHOOSE_PHOTO_VIA_CAMERA) {
                // The camera wrote the photo to pickCamera's file: the camera apps lose their
                // grants, and the photo is loaded like a single photo from the gallery.
                File image = new File(new File(getFilesDir(), AppConst.PATH_FILE_SAVE_TEMP), "image.jpg");
                revokeGrantUriPermission(FileProvider.getUriForFile(this, AppConst.CAPTURE_IMAGE_FILE_PROVIDER, image));
                if (type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_EDITOR) {
                    pathFileEditor = image.getAbsolutePath();
                }
                managerRectanglePhoto.loadPhotoFromURI(Uri.fromFile(image), new IClose() {
                    @Override
                    public void onClose() {
                        Bitmap bitmap = managerRectanglePhoto.getRectanglePhotoSelected().getBitmap();
                        if (bitmap != null) {
                            listFilter.setBackgroundForBgItemOrigin(bitmap);
                        }
                    }
                });
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Withdraws the read and write grants that pickCamera gives to camera apps for the capture
     * URI.
     */
    private void revokeGrantUriPermission(Uri uri) {
        revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /**
     * Creates the clipping rectangle that holds every layer. By default it is full screen width
     * and as tall as the screen minus the bottom bar and banner height, at (0, 0). Collage mode
     * makes it square, as tall as it is wide, and places it 5% of the screen height below the top
     * bar. On a 1080x1920 screen with a 150 px top bar the square is 1080 at y = 96 + 150 = 246.
     * The sticker overlay is resized to match.
     */
    void addRectangleMain() {
        float pX = 0;
        float pY = 0;
        float widthRectangleMain = ConfigScreen.SCREENWIDTH;
        float heightRectangleMain = ConfigScreen.SCREENHEIGHT - toolsMasterBottom.getHeightLayoutBottom() - HEIGHT_LAYOUT_BANNER_ADS;
        if (type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_COLLAGE) {
            heightRectangleMain = widthRectangleMain;
            pX = ConfigScreen.SCREENWIDTH / 2 - widthRectangleMain / 2f;
            pY = (ConfigScreen.SCREENHEIGHT / 100f) * 5f + toolsTop.getHeightViewLayoutTop();
            resizeStickerView((int) heightRectangleMain, -1, (int) pY);
        }
        rectangleMain = new RectangleFrame(PhotoEditorActivity.this, pX, pY,
                widthRectangleMain, heightRectangleMain, mVertexBufferObjectManager);
        mainScene.attachChild(rectangleMain);
    }

    /**
     * Works out the screen area the capture copies, with y counted up from the bottom of the
     * screen. Photo-editor mode uses the selected photo's scaled size, capped at the cell size.
     * The photo's y moves up by half the scale growth: scaled height 1200 on an unscaled 1000
     * gives 100, so y 200 becomes 100. On a 1920 screen that gives 1920 - 1200 - 100 = 620. A
     * photo taller than its cell takes the cell height and starts at y = 0.
     */
    private void calculateRectangleCapture() {
        if (type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_EDITOR) {
            PW_PHOTO = managerRectanglePhoto.getRectanglePhotoSelected().getWidthScaledPhoto();
            PH_PHOTO = managerRectanglePhoto.getRectanglePhotoSelected().getHeightScalePhoto();
            int distanceScale = (int) ((PH_PHOTO - managerRectanglePhoto.getRectanglePhotoSelected().getPhoto().getHeight()) / 2F);
            int pY = (int) managerRectanglePhoto.getRectanglePhotoSelected().getPhoto().getY() - distanceScale;
            if (PH_PHOTO > (int) managerRectanglePhoto.getRectanglePhotoSelected().getHeight()) {
                PH_PHOTO = (int) managerRectanglePhoto.getRectanglePhotoSelected().getHeight();
                pY = 0;
            }
            if (PW_PHOTO > (int) managerRectanglePhoto.getRectanglePhotoSelected().getWidth()) {
                PW_PHOTO = (int) managerRectanglePhoto.getRectanglePhotoSelected().getWidth();
            }
            final int pHeightCapture = PH_PHOTO;
            final int pWidthCapture = PW_PHOTO;
            int xStartCapture = (ConfigScreen.SCREENWIDTH - PW_PHOTO) / 2;
            int yStartCapture = ConfigScreen.SCREENHEIGHT - PH_PHOTO - pY;
            myScreenCapture.set(xStartCapture, yStartCapture, pWidthCapture, pHeightCapture);
        } else if (type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_COLLAGE
                || type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_FRAME) {
            PH_PHOTO = (int) rectangleMain.getHeight();
            PW_PHOTO = (int) rectangleMain.getWidth();
            int pY = (int) rectangleMain.getY();
            final int pHeightCapture = PH_PHOTO;
            final int pWidthCapture = PW_PHOTO;
            int xStartCapture = (ConfigScreen.SCREENWIDTH - PW_PHOTO) / 2;
            int yStartCapture = ConfigScreen.SCREENHEIGHT - PH_PHOTO - pY;

            myScreenCapture.set(xStartCapture, yStartCapture, pWidthCapture, pHeightCapture);
        }
    }

    @Override
    public void onHideViewCenter() {

    }

    @Override
    public void onItemFrameClick(int index) {
        // Collage frame images are numbered by list index. The download passes no callback, so the
        // photo cells are not refitted afterwards.
        String url = "http://203.0.113.1/App/PhotoCollage/frame" + index + ".png";
        rectangleFrame.downloadFrameFromURL(url, null);
    }

    /**
     * Opens the sticker picker; the chosen sticker path comes back in onActivityResult.
     */
    private void goStickerScreen(String urlApiSticker, String keyFullBannerAmob, String keyNativeAdmob) {
        Intent intent = new Intent(this, StickerActivityWelvaVik.class);
        intent.putExtra(AppConst.BUNDLE_KEY_IS_SORT_TAB, isSortTab);             //nếu Sort TAB nghĩa là show tattoo
        intent.putExtra("BUNDLE_KEY_URL_STICKER", urlApiSticker);                //url stickerAPi
        intent.putExtra("BUNDLE_KEY_FULL_BANNER_ADMOB", keyFullBannerAmob);      //key Full banner
        intent.putExtra("BUNDLE_KEY_NATIVE_ADMOB", keyNativeAdmob);
        intent.putExtra("BUNDLE_KEY_COLOR_ITEMS", AppConst.STICKER_COLOR);       //mảng màu của Sticker

        if (isSortTab) {
            intent.putExtra("BUNDLE_KEY_FIRST_TAB_NAME", AppConst.FIRST_TAB_STICKER_NAME);  //nếu show Tattoo -> Thì đổi thành Tattoo
        }
        startActivityForResult(intent, RequestCode.STICKER_SCREEN);
    }

    /**
     * @param dialogFragment
     */
    public void showDialog(DialogFragment dialogFragment) {
        // A null dialog is ignored. The class's canonical name serves as the fragment tag.
        if (dialogFragment != null) {
            dialogFragment.show(getSupportFragmentManager().beginTransaction(), dialogFragment.getClass().getCanonicalName());
        }
    }

    /**
     * Renders the sticker overlay into a bitmap the size of the view. The icons and borders are
     * turned off first so they do not appear in the image. The view's background, transparent
     * since initStickerView, is drawn before the stickers.
     */
    private Bitmap saveStickerToMainView() {
        showStickerTools(false);
        Bitmap bitmap = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        // draw the stickerView on canvas
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = stickerView.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(android.graphics.Color.TRANSPARENT);
        }
        stickerView.draw(canvas);
        return bitmap;
    }

    /**
     * Show/hide các tools handler sticker bên MAINVIEW: Cancel, Complete, Flip,Zoom
     */
    private void showStickerTools(final boolean isShow) {
        // The icon and border flags take effect on the next draw, which postInvalidate requests
        // from any thread. The toolbar visibility changes go through UtilLib's handler.
        stickerView.setShowIcons(isShow);
        stickerView.setShowBorder(isShow);
        stickerView.postInvalidate();

        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                toolsSticker.setVisibleLayout(isShow ? View.VISIBLE : View.GONE);
                if (isShow) {
                    toolsTop.setVisibleLayoutTopPhotoEditor(View.GONE);
                }
            }
        });
    }

    /**
     * Lưu lại thay đổi views
     */
    void startSavePhoto() {

        // Saving needs a selected cell that already holds a photo sprite; otherwise a hint toast
        // is shown. The steps run in order: hide the text borders, flatten the stickers, compute
        // the capture rectangle, then capture. That way neither the borders nor the sticker icons
        // end up in the file.
        if (managerRectanglePhoto != null
                && managerRectanglePhoto.getRectanglePhotoSelected() != null
                && managerRectanglePhoto.getRectanglePhotoSelected().getPhoto() != null) {
            MyFile.init(this);
            if (rectangleTextAndSticker != null) {
                rectangleTextAndSticker.hideRectangBorderAndButtonDeleted();
            }
            Bitmap bitmapFront = saveImageStickerView();
            if (myScreenCapture != null) {
                calculateRectangleCapture();
                // The file name carries the current time in milliseconds, so successive saves do
                // not overwrite each other.
                myScreenCapture.capture(PhotoEditorActivity.this, AppConst.NAME_PHOTO_SAVE + System.currentTimeMillis() + AppConst.FORMAT_FILE_SAVE,
                        AppConst.ACTION_SAVE, bitmapFront, new OnCapture() {
                            @Override
                            public void onSuccess(final String pathFile) {
                                // Only a successful capture marks the work as saved. A failure
                                // only logs.
                                isSave = true;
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
                        }
                );
            }
        } else {
            mylibsutil.util.T.show(R.string.message_add_photo);
        }
    }

    /**
     * Returns null when the overlay has no stickers, so the capture then gets no front bitmap.
     */
    private Bitmap saveImageStickerView() {
        Bitmap bitmapSticker = null;
        int stickerCount = stickerView.getStickerCount();
        if (stickerCount > 0) {
            showStickerTools(false);
            bitmapSticker = saveStickerToMainView();
        }
        return bitmapSticker;
    }

    /**
     * When an interstitial is already loaded, the saved-photo screen opens only after the ad
     * closes. Otherwise it opens immediately.
     */
    private void showSaveWithAdsDialog(final String pathFile) {
        if (AdmobAds.getInstance().isInterstitialAdsLoaded()) {
            AdmobAds.getInstance().showInterstitialAd(new AdmobAds.MyInterstitialAdListener() {
                @Override
                public void onAdLeftApplication() {
                    L.d(TAG, "onAdLeftApplication");
                }

                @Override
                public void onAdOpened() {
                    L.d(TAG, "onAdOpened");
                }

                @Override
                public void onAdFailedToLoad() {
                    L.d(TAG, "onAdFailedToLoad");
                }

                @Override
                public void onAdLoaded() {
                    L.d(TAG, "onAdLoaded");
                }

                @Override
                public void onAdClosed() {
                    L.d(TAG, "onAdClosed");
                    showSaveDialog(pathFile);
                }
            });
        } else {
            showSaveDialog(pathFile);
        }
    }

    /**
     * Passes the saved file path to SavedPhotoActivity.
     */
    private void showSaveDialog(String path) {
        Intent intent = new Intent(this, SavedPhotoActivity.class);
        intent.putExtra(AppConst.BUNDLE_KEY_PHOTO_SAVED_PATH, path);
        startActivity(intent);
    }


    /**
     * Adds the bitmap to the engine text and sticker layer, not to the StickerView overlay. A null
     * bitmap is ignored and the saved state stays as it is.
     */
    public void onStickerEmoticonClick(Bitmap bitmap, int alpha) {
        if (bitmap != null) {
            rectangleTextAndSticker.addItem(bitmap, AppConst.TYPE_STICKER, alpha);
            isSave = false;
        }
    }

    @Override
    public void OnItemFilterClick(int index) {
        // Filter images are numbered by list index. The seek bar appears only after the image has
        // loaded, and a failed load changes nothing.
        String url = "http://203.0.113.1/App/Filter/filter" + index + ".jpg";
        rectangleFilter.load(url, new OnLoadImageFromURL() {
            @Override
            public void onCompleted(Bitmap mBitmap) {
                UtilLib.getInstance().handlerDoWork(new IHandler() {
                    @Override
                    public void doWork() {
                        listFilter.showLayoutSeekBar();
                    }
                });
            }

            @Override
            public void onFail() {

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // SAVE_PHOTO is the storage request from save or share and CAMERA is the camera request.
        // When the user denies and the system would not show a rationale, for instance after
        // "don't ask again", the user is sent toward app settings. Otherwise a deny dialog explains
        // the need and offers to ask again with the same code.
        if (requestCode == RequestCode.SAVE_PHOTO) {
            if (AppUtils.isPermissionAllow(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startSavePhoto();
            } else {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openAppSettings();
                } else {
                    showDenyDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE, RequestCode.SAVE_PHOTO);
                }
            }
        } else if (requestCode == RequestCode.CAMERA) {
            if (AppUtils.isPermissionAllow(this, Manifest.permission.CAMERA)) {
                pickCamera(RequestCode.CHOOSE_PHOTO_VIA_CAMERA);

            } else {
                if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                    openAppSettings();
                } else {
                    showDenyDialog(Manifest.permission.CAMERA, RequestCode.CAMERA);
                }
            }
        } else if (requestCode == RequestCode.BLUR && AppUtils.isPermissionAllow(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // BLUR is the storage request from blur.
            savePhotoForBlur();
        }
    }

    /**
     * The positive button requests the same permission again with the same request code. The
     * negative button only closes the dialog.
     */
    void showDenyDialog(final String permission, final int requestCodePermission) {
        AppUtils.showDenyDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.requestPermission(PhotoEditorActivity.this, permission, requestCodePermission);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }

    /**
     * The positive button opens this app's system settings page, where a permanently denied
     * permission can be granted.
     */
    void openAppSettings() {
        AppUtils.showRememberDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ExtraUtils.openAppSettings(PhotoEditorActivity.this, getPackageName());
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    public void showDialogSelectColor(Context mContext) {
        // The dialog is created once and then reused. Its starting colour is the frame's current
        // tint, so nothing opens until a frame has loaded.
        if (mColorPickerDialog == null && rectangleFrame.getFrame() != null) {
            int color = rectangleFrame.getFrame().getColor().getARGBPackedInt();
            mColorPickerDialog = new ColorPickerDialog(mContext, color);
            mColorPickerDialog.setAlphaSliderVisible(true);
            mColorPickerDialog.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
                @Override
                public void onColorChanged(int color) {
                    // The frame gets the full ARGB tint, while the cell backgrounds always stay
                    // opaque. For example, 0x80FF0000 gives the frame (1, 0, 0, 0.502) and the
                    // backgrounds (1, 0, 0, 1).
                    mColorFrame = color;
                    rectangleFrame.getFrame().setColor(android.graphics.Color.red(color) / 255f, android.graphics.Color.green(color) / 255f, android.graphics.Color.blue(color) / 255f, android.graphics.Color.alpha(color) / 255f);
                    managerRectanglePhoto.setBackgroundColorForAll(android.graphics.Color.red(color) / 255f, android.graphics.Color.green(color) / 255f, android.graphics.Color.blue(color) / 255f, 1.0f);
                }
            });
        }
        if (mColorPickerDialog != null) {
            mColorPickerDialog.show();
        }
    }


    /**
     * Opens the camera with request code 104 when permission is already granted. Otherwise it asks
     * with code 102, which onRequestPermissionsResult answers.
     */
    public void requestCameraPermission() {
        if (UtilLib.getInstance().isPermissionAllow(this, Manifest.permission.CAMERA)) {
            pickCamera(RequestCode.CHOOSE_PHOTO_VIA_CAMERA);
        } else {
            UtilLib.getInstance().requestPermission(PhotoEditorActivity.this, Manifest.permission.CAMERA,
                    RequestCode.CAMERA);
        }
    }

    public void pickCamera(int requestCode) {
        /**
         * Truyền đường dẫn để lưu file sau khi chụp file về
         */
        File path = new File(getFilesDir(), AppConst.PATH_FILE_SAVE_TEMP);
        if (!path.exists()) {
            path.mkdirs(); //ĐƯỜNG DẪN ĐỂ LƯU LẠI PHOTO SAU KHI CHỤP VỀ
        }
        File image = new File(path, "image.jpg");
        // A FileProvider content URI is used because another app writes the file.
        Uri imageUri = FileProvider.getUriForFile(PhotoEditorActivity.this,
                AppConst.CAPTURE_IMAGE_FILE_PROVIDER, image);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // Every camera app that can handle the intent gets read and write access to the URI, since
        // the user may pick any of them.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void OnChangePhoto() {
        // Opens the gallery for a single photo; the result comes back under code 110.
        pickImage(1);
    }

    @Override
    public void OnFlipV() {
        if (spriteTools != null) {
            // Each call toggles the flip, so calling twice restores the sprite. Nothing happens
            // without a selected sprite.
            spriteTools.setFlippedVertical(!spriteTools.isFlippedVertical());
            isSave = false;
        }
    }

    @Override
    public void OnFlipH() {
        if (spriteTools != null) {
            spriteTools.setFlippedHorizontal(!spriteTools.isFlippedHorizontal());
            isSave = false;
        }
    }

    @Override
    public void OnZoomIn(int action) {
        if (spriteTools != null) {
            // Each call changes the scale by 0.01, and the action value is passed through to
            // HandlerTools unchanged.
            handlerTools.zoom(PhotoEditorActivity.this, spriteTools, typeObject, action, 0.01f);
            isSave = false;
        }
    }

    @Override
    public void OnZoomOut(int action) {
        if (spriteTools != null) {
            handlerTools.zoom(PhotoEditorActivity.this, spriteTools, typeObject, action, -0.01f);
            isSave = false;
        }
    }

    @Override
    public void OnRotateL(int action) {
        if (spriteTools != null) {
            // The last argument gives the direction: -1 for left, 1 for right.
            handlerTools.rotate(PhotoEditorActivity.this, spriteTools, typeObject, action, -1);
            isSave = false;
        }
    }

    @Override
    public void OnRotateR(int action) {
        if (spriteTools != null) {
            handlerTools.rotate(PhotoEditorActivity.this, spriteTools, typeObject, action, 1);
            isSave = false;
        }
    }

    @Override
    public void OnRotate360(int action) {
        // Photo-editor mode turns the selected photo by 90° through rotate90. Collage mode uses
        // the same step as a right rotation. Frame mode does nothing.
        if (type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_EDITOR
                && managerRectanglePhoto.getRectanglePhotoSelected() != null) {
            managerRectanglePhoto.getRectanglePhotoSelected().rotate90();
            isSave = false;
        } else if (type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_COLLAGE
                && managerRectanglePhoto.getRectanglePhotoSelected() != null) {
            OnRotateR(action);
        }
    }

    @Override
    public void OnShowHideLayoutToolsBottom(int visible) {
        // The top bar is shown only while the bottom tools are hidden. Closing the tools in
        // collage mode also hides the cell masks.
        if (visible == View.VISIBLE) {
            toolsTop.setVisibleLayoutTopPhotoEditor(View.GONE);
        } else {
            toolsTop.setVisibleLayoutTopPhotoEditor(View.VISIBLE);
            if (getType_photo_editor() == TYPE_PHOTO_EDITOR.PHOTO_COLLAGE) {
                managerRectanglePhoto.hideAllMask();
            }
        }
    }

    @Override
    public void onSetSpriteForTools(Sprite mSprite, int type, int typeTouch) {
        // Records the touched sprite and its type for the flip, zoom and rotate tools. A sticker
        // opens the bottom tools in layout 2. For other types, nothing happens while the sticker
        // tools are open. Otherwise, a photo closes the alpha tools and the text borders are
        // hidden. The bottom tools open in layout 1, but in photo-editor mode only when typeTouch
        // is 0. Collage mode then masks every cell except the selected one.
        spriteTools = mSprite;
        typeObject = type;
        if (type == AppConst.TYPE_STICKER) {
            toolsBottom.setVisibleLayoutTools(View.VISIBLE, true, 2);
            if (getType_photo_editor() == TYPE_PHOTO_EDITOR.PHOTO_COLLAGE) {
                managerRectanglePhoto.hideAllMask();
            }
        } else if (!toolsSticker.isShowToolsSticker()) {
            if (type == AppConst.TYPE_PHOTO) {
                showAlphaForSticker(false);
            }
            rectangleTextAndSticker.hideRectangBorderAndButtonDeleted();
            if (getType_photo_editor() == TYPE_PHOTO_EDITOR.PHOTO_EDITOR) {
                if (typeTouch == 0) {
                    toolsBottom.setVisibleLayoutTools(View.VISIBLE, true, 1);
                }
            } else {
                toolsBottom.setVisibleLayoutTools(View.VISIBLE, true, 1);
            }

            if (getType_photo_editor() == TYPE_PHOTO_EDITOR.PHOTO_COLLAGE) {
                managerRectanglePhoto.showAllMask();
                managerRectanglePhoto.hideRectanglePhotoSelectMask();
            }
        }
    }

    @Override
    public void onReload(Sprite mSprite, int type) {
        // Only a photo in photo-editor mode reacts. It refits the text and filter layers to the
        // reloaded sprite, records its size as the capture size, and fits the sticker overlay to
        // the content rectangle's height and y and to the filter layer's width.
        if (type == AppConst.TYPE_PHOTO) {
            if (type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_FRAME
                    || type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_COLLAGE) {
            } else if (type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_EDITOR) {
                rectangleTextAndSticker.resizeRectangleContent(mSprite, true);
                rectangleFilter.resizeRectangleFilter(mSprite);
                PW_PHOTO = (int) mSprite.getWidth();
                PH_PHOTO = (int) mSprite.getHeight();

                resizeStickerView((int) rectangleTextAndSticker.mRectangleContent.getHeight(), (int) rectangleFilter.getWidth(), (int) rectangleTextAndSticker.mRectangleContent.getY());
            }
        }
    }

    @Override
    public void onScaleUp(Sprite mSprite, int type) {
        // Same refit as onReload, but it runs in every mode, passes false to
        // resizeRectangleContent and leaves PW_PHOTO and PH_PHOTO unchanged.
        if (type == AppConst.TYPE_PHOTO) {
            rectangleTextAndSticker.resizeRectangleContent(mSprite, false);
            rectangleFilter.resizeRectangleFilter(mSprite);

            resizeStickerView((int) rectangleTextAndSticker.mRectangleContent.getHeight(), (int) rectangleFilter.getWidth(), (int) rectangleTextAndSticker.mRectangleContent.getY());

        }
    }

    @Override
    public void onDoubleClick(Sprite mSprite, int type) {

    }

    @Override
    public void OnPhotoDownPhotoFrame() {
        if (rectangleFrame.getFrame() != null) {
            // The frame is dimmed to 70% opacity while a photo is pressed and restored to full
            // opacity on release. Both do nothing before a frame loads.
            rectangleFrame.getFrame().setAlpha(0.7f);
        }
    }

    @Override
    public void OnPhotoUpPhotoFrame() {
        if (rectangleFrame.getFrame() != null) {
            rectangleFrame.getFrame().setAlpha(1f);
        }
    }

    @Override
    public void onDeleteSprite() {
        // Closes the bottom tools and drops the tool target, so later flip, zoom and rotate calls
        // do nothing until another sprite is selected.
        toolsBottom.setVisibleLayoutTools(View.GONE, true, 1);
        spriteTools = null;
        isSave = false;
    }

    public void gotoMenuScreen() {
        Intent intent = new Intent(this, MenuActivity.class);  //back to menu
        // CLEAR_TOP with SINGLE_TOP brings an existing menu instance forward and removes the
        // activities above it. This screen is then finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Each open panel gets the back press in turn: sticker tools, frame list, bottom tools,
        // layout list, then filter list. The first one that consumes it ends the handling. Only
        // when none does, unsaved work brings up DialogConfirm; otherwise the screen returns to
        // the menu.
        if (toolsSticker != null && toolsSticker.onBackPressed()) {
            return;
        } else if (listFrame != null && listFrame.onBackPressed()) {
            return;
        } else if (toolsBottom != null && toolsBottom.onBackPressed()) {
            return;
        } else if (listLayout != null && listLayout.onBackPressed()) {
            return;
        } else if (listFilter != null && listFilter.onBackPressed()) {
            return;
        } else {
            if (isSave) {
                gotoMenuScreen();
            } else {
                DialogConfirm dialogConfirm = new DialogConfirm(this, R.style.AppCompatAlertDialogStyle);
                dialogConfirm.show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.sendTracker(getApplication());
        // Forwards the lifecycle to the rewarded ad.
        customRewardedVideoAd.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        customRewardedVideoAd.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        customRewardedVideoAd.onDestroy();
    }


    /**
     * Returns the main rectangle typed as RectangleBaseClipping.
     */
    public RectangleBaseClipping getRectangleMain() {
        return rectangleMain;
    }

    public void setRectangleMain(RectangleFrame rectangleMain) {
        this.rectangleMain = rectangleMain;
    }


    public TYPE_PHOTO_EDITOR getType_photo_editor() {
        return type_photo_editor;
    }

    public void setType_photo_editor(TYPE_PHOTO_EDITOR type_photo_editor) {
        this.type_photo_editor = type_photo_editor;
    }

    public ToolsTop getToolsTop() {
        return toolsTop;
    }

    public void setToolsTop(ToolsTop toolsTop) {
        this.toolsTop = toolsTop;
    }

    public ToolsBottom getToolsBottom() {
        return toolsBottom;
    }

    public void setToolsBottom(ToolsBottom toolsBottom) {
        this.toolsBottom = toolsBottom;
    }

    public boolean isActivityBlurReturn() {
        return isActivityBlurReturn;
    }

    public void setActivityBlurReturn(boolean activityBlurReturn) {
        isActivityBlurReturn = activityBlurReturn;
    }

    public boolean isActivityCropReturn() {
        return isActivityCropReturn;
    }

    public void setActivityCropReturn(boolean activityCropReturn) {
        isActivityCropReturn = activityCropReturn;
    }

    public boolean isSortTab() {
        return isSortTab;
    }

    public void setSortTab(boolean sortTab) {
        isSortTab = sortTab;
    }

    public RectangleTextAndSticker getRectangleTextAndSticker() {
        return rectangleTextAndSticker;
    }

    public void setRectangleTextAndSticker(RectangleTextAndSticker rectangleTextAndSticker) {
        this.rectangleTextAndSticker = rectangleTextAndSticker;
    }

    public void savePhotoForBlur() {
        // Same preparation as startSavePhoto, but the capture goes to the fixed blur file name. A
        // successful capture opens BlurActivity with code 103, whose result reloads the blurred
        // photo in onActivityResult. Without a photo in the selected cell, a hint toast is shown
        // instead.
        if (managerRectanglePhoto.getRectanglePhotoSelected() != null
                && managerRectanglePhoto.getRectanglePhotoSelected().getPhoto() != null) {
            MyFile.init(this);
            // <<== Khi Save Photo
            if (rectangleTextAndSticker != null) {
                rectangleTextAndSticker.hideRectangBorderAndButtonDeleted();
            }
            Bitmap bitmapFront = saveImageStickerView();
            if (myScreenCapture != null) {
                //Tính toán rectangle Capture
                calculateRectangleCapture();
                myScreenCapture.capture(PhotoEditorActivity.this, nameFileTmpBlur, AppConst.ACTION_BLUR, bitmapFront, new OnCapture() {
                    @Override
                    public void onSuccess(String pathFile) {
                        //Start Blur Activity
                        BlurActivity.startBlurActivityForResult(PhotoEditorActivity.this, pathFile, RequestCode.BLUR);
                    }

                    @Override
                    public void onFail() {
                        L.e("onSave onFail");
                    }
                });
            }
        } else {
            mylibsutil.util.T.show(R.string.message_add_photo);
        }
    }

    /**
     * Opens the gallery picker; action 0 picks several photos for the collage, 1 picks a single photo.
     */
    public void pickImage(int action) {
        // The action is stored first so the code 110 result knows whether a list or a single path
        // comes back. The picker allows between 1 and 9 images.
        actionPicPhoto = action;
        Intent mIntent = new Intent(PhotoEditorActivity.this, PickImageExtendsActivity.class);
        mIntent.putExtra("KEY_LIMIT_MAX_IMAGE", AppConst.MAX_SIZE_SELECT_PHOTO);
        mIntent.putExtra("KEY_LIMIT_MIN_IMAGE", AppConst.MIN_SIZE_SELECT_PHOTO);
        mIntent.putExtra("KEY_ADMOB_BANNER", "YOUR_ADMOB_BANNER_ID");
        mIntent.putExtra("KEY_ADMOB_FULL_BANNER", "YOUR_ADMOB_INTERSTITIAL_ID");
        mIntent.putExtra("KEY_ADMOB_NATIVE_ALBUM", "YOUR_ADMOB_NATIVE_ID");
        mIntent.putExtra("KEY_ACTION", action);
        startActivityForResult(mIntent, RequestCode.PICK_IMAGE);
    }


    private void cropPhoto() {
        // Nothing happens while pathFileEditor is empty; the cropped file comes back under code
        // 111.
        if (pathFileEditor.length() != 0) {
            Intent mIntent = new Intent(PhotoEditorActivity.this, CropActivity.class);
            mIntent.putExtra("BUNDLE_KEY_URI_CROP", Uri.fromFile(new File(pathFileEditor)));
            startActivityForResult(mIntent, RequestCode.CROP);
        }
    }

    @Override
    public void OnItemLayoutClick(final int index) {
        // The tapped index is the 1-based layout file number, while autoResize takes the 0-based
        // style. Tapping 3 loads file 3.png and refits with style 2. The new frame sprite takes
        // the stored mColorFrame tint again, which is unchanged white (1, 1, 1, 1) by default.
        final String url = "http://203.0.113.1/App/PhotoEditor/Layout/" + indexGridStyle + "/" + index + ".png";
        rectangleFrame.downloadFrameFromURL(url, new OnLoadImageFromURL() {
            @Override
            public void onCompleted(Bitmap mBitmap) {
                managerRectanglePhoto.autoResize(rectangleMain, indexGridStyle, index - 1);
                rectangleFrame.getFrame().setColor(android.graphics.Color.red(mColorFrame) / 255f, android.graphics.Color.green(mColorFrame) / 255f,
                        android.graphics.Color.blue(mColorFrame) / 255f, android.graphics.Color.alpha(mColorFrame) / 255f);
            }

            @Override
            public void onFail() {

            }
        });
    }

    public int getColorFrame() {
        return mColorFrame;
    }

    public void setColorFrame(int mColorFrame) {
        this.mColorFrame = mColorFrame;
    }

    @Override
    public void OnItemFrameClick(String urlFrame) {
        // A repeat tap on the frame requested last is ignored. A new frame, once downloaded,
        // refits every layer through autoResizeFollowFrame.
        if (!urlItemFrameClick.equals(urlFrame)) {
            urlItemFrameClick = urlFrame;
            rectangleFrame.downloadFrameFromURL(urlFrame, new OnLoadImageFromURL() {
                @Override
                public void onCompleted(Bitmap mBitmap) {
                    autoResizeFollowFrame();
                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    @Override
    public void OnFrameClick() {
        // Sticker handles are hidden before the frame list opens, and the top bar is hidden while
        // it is shown.
        showStickerTools(false);
        listFrame.setVisibleLayout(View.VISIBLE);
        toolsTop.setVisibleLayoutTopPhotoEditor(View.GONE);
    }

    @Override
    public void OnStickerClick() {
        showStickerTools(false);
        // Passes the sticker API path relative to the server, with the ad keys, to the picker. The
        // chosen sticker comes back under code 109.
        goStickerScreen(AppConst.URL_STICKER,
                "YOUR_ADMOB_INTERSTITIAL_ID",
                "YOUR_ADMOB_NATIVE_ID");
    }

    @Override
    public void OnLayoutClick() {
        showStickerTools(false);
        listLayout.setVisibleLayout(View.VISIBLE);
        toolsTop.setVisibleLayoutTopPhotoEditor(View.GONE);
    }

    @Override
    public void OnFilterClick() {
        showStickerTools(false);
        listFilter.setVisibleLayout(View.VISIBLE);
        toolsTop.setVisibleLayoutTopPhotoEditor(View.GONE);
    }

    @Override
    public void OnEffectClick() {
        showStickerTools(false);
        // Hands the current working photo path to the effects screen, whose result comes back
        // under code 112.
        FilterEffectsActivity.startEffectActivityForResult(PhotoEditorActivity.this,
                pathFileEditor, RequestCode.SAVE_EFFECT);
    }

    @Override
    public void OnShareClick() {
        // Sharing runs the full save, asking for storage permission first with SAVE_PHOTO.
        if (UtilLib.getInstance().isPermissionAllow(PhotoEditorActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startSavePhoto();
        } else {
            UtilLib.getInstance().requestPermission(PhotoEditorActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    RequestCode.SAVE_PHOTO);
        }
    }

    @Override
    public void OnTextClick() {
        showStickerTools(false);
        // The text dialog is created once and reused. Each rendered text bitmap becomes an opaque
        // overlay sticker and marks the work unsaved.
        if (dialogInputText == null) {
            dialogInputText = new DialogInputText(PhotoEditorActivity.this, new IBitmap() {
                @Override
                public void onCompleted(Bitmap mBitmap) {
                    if (mBitmap != null) {
                        loadSticker(mBitmap, 255);
                        isSave = false;
                    }
                }
            });
        }
        dialogInputText.showDialog();
    }

    @Override
    public void OnColorClick() {
        showStickerTools(false);
        // Sticker handles are hidden before the frame colour picker opens.
        showDialogSelectColor(PhotoEditorActivity.this);
    }

    @Override
    public void OnBlurClick() {
        // Blur needs storage permission to write its temporary capture; the request uses BLUR.
        if (UtilLib.getInstance().isPermissionAllow(PhotoEditorActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            savePhotoForBlur();
        } else {
            UtilLib.getInstance().requestPermission(PhotoEditorActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    RequestCode.BLUR);
        }
    }

    @Override
    public void OnCropClick() {
        showStickerTools(false);
        cropPhoto();
    }

    @Override
    public void OnAddPhotoClick() {
        showStickerTools(false);
        pickImage(1);
    }

    @Override
    public void OnBackClick() {
        onBackPressed();
    }

    @Override
    public void OnSaveClick() {
        if (UtilLib.getInstance().isPermissionAllow(PhotoEditorActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startSavePhoto();
        } else {
            UtilLib.getInstance().requestPermission(PhotoEditorActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    RequestCode.SAVE_PHOTO);
        }
    }

    @Override
    public void OnShowToolsSticker() {
    }

    @Override
    public void OnHideToolsSticker() {
    }

    @Override
    public void OnApplyToolsSticker() {
        // In photo-editor mode, the overlay stickers are merged into the photo bitmap in the
        // background behind the loading view. In the other modes only the sticker tools close, and
        // the stickers stay on the overlay until a save captures them.
        if (type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_EDITOR) {
            UtilLib.getInstance().handlerDoWork(new IHandler() {
                @Override
                public void doWork() {
                    UtilLib.getInstance().showLoading(PhotoEditorActivity.this);
                    UtilLib.getInstance().doBackGround(new IDoBackGround() {
                        @Override
                        public void onDoBackGround(boolean isCancelled) {
                            applyToolsSticker();
                        }

                        @Override
                        public void onCompleted() {
                            UtilLib.getInstance().hideLoading();
                        }
                    });
                }
            });
        } else {
            showStickerTools(false);
        }
    }

    @Override
    public void OnCancelToolsSticker() {
        // In photo-editor mode the sticker touched last is removed. The other modes only close the
        // sticker tools and keep every sticker.
        if (type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_EDITOR) {
            if (stickerCurrent != null) {
                stickerView.remove(stickerCurrent);
            }
        } else {
            showStickerTools(false);
        }
    }

    /**
     * Merges the sticker overlay into the selected photo at the photo's full resolution. Nothing
     * happens without stickers, a selected cell, a photo sprite or its bitmap. The merged bitmap
     * replaces the photo in its cell and is written to a temp JPG. That file becomes
     * pathFileEditor, so crop and effects start from the merged image.
     */
    private void applyToolsSticker() {
        Bitmap bitmapViewSticker = saveImageStickerView();
        L.d("OnApplyToolsSticker", "bitmapViewSticker = " + bitmapViewSticker);
        if (bitmapViewSticker != null && managerRectanglePhoto != null && managerRectanglePhoto.getRectanglePhotoSelected() != null) {
            Bitmap bitmapOrigin = managerRectanglePhoto.getRectanglePhotoSelected().getBitmap();
            Sprite photoCurrent = managerRectanglePhoto.getRectanglePhotoSelected().getPhoto();
            L.d("OnApplyToolsSticker", "bitmapOrigin = " + bitmapOrigin);
            L.d("OnApplyToolsSticker", "photoCurrent = " + photoCurrent);
            if (photoCurrent != null && bitmapOrigin != null) {
                Bitmap background = Bitmap.createBitmap(bitmapOrigin.getWidth(), bitmapOrigin.getHeight(), Bitmap.Config.ARGB_8888);
                float scaledWidth =
                        photoCurrent.getWidthScaled();       //chiều rộng ảnh show trên manPN (SCALEWIDTH)
                float scaledHeight = photoCurrent.getHeightScaled();  //chiều dài ảnh show trên manPN (SCALSEHEIGHT)
                float originWidth = bitmapOrigin.getWidth();
                float originHeight = bitmapOrigin.getHeight();

                // Screen-to-original scale from the widths only. An original 3000 px wide shown
                // 1000 px wide gives a ratio of 3, and the same factor is applied to both axes.
                float ratio = originWidth / scaledWidth;
                L.d("OnApplyToolsSticker", "\n\nratio = " + ratio);

                // Half the growth of the scaled sprite over its unscaled size: 1000 scaled from
                // 800 gives 100. The offset subtracts the sprite's x, so x = 40 gives 60, which is
                // 180 px in the original at ratio 3. Negative offsets are clamped to 0.
                float paddingX = (photoCurrent.getWidthScaled() - photoCurrent.getWidth()) / 2f;
                float paddingY = (photoCurrent.getHeightScaled() - photoCurrent.getHeight()) / 2f;
                L.d("OnApplyToolsSticker", "\n\nbitmapViewSticker.getWidth() = " + bitmapViewSticker.getWidth());
                L.d("OnApplyToolsSticker", "bitmapViewSticker.getHeight() = " + bitmapViewSticker.getHeight());
                L.d("OnApplyToolsSticker", "\n\nphotoCurrent.getWidth() = " + photoCurrent.getWidth());
                L.d("OnApplyToolsSticker", "photoCurrent.getHeight() = " + photoCurrent.getHeight());
                L.d("OnApplyToolsSticker", "\n\nphotoCurrent.getWidthScaled() = " + photoCurrent.getWidthScaled());
                L.d("OnApplyToolsSticker", "photoCurrent.getHeightScaled() = " + photoCurrent.getHeightScaled());
                L.d("OnApplyToolsSticker", "\npaddingX = " + paddingX);
                L.d("OnApplyToolsSticker", "paddingY = " + paddingY);
                L.d("OnApplyToolsSticker", "\nphotoCurrent.getX = " + photoCurrent.getX());
                L.d("OnApplyToolsSticker", "photoCurrent.getY = " + photoCurrent.getY());
                float drawPx = paddingX - photoCurrent.getX();
                float drawPY = paddingY - photoCurrent.getY();
                if (drawPx < 0) {
                    drawPx = 0;
                }
                if (drawPY < 0) {
                    drawPY = 0;
                }
                drawPx = drawPx * ratio;
                drawPY = drawPY * ratio;
                L.d("OnApplyToolsSticker", "\n>>>>>> drawPx = " + drawPx);
                L.d("OnApplyToolsSticker", "\n>>>>>> drawPY = " + drawPY);
                L.d("OnApplyToolsSticker", "\n===================================");
                Canvas canvas = new Canvas(background);
                // The overlay bitmap is scaled by the same ratio, for example 1080x1200 to
                // 3240x3600. The call passes the new height before the new width.
                int newW = (int) (bitmapViewSticker.getWidth() * ratio);
                int newH = (int) (bitmapViewSticker.getHeight() * ratio);
                bitmapViewSticker = UtilLib.getInstance().getResizedBitmap(bitmapViewSticker, newH, newW);
                // The original is drawn first and the stickers over it on a canvas the size of the
                // original, so any overlay part beyond it is cut off.
                canvas.drawBitmap(bitmapOrigin, 0, 0, null);
                canvas.drawBitmap(bitmapViewSticker, drawPx, drawPY, null);
                // The overlay stickers are cleared through UtilLib's handler, since this code runs
                // on the background task.
                UtilLib.getInstance().handlerDoWork(new IHandler() {
                    @Override
                    public void doWork() {
                        stickerView.removeAllStickers();
                    }
                });
                managerRectanglePhoto.getRectanglePhotoSelected().reLoad(background);
                // A fixed temp name, so each merge overwrites the previous file.
                pathFileEditor = AppConst.TEMP_PHOTO + "tmp_sticker.jpg";
                L.d("OnApplyToolsSticker", "pathFileEditor = " + pathFileEditor);
                ExtraUtils.saveBitmapToJPG(background, pathFileEditor);
            }
        }
    }
}
