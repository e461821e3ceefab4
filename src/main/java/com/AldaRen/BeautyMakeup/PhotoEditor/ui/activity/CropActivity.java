/*
 * Runs the crop screen. It takes an image Uri from the launching intent and shows it in a
 * CropFragment, where the user can switch between rectangle and circle presets, pick a fixed
 * aspect ratio from a scrollable strip, rotate, or crop freely. Apply starts an async crop whose
 * bitmap arrives in OnCropComplete; once write-storage permission is held or granted, it is saved
 * as a PNG at a fixed temporary path. The activity then finishes with RESULT_OK and that path,
 * sometimes only after an interstitial ad closes. Every control acts on the shared
 * mCurrentFragment and mCropImageViewOptions.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.AppUtils;
import com.AldaRen.BeautyMakeup.PhotoEditor.RequestCode;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.crop.CropFragment;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.crop.CropImageViewOptions;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.crop.CropPreset;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.crop.OnCropListener;

import dg.admob.AdmobAds;

import java.io.File;

import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.myinterface.IHandler;
import mylibsutil.myinterface.OnCustomClickListener;
import mylibsutil.myinterface.OnCustomTouchListener;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.T;
import mylibsutil.util.UtilLib;

public class CropActivity extends BaseActivity implements View.OnClickListener, OnCustomClickListener, OnCropListener {

    /**
     * Intent extra key under which callers pass the Uri of the image to crop; onCreate reads it
     * with getParcelableExtra.
     */
    public static final String BUNDLE_KEY_URI_CROP = "BUNDLE_KEY_URI_CROP";

    private ImageView cropCancel;
    private ImageView cropApply;
    private ImageView cropRec;
    private ImageView cropOval;
    private LinearLayout btnCustomCrop;
    private LinearLayout cropRotate;
    private ImageView imageRotateCrop;
    private TextView textRotateCrop;

    /**
     * Source image handed to every CropFragment built by setMainFragmentByPreset, so switching
     * presets keeps cropping the same image.
     */
    public Uri mCropImageUri;

    /**
     * Full path of the PNG written by startSavePhoto and returned to the caller; each save
     * overwrites the same file inside folderTemp.
     */
    public String pathFileSaveForOtherApp = "";
    public String folderTemp = "";

    private HorizontalScrollView hRatio;
    private LinearLayout listRatio;

    /**
     * Fragment that receives rotate, ratio, custom and apply actions; it is replaced on each
     * preset switch or through setCurrentFragment.
     */
    private CropFragment mCurrentFragment;
    /**
     * Changed in place by the ratio items and the custom button, then pushed to the current
     * fragment, so fixAspectRatio and aspectRatio carry over from one press to the next.
     */
    private CropImageViewOptions mCropImageViewOptions = new CropImageViewOptions();

    private int heightRatio = 0;

    /**
     * Latest cropped result, kept in a field so that startSavePhoto can still reach it when it
     * runs later from the permission callback.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_crop);

        Bundle mBundle = getIntent().getExtras();


        // Without extras there is no image to crop, so the screen is closed.
        if (mBundle != null) {
            mCropImageUri = getIntent().getParcelableExtra(BUNDLE_KEY_URI_CROP);
        } else {
            finish();
        }

        cropCancel = (ImageView) findViewById(R.id.cropCancel);
        cropApply = (ImageView) findViewById(R.id.cropApply);
        cropRec = (ImageView) findViewById(R.id.cropRec);
        cropOval = (ImageView) findViewById(R.id.cropOval);
        btnCustomCrop = (LinearLayout) findViewById(R.id.btnCustomCrop);
        cropRotate = (LinearLayout) findViewById(R.id.cropRotate);
        imageRotateCrop = (ImageView) findViewById(R.id.imageRotateCrop);
        textRotateCrop = (TextView) findViewById(R.id.textRotateCrop);

        hRatio = (HorizontalScrollView) findViewById(R.id.hRatio);
        listRatio = (LinearLayout) findViewById(R.id.listRatio);

        // On recreation the framework restores the fragment that was already added, so a new
        // fragment is only built on a fresh start.
        if (savedInstanceState == null) {
            setMainFragmentByPreset(CropPreset.RECT);
        }

        loadRatio();

        // These views report taps through OnCustomClick, which passes them on to onClick's switch
        // on the view id.
        UtilLib.getInstance().setOnCustomTouchViewScale(cropCancel, this);
        UtilLib.getInstance().setOnCustomTouchViewScale(cropApply, this);
        UtilLib.getInstance().setOnCustomTouchViewScale(cropRec, this);
        UtilLib.getInstance().setOnCustomTouchViewScale(cropOval, this);
        UtilLib.getInstance().setOnCustomTouchViewScale(btnCustomCrop, this);

        // The rotate control uses raw touch callbacks: touch down highlights the icon and label,
        // touch up restores them and rotates the crop image by 90 degrees, and sliding out
        // restores them without rotating.
        UtilLib.getInstance().setOnCustomTouchView(cropRotate, new OnCustomTouchListener() {
            @Override
            public void OnCustomTouchDown(View v, MotionEvent event) {
                textRotateCrop.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.rotate_select));
                imageRotateCrop.setBackgroundResource(R.drawable.icon_rotate_crop_select);
            }

            @Override
            public void OnCustomTouchUp(View v, MotionEvent event) {
                textRotateCrop.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.rotate_un_select));
                imageRotateCrop.setBackgroundResource(R.drawable.icon_rotate_crop);
                mCurrentFragment.mCropImageView.rotateImage(90);
            }

            @Override
            public void OnCustomTouchMoveOut(View v, MotionEvent event) {
                textRotateCrop.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.rotate_un_select));
                imageRotateCrop.setBackgroundResource(R.drawable.icon_rotate_crop);
            }

            @Override
            public void OnCustomTouchOther(View v, MotionEvent event) {

            }
        });

        // Both paths are built from the same constants, so the crop file always lies inside
        // folderTemp, which startSavePhoto creates when it is missing.
        pathFileSaveForOtherApp = AppConst.PATH_FILE_SAVE_PHOTO + AppConst.PATH_FILE_SAVE_TEMP +"/.cropTmp.png";
        folderTemp = AppConst.PATH_FILE_SAVE_PHOTO + AppConst.PATH_FILE_SAVE_TEMP;

        // The interstitial is set up here so it has a chance to be loaded by the time a crop is
        // saved.
        AdmobAds.getInstance().addAdView_For_LayoutView(this, R.id.layoutAds, "YOUR_ADMOB_BANNER_AD_UNIT_ID", true);

        AdmobAds.getInstance().iniInterstitialAd(this, "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");

    }

    /**
     * Icons for the ratio strip. Entry i must describe the same ratio as defineRatio[i], because
     * loadRatio reads both arrays with one index up to idRatio.length.
     */
    private int[] idRatio = new int[]{
            R.drawable.r_1_1,
            R.drawable.r_2_3,
            R.drawable.r_3_2,
            R.drawable.r_3_4,
            R.drawable.r_3_5,
            R.drawable.r_4_3,
            R.drawable.r_4_5,
            R.drawable.r_5_3,
            R.drawable.r_5_4,
            R.drawable.r_9_16,
            R.drawable.r_10_16,
            R.drawable.r_16_9,
            R.drawable.r_16_10
    };

    /**
     * Width and height of each ratio, used for the label and for the crop aspect. For example,
     * index 9 gives the label "9 : 16" and aspectRatio Pair(9, 16).
     */
    private Point[] defineRatio = new Point[]{
            new Point(1, 1),
            new Point(2, 3),
            new Point(3, 2),
            new Point(3, 4),
            new Point(3, 5),
            new Point(4, 3),
            new Point(4, 5),
            new Point(5, 3),
            new Point(5, 4),
            new Point(9, 16),
            new Point(10, 16),
            new Point(16, 9),
            new Point(16, 10),
    };

    /**
     * Inflates one item per ratio into a new container in onDoBackGround. The container is
     * attached to listRatio only in onCompleted, so the strip appears in one step once every item
     * is built.
     */
    private void loadRatio() {

        UtilLib.getInstance().doBackGround(new IDoBackGround() {

            LinearLayout mLinearLayout;

            @Override
            public void onDoBackGround(boolean isCancelled) {

                int totalRatio = idRatio.length;
                mLinearLayout = (LinearLayout) View.inflate(CropActivity.this, R.layout.layout_linearlayout_crop, null);

                for (int i = 0; i < totalRatio; i++) {

                    RelativeLayout mRelativeLayout = (RelativeLayout) View.inflate(CropActivity.this, R.layout.item_ratio, null);

                    final ImageView iconRatio = (ImageView) mRelativeLayout.findViewById(R.id.iconRatio);
                    iconRatio.setBackgroundResource(idRatio[i]);

                    final TextView nameRatio = (TextView) mRelativeLayout.findViewById(R.id.nameRatio);
                    Point point = defineRatio[i];
                    nameRatio.setText(point.x + " : " + point.y);

                    // Copied into a final local so each item's listener keeps its own ratio
                    // instead of the loop variable.
                    final int index = i;
                    UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(mRelativeLayout, new OnCustomClickListener() {
                        @Override
                        public void OnCustomClick(View v, MotionEvent event) {
                            UtilLib.getInstance().handlerDoWork(new IHandler() {
                                @Override
                                public void doWork() {
                                    // Reads mCurrentFragment when the item is tapped, not when it
                                    // was built, so the ratio goes to whichever preset is showing
                                    // at that moment.
                                    Point ratio = defineRatio[index];
                                    mCropImageViewOptions.fixAspectRatio = true;
                                    mCropImageViewOptions.aspectRatio = new Pair<>(ratio.x, ratio.y);
                                    mCurrentFragment.setCropImageViewOptions(mCropImageViewOptions);
                                }
                            });
                        }
                    });

                    mLinearLayout.addView(mRelativeLayout);
                }
            }

            @Override
            public void onCompleted() {
                listRatio.addView(mLinearLayout);
            }
        });
    }

    /**
     * Replaces whatever fragment sits in frameCrop and makes the new one current, so later rotate,
     * ratio and apply actions reach it.
     */
    private void setMainFragmentByPreset(final CropPreset preset) {
        final FragmentManager fragmentManager = getFragmentManager();
        mCurrentFragment = new CropFragment(CropActivity.this, preset, mCropImageUri);
        fragmentManager.beginTransaction().replace(R.id.frameCrop, mCurrentFragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cropRec:
                setMainFragmentByPreset(CropPreset.RECT);
                break;
            case R.id.cropOval:
                setMainFragmentByPreset(CropPreset.CIRCULAR);
                break;
            case R.id.btnCustomCrop:
                // Only the fixed flag is cleared; the last aspectRatio stays in the options and
                // applies again as soon as a ratio item sets the flag back on.
                mCropImageViewOptions.fixAspectRatio = false;
                mCurrentFragment.setCropImageViewOptions(mCropImageViewOptions);
                break;
            case R.id.cropCancel:
                onBackPressed();
                break;
            case R.id.cropApply:
                // The crop runs asynchronously, and its bitmap is delivered to OnCropComplete
                // rather than returned here.
                mCurrentFragment.mCropImageView.getCroppedImageAsync();
                break;
            default:
                break;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only the save request code is handled. If permission is granted, saving goes ahead;
        // otherwise the user gets either the app-settings dialog or a deny dialog that can ask for
        // the permission again.
        if (requestCode == RequestCode.SAVE_PHOTO) {
            if (AppUtils.isPermissionAllow(CropActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startSavePhoto();
            } else {
                // "Don't ask again" was chosen: send the user to the app settings instead
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openAppSettings();
                } else {
                    showDenyDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE, RequestCode.SAVE_PHOTO);
                }
            }
        }
    }

    /**
     * The positive button asks for the same permission with the same request code, so the answer
     * comes back to onRequestPermissionsResult. The negative button leaves the crop unsaved and
     * the screen open.
     */
    private void showDenyDialog(final String permission, final int requestCode) {
        AppUtils.showDenyDialog(CropActivity.this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.requestPermission(CropActivity.this, permission, requestCode);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Do nothing
            }
        });
    }

    /**
     * Used when the system will no longer show the permission prompt; the positive button opens
     * this app's settings page, where the permission can still be granted by hand.
     */
    private void openAppSettings() {
        AppUtils.showRememberDialog(CropActivity.this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ExtraUtils.openAppSettings(CropActivity.this, CropActivity.this.getPackageName());
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //DO NOTHING
            }
        });
    }

    /**
     * Creates the temporary folder if needed and writes the stored bitmap as a PNG to
     * pathFileSaveForOtherApp. On success it returns the path to the caller; on failure it shows
     * an error toast and keeps the screen open.
     */
    public void startSavePhoto() {

        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                File file = new File(folderTemp);
                if (!file.exists()) {
                    file.mkdirs();
                }
                boolean isSave = ExtraUtils.saveBitmapToPNG(bitmap, pathFileSaveForOtherApp);
                if (isSave) {

                    // Occasionally show an interstitial before returning the result
                    if (UtilLib.getInstance().getRandomIndex(0, 3) == 0) {
                        // The ad is shown only when it has loaded. In that case returnActivity
                        // waits for onAdClosed; in every other case it runs straight away.
                        if (AdmobAds.getInstance().interstitialAd != null && AdmobAds.getInstance().interstitialAd.isLoaded()) {
                            AdmobAds.getInstance().setInterstitialAdListener(new AdmobAds.MyInterstitialAdListener() {
                                @Override
                                public void onAdLeftApplication() {

                                }

                                @Override
                                public void onAdOpened() {

                                }

                                @Override
                                public void onAdFailedToLoad() {

                                }

                                @Override
                                public void onAdLoaded() {

                                }

                                @Override
                                public void onAdClosed() {
                                    returnActivity();
                                }
                            });
                            AdmobAds.getInstance().showInterstitialAd();
                        } else {
                            returnActivity();
                        }
                    } else {
                        returnActivity();
                    }
                    // This log still runs after returnActivity, because finish only schedules the
                    // activity to close.
                    Log.e("TAG", "save crop = " + pathFileSaveForOtherApp);
                } else {
                    T.show(R.string.error_save_image);
                }
            }
        });
    }

    /**
     * Sends the saved file's path back under BUNDLE_KEY_PATH_FILE_CROP with RESULT_OK, then closes
     * the screen.
     */
    private void returnActivity() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(AppConst.BUNDLE_KEY_PATH_FILE_CROP, pathFileSaveForOtherApp);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();

    }

    /**
     * Sends custom-listener taps through the same view-id switch as ordinary clicks.
     */
    @Override
    public void OnCustomClick(View v, MotionEvent event) {
        this.onClick(v);
    }

    @Override
    public void OnCropComplete(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap != null) {
            if (AppUtils.isPermissionAllow(CropActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startSavePhoto();
            } else {
                AppUtils.requestPermission(CropActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, RequestCode.SAVE_PHOTO);
            }
        }
    }

    /**
     * Lets another component set the fragment that later actions are sent to, for example after a
     * fragment has been restored.
     */
    public void setCurrentFragment(CropFragment fragment){
        mCurrentFragment = fragment;
    }

    /**
     * Replaces the shared options object, so later ratio and custom presses change this new object
     * instead of the old one.
     */
    public void setCurrentOptions(CropImageViewOptions options){
        mCropImageViewOptions = options;
    }
}
