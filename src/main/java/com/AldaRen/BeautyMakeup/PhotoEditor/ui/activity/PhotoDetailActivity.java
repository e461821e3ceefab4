/*
 * Shows a swipeable, full-screen pager of the photo files passed in the launching intent. It opens
 * on the file whose absolute path matches the selected path, with a footer to go back, edit,
 * share, set as live wallpaper or delete the shown photo. onCreate reads the extras, finds the
 * start index and calls showListPhoto, which builds the pager only once READ_EXTERNAL_STORAGE is
 * granted and otherwise requests it; the permission callback loops back into showListPhoto or a
 * deny dialog. mPhotoFiles is shared with ListImageAdapter, which reads it for every page and
 * removes from it on delete, so the pager always mirrors that list, and the current file is always
 * recovered through the adapter.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppUtils;
import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.TYPE_PHOTO_EDITOR;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.fragment.BaseFragment;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.livewallpaper.MainLiveWallpaperService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;

import dg.admob.CustomNativeExpressAdView;

import java.io.File;
import java.util.List;

import mylibsutil.myinterface.OnCustomClickListener;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.T;
import mylibsutil.util.UtilLib;

public class PhotoDetailActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String TAG = "PhotoDetailActivity";
    /**
     * Share and delete icon size in reference pixels; the set-wallpaper icon uses its own literal
     * width of 176 but shares this height.
     */
    private static final int ICON_ORIGIN_WIDTH = 139;
    private static final int ICON_ORIGIN_HEIGHT = 117;

    /**
     * Footer height in reference pixels, also used as the divisor that keeps the 13-pixel shadow
     * proportional to the scaled footer.
     */
    private static final int FOOTER_ORIGIN_HEIGHT = 178;
    /**
     * Ties requestPermission to the branch in onRequestPermissionsResult; results with any other
     * code are ignored.
     */
    private static final int REQUEST_CODE_SHOW_PHOTO = 2222;

    @Bind(R.id.pager_photo)
    ViewPager mPager;

    @Bind(R.id.image_back_gallery)
    ImageView mImageBack;
    @Bind(R.id.image_edit_photo)
    ImageView mImageEdit;
    @Bind(R.id.image_share_photo)
    ImageView mImageShare;
    @Bind(R.id.image_set_wallpaper)
    ImageView mImageSetWallpaper;
    @Bind(R.id.image_delete_photo)
    ImageView mImageDelete;

    @Bind(R.id.linear_root_footer)
    LinearLayout rootFooter;
    @Bind(R.id.view_shadow_bottom_common)
    View viewShadowBottom;

    @Bind(R.id.layoutAdmob)
    LinearLayout mLayoutAds;
    private CustomNativeExpressAdView customNativeExpressAdView;

    private ListImageAdapter mAdapter;
    /**
     * List from the intent extras, shared with ListImageAdapter; deletes remove from it in place,
     * and if it is null no pager is ever built.
     */
    private List<File> mPhotoFiles;
    /**
     * Page to open on; stays 0 if no path matches the selected one, and is reset to 0 after a
     * delete.
     */
    private int mInitialPosition = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo);
        ButterKnife.bind(this);

        resizeToolAction();

        Bundle bundle = getIntent().getExtras();
        String imageSelectedPath = bundle.getString(AppConst.BUNDLE_KEY_IMAGE_SELECTED);
        // Unchecked cast: the extra must hold a serializable List of File.
        mPhotoFiles = (List<File>) bundle.getSerializable(AppConst.BUNDLE_KEY_LIST_PHOTO);

        if (mPhotoFiles != null) {
            L.d(TAG, "INITIAL POSITION: " + mInitialPosition);
            int size = mPhotoFiles.size();
            // Linear scan that stops at the first exact path match, so duplicates open on the
            // earliest entry.
            for (int i = 0; i < size; i++) {
                String path = mPhotoFiles.get(i).getAbsolutePath();
                if (path.equals(imageSelectedPath)) {
                    mInitialPosition = i;
                    L.d(TAG, "INITIAL POSITION:" + mInitialPosition);
                    break;
                }
            }
            // Reached only with a non-null list; an empty one then gets the no-photo toast and the
            // activity finishes.
            showListPhoto();
        }

        // The ad takes the full width at a height of 100.
        CustomNativeExpressAdView
                .addNativeExpressAdViewForLayoutAds(this, "ca-app-pub-0000000000000000/0000000000", new AdSize(AdSize.FULL_WIDTH, 100), mLayoutAds);
    }

    /**
     * Sizes the footer views from the screen's pixel dimensions and wires back and edit to the
     * scale-on-touch listener; back and edit keep their layout size. Must run after
     * ButterKnife.bind because it dereferences the bound views.
     */
    private void resizeToolAction() {
        DisplayMetrics dm = ExtraUtils.getDisplayInfo(this);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // Sizes are scaled from a 720x1280 reference layout
        int iconWidth = screenWidth * ICON_ORIGIN_WIDTH / AppConst.SCREEN_ORIGIN_WIDTH;
        // On a 1080x1920 screen, integer division gives share and delete icons of 208x175, a
        // wallpaper icon of 264x175, a footer 267 high and a shadow of 267*13/178 = 19.
        int iconHeight = screenHeight * ICON_ORIGIN_HEIGHT / AppConst.SCREEN_ORIGIN_HEIGHT;
        ExtraUtils.setLayoutParams(mImageShare, iconWidth, iconHeight);
        ExtraUtils.setLayoutParams(mImageDelete, iconWidth, iconHeight);

        iconWidth = screenWidth * 176 / AppConst.SCREEN_ORIGIN_WIDTH;
        ExtraUtils.setLayoutParams(mImageSetWallpaper, iconWidth, iconHeight);

        int heightBottom = screenHeight * FOOTER_ORIGIN_HEIGHT / AppConst.SCREEN_ORIGIN_HEIGHT;
        rootFooter.getLayoutParams().height = heightBottom;

        // Computed from the already-scaled footer height, so the shadow stays at 13 of 178 parts
        // of the footer.
        viewShadowBottom.getLayoutParams().height = heightBottom * 13 / FOOTER_ORIGIN_HEIGHT;

        // Back and edit go through this touch helper and onClick, while @OnClick covers only
        // share, wallpaper and delete.
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(mImageBack, onClick);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(mImageEdit, onClick);
    }

    /**
     * Back finishes the activity; edit starts PhotoEditorActivity with the current page's absolute
     * path and the PHOTO_EDITOR type.
     */
    private OnCustomClickListener onClick = new OnCustomClickListener() {
        @Override
        public void OnCustomClick(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.image_back_gallery:
                    finish();
                    break;
                case R.id.image_edit_photo:
                    // Needs the pager adapter, which exists only after permission was granted and
                    // the list was non-empty; until then the tap does nothing.
                    if (mAdapter == null) break;
                    String pathFile = getCurrentPhoto().getAbsolutePath();
                    Intent mIntent = new Intent(PhotoDetailActivity.this, PhotoEditorActivity.class);
                    mIntent.putExtra(AppConst.BUNDLE_KEY_PATH_FILE_EDITOR, pathFile);
                    mIntent.putExtra(AppConst.BUNDLE_KEY_TYPE_PHOTO_EDITOR, TYPE_PHOTO_EDITOR.PHOTO_EDITOR);
                    startActivity(mIntent);
                    break;
            }
        }
    };

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The permission is re-checked instead of reading grantResults. A denial for which the
        // system says no rationale should be shown gets the remember dialog; any other denial gets
        // the deny dialog.
        if (requestCode == REQUEST_CODE_SHOW_PHOTO) {
            if (AppUtils.isPermissionAllow(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                showListPhoto();
                L.e("Click button isPermissionAllow");
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                L.e("Click button DENIED");
                AppUtils.showRememberDialog(this);
            } else {
                L.e("DENIED");
                showDenyDialog();
            }
        }
    }

    /**
     * The dialog's button re-requests the permission, so the request, deny and dialog cycle
     * repeats until the user grants or leaves.
     */
    private void showDenyDialog() {
        AppUtils.showDenyDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermission();
            }
        });
    }

    /**
     * Share, set-wallpaper and delete do nothing before the pager is built, and share and delete
     * also on an empty list; set-wallpaper stores the current path
     * under KEY_SAVE_PATH_PHOTO_BACKGROUND before opening the live wallpaper chooser for
     * MainLiveWallpaperService.
     */
    @OnClick({R.id.image_share_photo, R.id.image_set_wallpaper, R.id.image_delete_photo})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.image_share_photo:
                if (mAdapter != null && mPhotoFiles.size() > 0) {
                    shareImage(getCurrentPhoto());
                }
                break;
            case R.id.image_set_wallpaper:
                if (mAdapter == null) break;
                File currentPhoto = getCurrentPhoto();
                String path = currentPhoto.getAbsolutePath();
                SharePrefUtils.putString(MainLiveWallpaperService.KEY_SAVE_PATH_PHOTO_BACKGROUND, path);
                UtilLib.getInstance().nextChoseLiveWallpaper(this, MainLiveWallpaperService.class);
                break;
            case R.id.image_delete_photo:
                if (mAdapter != null && mPhotoFiles.size() > 0) {
                    deletePhoto(getCurrentPhoto());
                }
                break;
        }
    }

    /**
     * getItem builds a fresh ImageFragment around the list entry at the current page index, so
     * this yields mPhotoFiles at that index.
     */
    private File getCurrentPhoto() {
        return ((ImageFragment) ((ListImageAdapter) mPager.getAdapter()).getItem(mPager.getCurrentItem())).getImageSource();
    }

    private void requestPermission() {
        AppUtils.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_SHOW_PHOTO);
    }

    /**
     * Without permission it requests it and returns; with a null or empty list it toasts and
     * finishes. Otherwise it creates a new adapter on every call, which puts the pager back at
     * mInitialPosition.
     */
    private void showListPhoto() {
        if (AppUtils.isPermissionAllow(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (mPhotoFiles != null && mPhotoFiles.size() > 0) {
                mAdapter = new ListImageAdapter(getSupportFragmentManager());
                mPager.setAdapter(mAdapter);
                mPager.setCurrentItem(mInitialPosition);
            } else {
                T.show(R.string.message_no_photo);
                finish();
            }
        } else {
            requestPermission();
        }
    }

    /**
     * Does nothing if the file is null or already gone. Only a successful File.delete updates the
     * list and the pager and sets PhotoGalleryActivity.FILE_CHANGED; a failed delete just closes
     * the dialog.
     */
    private void deletePhoto(final File file) {
        if (file != null && file.exists()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setMessage(R.string.message_confirm_delete_photo);
            builder.setPositiveButton(R.string.text_button_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (file.delete()) {
                        ExtraUtils.scanFile(PhotoDetailActivity.this, file.getAbsolutePath());
                        T.show(R.string.message_photo_deleted);
                        // The current page index is the deleted file's index in mPhotoFiles;
                        // showListPhoto then rebuilds the pager at page 0, or finishes if that was
                        // the last photo.
                        mAdapter.removePosition(mPager.getCurrentItem());
                        mInitialPosition = 0;
                        showListPhoto();
                        PhotoGalleryActivity.FILE_CHANGED = true;
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.text_button_no, null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void shareImage(File file) {
        // Message is a locale-dependent prefix plus the app's store page address built from the
        // package name; the app name is passed as the title.
        String message = AppConst.BASE_GOOGLE_PLAY + getPackageName();
        if (AppUtils.isLocaleVn()) {
            message = AppConst.MESSAGE_SHARE_VI + message;
        } else {
            message = AppConst.MESSAGE_SHARE + message;
        }
        UtilLib.getInstance().shareImageAndText(this, file.getAbsolutePath(), getString(R.string.app_name), message);
    }

    /**
     * Page fragment for one photo file; mImageFile is set through init and its arguments, and
     * onViewCreated skips loading while it is null.
     */
    public static class ImageFragment extends BaseFragment {
        private static final String KEY_IMAGE_FILE = "IMAGE_FILE";
        private File mImageFile;

        private ImageView mImage;

        public static ImageFragment newInstance(File image) {
            ImageFragment imageFragment = new ImageFragment();
            imageFragment.init(image);
            return imageFragment;
        }

        public void init(File imageFile) {
            this.mImageFile = imageFile;
            // Also kept in the arguments, so a page that the pager restores after recreation
            // still has its file.
            Bundle args = new Bundle();
            args.putSerializable(KEY_IMAGE_FILE, imageFile);
            setArguments(args);
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                mImageFile = (File) getArguments().getSerializable(KEY_IMAGE_FILE);
            }
        }

        public File getImageSource() {
            return mImageFile;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // A full-size ImageView built in code; CENTER_INSIDE scales large photos down to fit
            // without cropping and never scales small ones up.
            mImage = new ImageView(getContext());
            mImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return mImage;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            if (mImageFile != null) {
                // Loads by path, shows the placeholder until ready, caches the source image on
                // disk and fades in.
                Glide.with(this)
                        .load(mImageFile.getAbsolutePath())
                        .placeholder(R.drawable.mylibsutil_bg_null)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .animate(R.anim.fade_in)
                        .into(mImage);
            }
        }
    }

    /**
     * Inner class, so it reads and mutates the activity's mPhotoFiles directly.
     */
    private class ListImageAdapter extends FragmentStatePagerAdapter {

        public ListImageAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * position must be a valid index into mPhotoFiles.
         */
        public void removePosition(int position) {
            mPhotoFiles.remove(position);
            notifyDataSetChanged();
        }

        /**
         * POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
         * no page keeps showing a deleted file.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return ImageFragment.newInstance(mPhotoFiles.get(position));
        }

        @Override
        public int getCount() {
            // Relies on mPhotoFiles being non-null, which showListPhoto checks before it creates
            // the adapter.
            return mPhotoFiles.size();
        }
    }

}
