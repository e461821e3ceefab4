/*
 * Shows the photos saved by the app in a grid, once READ_EXTERNAL_STORAGE is granted. Files are
 * listed on a worker thread, filtered by extension and sorted by descending name. The result goes
 * to GalleryAdapter on the main thread. Tapping a photo opens PhotoDetailActivity with its path
 * and the full file list. The static FILE_CHANGED flag makes the next onResume list the files
 * again. With no photos at all, the screen shows a message and closes.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.AppUtils;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.adapter.GalleryAdapter;
import com.google.android.gms.ads.AdSize;

import dg.admob.CustomNativeExpressAdView;

import java.io.File;
import java.io.FilenameFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mylibsutil.util.L;
import mylibsutil.util.T;

public class PhotoGalleryActivity extends BaseActivity implements AdapterView.OnItemClickListener
        , ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "PhotoGalleryActivity";
    /**
     * The request code that onRequestPermissionsResult matches to resume listing.
     */
    private static final int REQUEST_CODE_SHOW_PHOTO = 1111;

    @Bind(R.id.layoutAdmob) LinearLayout mLayoutAds;
    @Bind(R.id.text_action_bar_title) TextView textTitle;

    @Bind(R.id.image_back) ImageView buttonBackHome;
    @Bind(R.id.view_shadow_top_common) View viewShadow;
    @Bind(R.id.grid_gallery_photo) GridView gridPhoto;

    /**
     * Replaced on the main thread on each reload, and passed whole to the detail screen.
     */
    private List<File> mPhotoFiles;

    /**
     * When true at onResume, the list is rebuilt and the flag is reset to false.
     */
    public static boolean FILE_CHANGED = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);
        ButterKnife.bind(this);

        // Set title for gallery
        textTitle.setText(R.string.text_title_gallery);

        // Set on item click
        gridPhoto.setOnItemClickListener(this);
        // The column count comes from a shared constant, not from the layout.
        gridPhoto.setNumColumns(AppConst.COLUMNS_GRID_GALLERY);

        // Listing starts right away only when read permission is already held; otherwise it waits
        // for the permission result.
        if (AppUtils.isPermissionAllow(PhotoGalleryActivity.this, "android.permission.READ_EXTERNAL_STORAGE")) {
            reloadPhoto();
        } else {
            requestPermission();
        }

        // Adds a native ad of full width and height 100 into mLayoutAds, whatever the permission
        // state.
        CustomNativeExpressAdView.addNativeExpressAdViewForLayoutAds(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdSize(AdSize.FULL_WIDTH, 100), mLayoutAds);
    }

    private void requestPermission() {
        AppUtils.requestPermission(PhotoGalleryActivity.this, "android.permission.READ_EXTERNAL_STORAGE", REQUEST_CODE_SHOW_PHOTO);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The same three-way handling as the frame screen: granted lists the photos; "don't ask
        // again" shows the reminder dialog; any other denial explains the need and asks again.
        if (requestCode == REQUEST_CODE_SHOW_PHOTO) {
            if (AppUtils.isPermissionAllow(PhotoGalleryActivity.this, "android.permission.READ_EXTERNAL_STORAGE")) {
                reloadPhoto();
            } else {
                if (!shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                    L.e(TAG, "Click button REMEMBER DENIED");
                    AppUtils.showRememberDialog(this);
                } else {
                    showDenyDialog();
                    L.e(TAG, "DENIED");
                }
            }
        }
    }

    private void showDenyDialog() {
        // The positive button requests the permission again, which returns to
        // onRequestPermissionsResult with the same code.
        AppUtils.showDenyDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermission();
            }
        });
    }

    private void reloadPhoto() {
        // The catch covers only starting the worker thread; code inside its run method is outside
        // this try.
        try {
            showListPhoto();
        } catch (Exception e) {
            e.printStackTrace();
            T.show("" + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.d(TAG, "FILE CHANGED: " + FILE_CHANGED);
        if (FILE_CHANGED) {
            // The flag is cleared after the reload starts, so a later resume does not list the
            // files again unless the flag is set anew.
            reloadPhoto();
            FILE_CHANGED = false;
        }
    }

    /**
     * Show list photo saved
     */
    private void showListPhoto() {
        // The disk scan runs on a worker thread, and the adapter is set through runOnUiThread
        // because views may only be changed on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File[] files = getListImageFromSDCard();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null array, which comes from a missing directory or a failed listing,
                        // is handled the same as an empty one: a message is shown and the screen
                        // closes.
                        if (files != null && files.length > 0) {
                            // Copied into an ArrayList so the list can grow and can be put into a
                            // Bundle as a Serializable.
                            mPhotoFiles = new ArrayList<File>(Arrays.asList(files));
                            GalleryAdapter adapter = new GalleryAdapter(PhotoGalleryActivity.this, mPhotoFiles);
                            gridPhoto.setAdapter(adapter);
                            L.d(TAG, "showListPhoto: DONE " + mPhotoFiles.size());
                        } else {
                            T.show(R.string.message_no_photo);
                            finish();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns null when the save directory does not exist, and otherwise only files whose names
     * end with an accepted extension.
     */
    private File[] getListImageFromSDCard() {
        File directory = new File(AppConst.PATH_FILE_SAVE_PHOTO);
        File[] files = null;
        if (directory.exists()) {
            files = directory.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File file, String filename) {
                    boolean check = false;
                    for (String filenameExtension : AppConst.IMAGE_ACCEPT_EXTENSIONS) {
                        // endsWith is case-sensitive, so "a.JPG" matches only if ".JPG" itself is
                        // listed.
                        if (filename.endsWith(filenameExtension)) {
                            check = true;
                            break;
                        }
                    }
                    return check;
                }
            });
            // Arrays.asList is a view of the array, so reversing it reverses files in place. The
            // names are sorted first, as listFiles gives no order, so this gives newest first.
            if (files != null) {
                // File ordering compares pathnames: b.png, a.png, c.png sort to a, b, c, and the
                // reverse gives c, b, a.
                Arrays.sort(files);
                Collections.reverse(Arrays.asList(files));
            }
        }
        return files;
    }

    /**
     * ButterKnife's binder routes taps on the back image here through its debouncing listener.
     */
    @OnClick(R.id.image_back)
    public void onClick(View v) {
        onBackPressed();
    }


    /**
     * Go to photo detail
     *
     * @param imagePathSelected path of image selected
     */
    private void gotoPhotoDetail(String imagePathSelected) {
        Bundle bundle = new Bundle();
        bundle.putString(AppConst.BUNDLE_KEY_IMAGE_SELECTED, imagePathSelected);
        // The cast holds because mPhotoFiles is always assigned an ArrayList, which is
        // Serializable.
        bundle.putSerializable(AppConst.BUNDLE_KEY_LIST_PHOTO, (Serializable) mPhotoFiles);
        Intent intent = new Intent(PhotoGalleryActivity.this, PhotoDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item at the tapped position is the File itself, so its absolute path
        // identifies the photo to open.
        File file = (File) parent.getAdapter().getItem(position);
        gotoPhotoDetail(file.getAbsolutePath());
    }

}
