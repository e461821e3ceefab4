/*
 * Lets the user preview GPU filters on one photo file, tune the chosen filter's strength with a
 * seek bar, and save the filtered image as a JPEG whose path goes back to the caller. onCreate
 * reads the path from the intent, loads it into the GPU view, and builds the filter strip on a
 * background thread, restoring each filter's lock state from JSON cached in shared preferences. A
 * filter tap swaps mFilter and mFilterAdjuster, and the seek bar then drives that adjuster. Apply
 * checks the storage write permission, renders the bitmap off the UI thread, and may show an
 * interstitial before finishing with the saved path; locked filters unlock through a rewarded
 * video.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.AppUtils;
import com.AldaRen.BeautyMakeup.PhotoEditor.RequestCode;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.effect.GPUImageFilterTools;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.effect.LayoutEffects;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.effect.ListLock;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnClickUnlockEffect;
import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import dg.admob.AdmobAds;
import dg.admob.CustomRewardedVideoAd;

import java.io.File;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.T;
import mylibsutil.util.UtilLib;

public class FilterEffectsActivity extends BaseActivity implements View.OnClickListener, LayoutEffects.OnClickFilter, SeekBar.OnSeekBarChangeListener, OnClickUnlockEffect {

    private static final String TAG = "FilterEffectsActivity";
    /**
     * One intent extra key serves both ways: startEffectActivityForResult sends the input path
     * under it, and returnActivity sends the saved path back under it.
     */
    public static String KEY_PHOTO_APPLY_FILTER_PATH = "PHOTO_APPLY_FILTER_PATH";

    /**
     * Created in onCreate, forwarded resume, pause and destroy, then set to null in onDestroy; the
     * unlock path checks for that null.
     */
    public CustomRewardedVideoAd customRewardedVideoAd;

    //======View=================================
    @Bind(R.id.linear_loading)
    LinearLayout layoutLoading;
    @Bind(R.id.avi_loading)
    AVLoadingIndicatorView aviLoading;
    @Bind(R.id.gpu_image_photo)
    GPUImageView gpuImage;
    @Bind(R.id.effectCancel)
    ImageView imageCancel;
    @Bind(R.id.effectApply)
    ImageView imageApply;
    @Bind(R.id.layoutSeekBar)
    LinearLayout layoutSeerBar;
    @Bind(R.id.seekBarAdjusterEffect)
    SeekBar seekBarAdjuster;
    @Bind(R.id.txtPercentageAdjuster)
    TextView textPercent;
    @Bind(R.id.relative_original)
    RelativeLayout relativeOriginal;
    @Bind(R.id.imageOriginEffect)
    ImageView imageOrigin;
    @Bind(R.id.loadingListEffect)
    ProgressBar loadingEffect;
    @Bind(R.id.listEffect)
    LinearLayout linearListEffects;

    //=============================Effects============
    private GPUImageFilter mFilter;
    /**
     * Maps seek-bar progress onto the current filter's parameter. It stays null until the first
     * filter tap, so onProgressChanged skips adjusting until then.
     */
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private String mFilterName;
    /**
     * Read from the intent in onCreate and passed straight to new File, so the extra must be
     * present.
     */
    private String mPhotoFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_effects);
        // Must run before any view field is used below.
        ButterKnife.bind(this);
        hideLoading();
        seekBarAdjuster.setOnSeekBarChangeListener(this);
        // Stays hidden until a filter whose adjuster can take a value is chosen.
        layoutSeerBar.setVisibility(View.INVISIBLE);
        mPhotoFilePath = getIntent().getStringExtra(KEY_PHOTO_APPLY_FILTER_PATH);
        loadOriginal();
        handleImage(new File(mPhotoFilePath));
        loadFilterEffects();
        customRewardedVideoAd = new CustomRewardedVideoAd(this, "YOUR_REWARDED_AD_UNIT_ID");
    }

    //===============================================Load Original======================================
    private void loadOriginal() {
        relativeOriginal.setOnClickListener(this);
        imageApply.setOnClickListener(this);
        imageCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_original:
                // Index -1 matches no item, so every highlight is cleared. A plain GPUImageFilter
                // draws the photo unchanged, and the bar is zeroed and hidden.
                deselectAllSelectedEffect();
                mFilter = new GPUImageFilter();
                gpuImage.setFilter(mFilter);
                seekBarAdjuster.setProgress(0);
                layoutSeerBar.setVisibility(View.INVISIBLE);
                break;
            case R.id.effectCancel:
                // Finishes without calling setResult, so the caller receives RESULT_CANCELED.
                finish();
                break;
            case R.id.effectApply:
                apply();
                break;
        }
    }


    //==========================================Load List Filter===================================================
    private void cacheData(final GPUImageFilterTools.FilterList filterList) {
        // Stores the unlock flags together with the filter names as JSON under one
        // shared-preferences key; getLockEffect reads it back.
        ListLock listLock = new ListLock(filterList.unlocks, filterList.names);
        Gson gson = new Gson();
        String json = gson.toJson(listLock);
        SharePrefUtils.putString(AppConst.SHARE_PREFS_EFFECTS_LOCK, json);
    }

    private List<LayoutEffects.UnLock> getLockEffect() {
        String mJsonCached = SharePrefUtils.getString(AppConst.SHARE_PREFS_EFFECTS_LOCK, "");
        // An empty default means nothing is cached yet, so the method returns null and
        // loadFilterEffects seeds the cache from the fresh list.
        if (!TextUtils.isEmpty(mJsonCached)) {
            Gson gson = new Gson();
            return gson.fromJson(mJsonCached, ListLock.class).getLocks();
        }
        return null;
    }

    private void loadFilterEffects() {
        loadingEffect.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The filter list is built off the UI thread, but the item views must be created
                // on it, hence runOnUiThread below.
                final GPUImageFilterTools.FilterList filterList = GPUImageFilterTools.initFilterType();
                List<LayoutEffects.UnLock> locks = getLockEffect();
                if (locks == null) {
                    locks = filterList.unlocks;
                    cacheData(filterList);
                }
                // Copied into a final local so the inner Runnable can capture it.
                final List<LayoutEffects.UnLock> finalLocks = locks;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Index i addresses filters, names, defaultAdjusters and finalLocks
                        // together. Each list needs at least size entries; for example, 10 filters
                        // with 8 cached locks throws IndexOutOfBoundsException at i = 8.
                        final int size = filterList.filters.size();
                        for (int i = 0; i < size; i++) {
                            LayoutEffects layoutItem = new LayoutEffects(FilterEffectsActivity.this);
                            layoutItem.setListenerForUnlockAds(FilterEffectsActivity.this);
                            // The stored index is what deselectLastSelectedEffect compares against
                            // the position passed to onFilterClick.
                            layoutItem.setIndex(i);
                            layoutItem.setTitle(filterList.names.get(i));
                            layoutItem.setImageAndFilter(filterList.filters.get(i), filterList.defaultAdjusters.get(i));
                            layoutItem.lockEffect(finalLocks.get(i));
                            layoutItem.showSelected(false);

                            layoutItem.setClickListener(FilterEffectsActivity.this);
                            linearListEffects.addView(layoutItem);
                        }
                        loadingEffect.setVisibility(View.INVISIBLE);

                    }
                });
            }
        }).start();
    }

    private void handleImage(File selectedImage) {
        // Uri.fromFile yields the "file" scheme, so the first branch loads by path; the else
        // branch covers any other URI.
        final Uri uri = Uri.fromFile(selectedImage);
        if ("file".equals(uri.getScheme())) {
            gpuImage.setImage(new File(uri.getPath()));
        } else {
            gpuImage.setImage(uri);
        }
        gpuImage.getGPUImage().requestRender();
        gpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
    }

    //=========================================Effect=========================================================
    private void switchFilterTo(GPUImageFilter filter) {
        // The filter is replaced only when none is set yet or the new one is of a different class.
        // Tapping two filters of the same class keeps the current instance and adjuster, and a
        // null filter is ignored once one is set.
        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            gpuImage.setFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
            // The bar is shown only when the adjuster can map progress onto this filter.
            layoutSeerBar.setVisibility(mFilterAdjuster.canAdjust() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onFilterClick(String name, GPUImageFilter filter, int defaultAdjuster, int position) {
        L.e("onFIlterClicked: " + position);
        // Stored but not read anywhere in this activity.
        mFilterName = name;
        // Clears highlights on every other item; the tapped item's own state is left to it.
        deselectLastSelectedEffect(position);
        switchFilterTo(filter);
        gpuImage.requestRender();
        // Set last so that, when the value changes, onProgressChanged feeds it to the new
        // adjuster. A default of -1 means none and maps to 0.
        seekBarAdjuster.setProgress(defaultAdjuster == -1 ? 0 : defaultAdjuster);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Before the first filter tap the adjuster is null, so the label and filter stay
        // untouched. Progress 40, for example, shows "40%"; a render is requested either way.
        if (mFilterAdjuster != null) {
            textPercent.setText(progress + "%");
            mFilterAdjuster.adjust(progress);
        }
        gpuImage.requestRender();
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    //=========================Apply Effects=======================================
    public static void startEffectActivityForResult(Activity activity, String pathFile, int requestCode) {
        // Entry point for callers. The result comes back in onActivityResult with the saved path
        // under the same extra key.
        final Intent intent = new Intent(activity, FilterEffectsActivity.class);
        intent.putExtra(KEY_PHOTO_APPLY_FILTER_PATH, pathFile);
        activity.startActivityForResult(intent, requestCode);
    }

    private void returnActivity(String pathFile) {
        final Intent returnIntent = new Intent();
        returnIntent.putExtra(KEY_PHOTO_APPLY_FILTER_PATH, pathFile);
        // RESULT_OK with the path lets the caller load the filtered file.
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    //===============================================Permission=============================
    private boolean isPermissionAllow(int requestCode, String permission) {
        // Returns true when already granted. Otherwise it fires the request and returns false, and
        // the answer arrives in onRequestPermissionsResult with the same code.
        if (AppUtils.isPermissionAllow(this, permission)) {
            return true;
        } else {
            AppUtils.requestPermission(FilterEffectsActivity.this, permission, requestCode);
            return false;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the save-photo code is handled; the grant state is re-checked directly instead of
        // reading grantResults.
        switch (requestCode) {
            case RequestCode.SAVE_PHOTO: {
                if (AppUtils.isPermissionAllow(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    startSavePhoto();
                } else {
                    // When no rationale should be shown after a denial, the user is sent toward
                    // the app settings; otherwise the reason is explained and the permission is
                    // requested again.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        openAppSettings();
                    } else {
                        showDenyDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode);
                    }
                }
                break;
            }
        }
    }

    private void showDenyDialog(final String permission, final int requestCode) {
        // The positive button asks for the permission again; the negative button leaves it denied
        // and nothing is saved.
        AppUtils.showDenyDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.requestPermission(FilterEffectsActivity.this, permission, requestCode);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });
    }

    private void openAppSettings() {
        // The positive button opens this package's settings page, where the permission can be
        // granted by hand.
        AppUtils.showRememberDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ExtraUtils.openAppSettings(FilterEffectsActivity.this, getPackageName());
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back is ignored while the save indicator is visible, so a running save cannot be left
        // mid-way.
        if (!aviLoading.isShown()) {
            super.onBackPressed();
        }
    }

    private void apply() {
        // When the permission is missing, saving resumes from onRequestPermissionsResult once it
        // is granted.
        if (isPermissionAllow(RequestCode.SAVE_PHOTO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startSavePhoto();
        }
    }

    private void showLoading() {
        layoutLoading.setVisibility(View.VISIBLE);
        aviLoading.setIndicator("BallSpinFadeLoaderIndicator");
        aviLoading.smoothToShow();
    }

    private void hideLoading() {
        aviLoading.smoothToHide();
        // GONE also removes the overlay from layout, not just from view.
        layoutLoading.setVisibility(View.GONE);
    }

    private void startSavePhoto() {
        showLoading();
        // Rendering and writing the file run off the UI thread. The fixed file name means each
        // save overwrites the previous temporary file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // save to folder
                final String TEMP_FOLDER = AppConst.PATH_FILE_SAVE_PHOTO + AppConst.PATH_FILE_SAVE_TEMP;
                ExtraUtils.createFolder(TEMP_FOLDER);
                final String pathFile = TEMP_FOLDER + File.separator + ".ImageEffect.jpg";
                // The bitmap carries the current filter with its seek-bar adjustment.
                final Bitmap bitmap = gpuImage.getGPUImage().getBitmapWithFilterApplied();
                final boolean isSave = ExtraUtils.saveBitmapToJPG(bitmap, pathFile);
                // The dialog and toast need the UI thread. hideLoading runs after either outcome,
                // which also lets Back work again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSave) {
                            showSaveWithAdsDialog(pathFile);
                        } else {
                            T.show(R.string.error_save_image);
                        }
                        hideLoading();
                    }
                });
            }
        }).start();
    }

    private void showSaveWithAdsDialog(final String pathFile) {
        // An interstitial is considered only when the random index is 0. Every other path returns
        // the saved path at once.
        final boolean isRandom = UtilLib.getInstance().getRandomIndex(0, 3) == 0;
        if (isRandom) {
            if (AdmobAds.getInstance().interstitialAd != null && AdmobAds.getInstance().isInterstitialAdsLoaded()) {
                // With an ad shown, the return waits until the ad closes; the other callbacks do
                // nothing.
                AdmobAds.getInstance().showInterstitialAd(new AdmobAds.MyInterstitialAdListener() {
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

    //==================================Deselect Last Effect============================================
    private void deselectLastSelectedEffect(final int currentSelectIndex) {
        // Every child is cast to LayoutEffects, so the strip must hold only those items.
        final int childCount = linearListEffects.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LayoutEffects item = (LayoutEffects) linearListEffects.getChildAt(i);
            if (item.getIndex() != currentSelectIndex) {
                item.showSelected(false);
            }
        }
    }

    private void deselectAllSelectedEffect() {
        // -1 matches no stored index, so every item is deselected.
        deselectLastSelectedEffect(-1);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The rewarded ad follows the activity's lifecycle in onResume, onPause and onDestroy.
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
        // Nulling lets the delayed check in unlockByWatchAds see that the screen is gone.
        customRewardedVideoAd = null;
    }

    @Override
    public void onCloseAds() {

    }

    @Override
    public void onUnlockClick(LayoutEffects layoutEffects) {
        unlockByWatchAds(layoutEffects);
    }

    private void unlockByWatchAds(final LayoutEffects layoutEffects) {
        // A loaded ad plays at once. Without a network only a toast is shown; otherwise a loading
        // dialog waits five seconds and checks once more, and if the ad is still not loaded it
        // shows a busy message and reloads.
        if (customRewardedVideoAd != null && customRewardedVideoAd.isLoaded()) {
            showRewardVideo(layoutEffects);
        } else {
            if (!UtilLib.getInstance().haveNetworkConnection(FilterEffectsActivity.this)) {
                T.show(R.string.message_not_connect_network);
            } else {
                UtilLib.getInstance().showLoadingWithMessage(FilterEffectsActivity.this, getString(R.string.message_loading_ads));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UtilLib.getInstance().hideLoading();
                        // The 5-second callback can run after the screen is gone; onDestroy
                        // clears the field, so it then does nothing more.
                        if (customRewardedVideoAd != null) {
                            if (customRewardedVideoAd.isLoaded()) {
                                showRewardVideo(layoutEffects);
                            } else {
                                T.show(R.string.text_video_system_busy);
                                if (customRewardedVideoAd != null) {
                                    customRewardedVideoAd.reload();
                                }
                            }
                        }
                    }
                }, 5000L);
            }
        }
    }

    private void showRewardVideo(final LayoutEffects layoutEffects) {
        // Only onRewarded unlocks the tapped item, so closing the video before the reward leaves
        // it locked.
        customRewardedVideoAd.showRewardedVideo(new CustomRewardedVideoAd.MyRewardedVideoAdListenerRewarded() {
            @Override
            public void onRewarded() {
                // unlock effect
                layoutEffects.unlockEffectWithAds();
            }
        });
    }
}
