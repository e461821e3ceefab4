/*
 * Lets the user pick a photo frame across two pager pages: page 0 lists frame categories, and page
 * 1 lists the frames of the chosen category. The category data comes either from a web service or
 * from JSON cached in shared preferences. A cache counter and the network state decide which, and
 * each successful fetch rewrites the cache. Fragments report taps through onPassDataToActivity. A
 * frame tap checks write-storage permission, downloads the frame image with Glide and saves it as
 * a PNG under a fixed root folder. The activity then finishes with RESULT_OK carrying the path,
 * the category and the frame type. The selection fields are kept in the saved instance state, so a
 * permission result that arrives after a recreation can still finish the save.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.AppUtils;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.custom.NonSwipeableViewPager;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.fragment.FrameCategoryFragment;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.fragment.ListFrameFragment;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.ICommunicateActivity;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.Redirect;
import com.bazooka.networklibs.core.model.Data;
import com.bazooka.networklibs.core.model.PhotoFrames;
import com.bazooka.networklibs.core.network.NetResponse;
import com.bazooka.networklibs.core.network.NetworkCallback;
import com.bazooka.networklibs.core.network.NetworkError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import mylibsutil.myinterface.OnCustomClickListener;
import mylibsutil.util.CacheCounter;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.T;
import mylibsutil.util.UtilLib;

public class PhotoFrameActivity extends BaseActivity implements ICommunicateActivity {
    private static final String TAG = "PhotoFrameActivity";

    /**
     * One page for categories and one for the frames of a category; getCount returns this.
     */
    private static final int MAX_PAGE = 2;
    /**
     * Matched in onRequestPermissionsResult so that only the storage request resumes the frame
     * save.
     */
    private static final int REQUEST_WRITE_STORAGE = 1212;
    @Bind(R.id.pager_frames) NonSwipeableViewPager mViewPager;

    @Bind(R.id.image_back) ImageView buttonBackHome;
    @Bind(R.id.text_action_bar_title) TextView textTitle;
    @Bind(R.id.view_shadow_top_common) View viewShadow;

    private String mJsonCached;
    /**
     * Stays null until the cache or the network fills it; setFramesAdapter does nothing while it
     * is null or empty.
     */
    private List<PhotoFrames> arrData;

    /**
     * Set by a category tap, and read for the page 1 title, for getDataFromActivity and for the
     * result intent.
     */
    private PhotoFrames mPhotoCategorySelected;
    private PhotoFrames mPhotoFrameSelected;
    /**
     * Together with the frame's folder, this index fills in both the save path and the download
     * URL.
     */
    private int mPhotoFramePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_frame);

        // Must come before setPageTitle, since textTitle stays null until ButterKnife assigns it.
        ButterKnife.bind(this);
        setPageTitle(getString(R.string.text_title_photo_frames));
        // Restores the choices written in onSaveInstanceState under the same keys, so a pending
        // permission result can still use them.
        if (savedInstanceState != null) {
            mPhotoCategorySelected = (PhotoFrames) savedInstanceState.getSerializable("CATEGORY_SELECTED");
            mPhotoFrameSelected = (PhotoFrames) savedInstanceState.getSerializable("FRAME_SELECTED");
            mPhotoFramePosition = savedInstanceState.getInt("FRAME_POSITION");
        }

        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(buttonBackHome, new OnCustomClickListener() {
            @Override
            public void OnCustomClick(View v, MotionEvent e) {
                onBackPressed();
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 always shows the generic title; page 1 shows the category name.
                if (position == 0) {
                    setPageTitle(getString(R.string.text_title_photo_frames));
                } else {
                    // Without a chosen category the title is left as it was instead of being set
                    // to null.
                    if (mPhotoCategorySelected != null) {
                        setPageTitle(mPhotoCategorySelected.getName());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The counter is updated for these keys before IsReload is read below.
        CacheCounter.getInstance().countOpenApp(AppConst.SHARF_CACHE_FRAMES_COUNTER, AppConst.RELOAD_FRAMES_TIME_POINT);
        // Reload from network when the cache counter says so
        if (CacheCounter.getInstance().IsReload()) {
            // When a reload is due but there is no connection, the cache is used instead.
            if (UtilLib.getInstance().haveNetworkConnection(this)) {
                getListCategoryFrames();
            } else {
                loadDataFromCache();
            }
        } else {
            loadDataFromCache();
        }
    }


    /**
     * An empty cache falls through to the network when online; offline with no cache, the screen
     * shows a message and closes, because it has nothing to display.
     */
    private void loadDataFromCache() {
        mJsonCached = SharePrefUtils.getString(AppConst.SHARF_CACHE_FRAMES, "");
        if (TextUtils.isEmpty(mJsonCached)) {
            if (UtilLib.getInstance().haveNetworkConnection(this)) {
                getListCategoryFrames();
            } else {
                T.show(R.string.message_not_connect_network);
                finish();
            }
        } else {
            L.d(TAG, "LOAD [PHOTO FRAMES] FROM CACHED");
            // Parses the same shape that onSuccess writes with gson.toJson(data), so the cached
            // and fresh paths both produce a Data object.
            Data cachedData = new Gson().fromJson(mJsonCached, Data.class);
            arrData = cachedData.getListPhotoFrames();
            setFramesAdapter();
        }
    }

    private void setPageTitle(String title) {
        textTitle.setText(title);
    }

    @Override
    public void onBackPressed() {
        // Back on the frame list returns to the categories; back on the categories closes the
        // screen with RESULT_CANCELED.
        if (mViewPager.getCurrentItem() == 0) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            mViewPager.setCurrentItem(0);
        }
    }

    private void cacheFramesData(String json) {
        SharePrefUtils.putString(AppConst.SHARF_CACHE_FRAMES, json);
    }

    /**
     * Get list photo frames & frame detail
     */
    private void getListCategoryFrames() {
        // Print Log
        L.d(TAG, "getListCategoryFrames STARTING...");

        // Show Loading
        UtilLib.getInstance().showLoading(this);
        // The request carries the lowercased current locale; the loading dialog shown above is
        // hidden in each callback.
        getWebService().getListPhotoFrames(AppConst.URL_PHOTO_FRAMES,
                AppUtils.getCurrentLocale().toLowerCase()).enqueue(new NetworkCallback<NetResponse<Data>>() {
            @Override
            public void onSuccess(NetResponse<Data> response) {
                // Close loading
                UtilLib.getInstance().hideLoading();
                Data data = response.getData();
                arrData = data.getListPhotoFrames();

                Gson gson = new Gson();
                // The whole Data object is serialized, not just the list, so loadDataFromCache can
                // parse it back as Data.class.
                String json = gson.toJson(data);
                cacheFramesData(json);

                setFramesAdapter();
            }

            @Override
            public void onFailed(NetworkError error) {
                // Print Log
                L.d(TAG, "getListCategoryFrames failed > " + error.getMessage());
                UtilLib.getInstance().hideLoading();

                // On failure it falls back to the cache without retrying the network, so a failed
                // fetch cannot start another fetch.
                mJsonCached = SharePrefUtils.getString(AppConst.SHARF_CACHE_FRAMES, "");
                if (!TextUtils.isEmpty(mJsonCached)) {
                    L.d(TAG, "LOAD PHOTO FRAMES FROM CACHED");
                    Data cachedData = new Gson().fromJson(mJsonCached, Data.class);
                    arrData = cachedData.getListPhotoFrames();
                    setFramesAdapter();
                } else {
                    T.show(R.string.message_not_connect_network);
                    finish();
                }
            }
        });
    }

    /**
     * Page 0 gets the loaded category list; page 1 gets none and reads the chosen category through
     * getDataFromActivity. Both fragments receive this activity for callbacks.
     */
    private class ListCategoryFrameAdapter extends FragmentPagerAdapter {
        public ListCategoryFrameAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the fragment for that position is not
            // already in the FragmentManager.
            return position == 0 ? FrameCategoryFragment.newInstance(arrData, PhotoFrameActivity.this) : ListFrameFragment.newInstance(PhotoFrameActivity.this);
        }

        @Override
        public int getCount() {
            return MAX_PAGE;
        }
    }

    private void setFramesAdapter() {
        // An empty or missing list leaves the pager without an adapter, so nothing is shown and
        // the screen stays open.
        if (arrData == null || arrData.isEmpty()) return;
        FragmentPagerAdapter adapter = new ListCategoryFrameAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
    }

    private void nextToListFrame() {
        mViewPager.setCurrentItem(1);
    }

    /**
     * The returned extras hold the saved file path, the chosen category rather than the frame, and
     * the frame type.
     */
    private void finishActivityAndReturn(String path, int typeFrame) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(AppConst.BUNDLE_KEY_PHOTO_FRAME_PATH, path);
        returnIntent.putExtra(AppConst.BUNDLE_KEY_PHOTO_FRAME_SELECTED, mPhotoCategorySelected);
        returnIntent.putExtra(AppConst.BUNDLE_KEY_PHOTO_FRAME_TYPE, typeFrame);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Resolves both paths canonically, which removes ".." and follows links, then walks up from
     * the target's parent until it meets base or reaches the root. Example: base /r/frames and
     * path /r/frames/f/1.png give parents /r/frames/f and then /r/frames, so the result is true.
     * Path /r/frames/../x/1.png becomes /r/x/1.png, its parents /r/x, /r and / never equal base,
     * so the result is false. An IOException also gives false.
     */
    private static boolean isInsideFolder(String base, String path) {
        try {
            File baseDir = new File(base).getCanonicalFile();
            File parent = new File(path).getCanonicalFile().getParentFile();
            while (parent != null) {
                if (parent.equals(baseDir)) {
                    return true;
                }
                parent = parent.getParentFile();
            }
        } catch (IOException e) {
            L.d(TAG, "isInsideFolder failed > " + e.getMessage());
        }
        return false;
    }

    private void savePhotoFrameToTemp(final PhotoFrames itemToSave, final int position) {
        String rootPath = AppConst.ROOT_SAVE_FRAMES;
        // The target path is built from server-supplied folder text, so it is checked against the
        // root before any folder is created or any download starts.
        final String targetPath = String.format(Locale.getDefault(), AppConst.SAVE_PHOTO_FRAMES_PATH, itemToSave.getFolder(), position);
        if (!isInsideFolder(rootPath, targetPath)) {
            T.show(R.string.error_save_image);
            return;
        }
        ExtraUtils.createFolder(rootPath);
        UtilLib.getInstance().showLoadingWithMessage(this, getString(R.string.message_download));

        // Uses the same folder and position as the save path, so each downloaded image maps to one
        // file.
        String urlImage = String.format(Locale.getDefault(), AppConst.ULR_PHOTO_FRAME_IMAGE, itemToSave.getFolder(), position);
        // Glide delivers these callbacks on the main thread. Each callback hides the loading
        // dialog shown above, so it never stays on screen.
        Glide.with(PhotoFrameActivity.this).load(urlImage).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                UtilLib.getInstance().hideLoading();
                // Only a successful write ends the screen; a failed write leaves the user on the
                // frame list with an error.
                boolean isDone = ExtraUtils.saveBitmapToPNG(resource, targetPath);
                if (isDone) {
                    finishActivityAndReturn(targetPath, itemToSave.getTypeFrame());
                } else {
                    T.show(R.string.error_save_image);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                UtilLib.getInstance().hideLoading();
                T.show(R.string.error_save_image);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                // Runs when Glide clears the request, for example when the activity is destroyed,
                // so the dialog is dismissed then too.
                UtilLib.getInstance().hideLoading();
            }
        });
    }

    //==================================================================================================================
    // INTERFACE COMMUNICATE WITH FRAGMENT
    //==================================================================================================================


    @Override
    public void onPassDataToActivity(final Redirect redirect, final Object data, final int position) {
        // Data that is not a PhotoFrames is ignored, whatever the redirect.
        if (data instanceof PhotoFrames) {
            switch (redirect) {
                case FRAME_CATEGORY_CLICK:
                    // Stored before switching pages, so the page 1 title and ListFrameFragment can
                    // read this category.
                    mPhotoCategorySelected = (PhotoFrames) data;
                    nextToListFrame();
                    break;
                case PHOTO_FRAME_ITEM_CLICK:
                    mPhotoFrameSelected = (PhotoFrames) data;
                    // Kept in fields because, when permission is missing, the save runs later from
                    // onRequestPermissionsResult.
                    mPhotoFramePosition = position;
                    if (isPermissionAllow(REQUEST_WRITE_STORAGE, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        savePhotoFrameToTemp(mPhotoFrameSelected, mPhotoFramePosition);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The choices outlive a recreation, so a permission granted meanwhile still finishes the save.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable requires these PhotoFrames values to be Serializable; null selections
        // are stored as null and restored as null.
        outState.putSerializable("CATEGORY_SELECTED", mPhotoCategorySelected);
        outState.putSerializable("FRAME_SELECTED", mPhotoFrameSelected);
        outState.putInt("FRAME_POSITION", mPhotoFramePosition);
    }

    @Override
    public Object getDataFromActivity() {
        // ListFrameFragment's source for which category's frames to show.
        return mPhotoCategorySelected;
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts the system
     * request and returns false, so the caller must finish its work in onRequestPermissionsResult.
     */
    boolean isPermissionAllow(int requestCode, String permission) {
        boolean isGranted = false;
        if (AppUtils.isPermissionAllow(PhotoFrameActivity.this, permission)) {
            isGranted = true;
        } else {
            AppUtils.requestPermission(PhotoFrameActivity.this, permission, requestCode);
        }
        return isGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The three outcomes are: granted, which saves using the stored selection; denied with no
        // rationale to show, which Android reports after "don't ask again", so the user is pointed
        // to the app settings; and any other denial, which explains the need and asks again.
        if (requestCode == REQUEST_WRITE_STORAGE) {
            if (AppUtils.isPermissionAllow(PhotoFrameActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                savePhotoFrameToTemp(mPhotoFrameSelected, mPhotoFramePosition);
            } else if (!shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                openAppSettings();
            } else {
                showDenyDialog("android.permission.WRITE_EXTERNAL_STORAGE", REQUEST_WRITE_STORAGE);
            }
        }
    }

    private void showDenyDialog(final String permission, final int requestCode) {
        // The positive button asks for the permission again with the same request code, so the
        // answer comes back to onRequestPermissionsResult.
        AppUtils.showDenyDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.requestPermission(PhotoFrameActivity.this, permission, requestCode);
            }
        }, null);
    }

    private void openAppSettings() {
        // The permission can only be turned on from the system settings page for this package,
        // which the dialog's button opens.
        AppUtils.showRememberDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ExtraUtils.openAppSettings(PhotoFrameActivity.this, getPackageName());
            }
        }, null);
    }
}
