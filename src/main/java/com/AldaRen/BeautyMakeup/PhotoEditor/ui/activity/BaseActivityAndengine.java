/*
 * Base AndEngine game activity for other activities to extend: it makes the window untitled and
 * fullscreen before the engine starts, sends a tracker call on each resume and clears the
 * activity's views on destroy. It also gathers shared helpers: an update check that compares a
 * server-supplied version code with the installed one and shows a forced or optional dialog,
 * EXIF-based rotation and centre-square cropping of bitmaps, and fragment navigation. Every
 * fragment helper funnels into operatorTransaction, which tags fragments by their class's simple
 * name, so lookups and back-stack pops depend on that same tag.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import base.libs.andengine.BaseGame;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.AppUtils;
import com.bazooka.networklibs.core.ApiService;
import com.bazooka.networklibs.core.model.AppInfo;
import com.bazooka.networklibs.core.network.RestClient;

import java.io.IOException;
import java.util.Locale;

import mylibsutil.util.ExtraUtils;
import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.UtilLib;
import mylibsutil.util.ViewUtils;

public class BaseActivityAndengine extends BaseGame {

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of the
        // base onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.sendTracker(getApplication());
    }

    @Override
    protected void onDestroy() {
        ViewUtils.clearActivity(this);
        super.onDestroy();
    }

    public void openDownloadApp(String appPackage) {
        ExtraUtils.openMarket(this, appPackage);
    }

    public void cacheData(String json) {
        // Overwrites whatever was stored under this preference key; the string is not parsed here.
        SharePrefUtils.putString(AppConst.SHARE_PREFS_MORE_APP, json);
    }

    /**
     * Does nothing for a null AppInfo. Otherwise it records the store account in the shared
     * constant and prompts only when the server's version code is strictly greater: server 12
     * against installed 11 shows a dialog, 11 against 11 does not. The update is forced only when
     * the flag reads "yes" in any letter case.
     */
    public void updateApp(final Activity activity, AppInfo appInfo) {
        if (appInfo != null) {
            AppConst.NAME_STORE = appInfo.getAcc();
            int newVersionCode = appInfo.getVersionCode();
            if (newVersionCode > AppUtils.getVersionCode()) {
                boolean isForce = appInfo.getForceUpdate().equalsIgnoreCase("yes");
                showUpdateDialog(activity, appInfo.getUrlSwitch(), isForce);
            }
        }
    }

    /**
     * The dialog is attached to this activity, while the click handler uses the passed activity to
     * open either the store page for this package, when the switch URL is blank, or that URL in a
     * browser.
     */
    public void showUpdateDialog(final Activity activity, final String urlSwitch, boolean isForceUpdate) {
        DialogInterface.OnClickListener onUpdate = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (ExtraUtils.isBlank(urlSwitch)) {
                    ExtraUtils.openMarket(activity, getPackageName());
                } else {
                    ExtraUtils.openBrowser(activity, urlSwitch);
                }
            }
        };
        if (isForceUpdate) {
            AppUtils.showForceUpdateDialog(this, onUpdate);
        } else {
            AppUtils.showUpdateDialog(this, onUpdate, null);
        }
    }

    /**
     * Reads the file's EXIF orientation and rotates by 90, 180 or 270 degrees to match; any other
     * value, including mirrored ones, returns the bitmap unchanged, as does a file that cannot be
     * read.
     */
    public Bitmap autoRotateBitmap(Bitmap mBitmap, String pathFile) {
        try {

            // AUTO ROTATE BITMAP
            ExifInterface exif = new ExifInterface(pathFile);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                mBitmap = UtilLib.getInstance().rotateBitmap(mBitmap, 90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                mBitmap = UtilLib.getInstance().rotateBitmap(mBitmap, 180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                mBitmap = UtilLib.getInstance().rotateBitmap(mBitmap, 270);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mBitmap;
    }



    /**
     * CROP CENTER BITMAP
     *
     * @param bitmap
     * @return Bitmap
     */
    public Bitmap cropCenterBitmap(Bitmap bitmap) {
        // Returns null for a null input and the same instance when already square. Otherwise the
        // longer side is trimmed evenly: a 400x300 bitmap gives x = 50 and a 300x300 copy starting
        // at (50, 0). The identity matrix means no scaling.
        Bitmap newBitmap = null;
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            if (bitmap.getWidth() > bitmap.getHeight()) { // CROP SQUARE
                int x = (bitmap.getWidth() - bitmap.getHeight()) / 2;
                newBitmap = Bitmap.createBitmap(bitmap, x, 0,
                        bitmap.getHeight(), bitmap.getHeight(), matrix, true);
            } else if (bitmap.getWidth() < bitmap.getHeight()) { // CROP SQUARE
                int y = (bitmap.getHeight() - bitmap.getWidth()) / 2;
                newBitmap = Bitmap.createBitmap(bitmap, 0, y,
                        bitmap.getWidth(), bitmap.getWidth(), matrix, true);
            } else {
                newBitmap = bitmap;
            }
        }

        return newBitmap;

    }

    public String getLocale(){
        // Returns only the language code of the default locale, such as "en", with no country
        // part.
        return Locale.getDefault().getLanguage();
    }

    public ApiService getWebService() {
        return RestClient.getInstance().getService();
    }

    public enum BackStack {
        NONE, ADD_TO_BACK_STACK, POP_BACK_STACK
    }

    public enum Transaction {
        NONE, ADD, REPLACE, REMOVE
    }

    /**
     * Pops back to the entry tagged with this fragment's class name; the container id and
     * transaction type are not used on this path.
     */
    public void popFragment(Fragment fragment) {
        operatorTransaction(0, fragment, Transaction.NONE,
                BackStack.POP_BACK_STACK);
    }

    public void removeFragment(Fragment fragment) {
        operatorTransaction(0, fragment, Transaction.REMOVE, BackStack.NONE);
    }

    /**
     * Targets the window's root content view.
     */
    public void addFragmentToRootContent(Fragment fragment, BackStack backStack) {
        addFragment(android.R.id.content, fragment, backStack);
    }

    /**
     * Replaces, rather than adds to, whatever the container holds.
     */
    public void addFragment(int containerId, Fragment fragment,
                            BackStack backStack) {

        operatorTransaction(containerId, fragment, Transaction.REPLACE,
                backStack);

    }

    public void showDialog(DialogFragment dialogFragment) {
        // Tags the dialog with its canonical class name, which differs from the simple name
        // generateTag returns, so a lookup through getFragment(generateTag(...)) does not find
        // dialogs shown here.
        if (dialogFragment != null)
            dialogFragment.show(getSupportFragmentManager(), dialogFragment.getClass().getCanonicalName());
    }

    public Fragment getFragment(String tagName) {
        return getSupportFragmentManager().findFragmentByTag(tagName);
    }

    /**
     * Two fragments of the same class get the same tag and cannot be told apart by it.
     */
    public String generateTag(Class<? extends Fragment> cls) {
        return cls.getSimpleName();
    }

    public void operatorTransaction(int containerId, Fragment fragment,
                                    Transaction transaction, BackStack backStack) {

        FragmentManager fm = getSupportFragmentManager();
        String tagName = generateTag(fragment.getClass());

        if (backStack == BackStack.POP_BACK_STACK) {
            // Flag 0 pops the entries above the named one but keeps that entry, and
            // executePendingTransactions applies the pop at once instead of on a later main-loop
            // pass.
            fm.popBackStack(tagName, 0);
            fm.executePendingTransactions();
        } else {
            FragmentTransaction ft = fm.beginTransaction();

            switch (transaction) {
                case ADD:
                    ft.add(containerId, fragment, tagName);
                    break;
                case REPLACE:
                    ft.replace(containerId, fragment, tagName);
                    break;
                case REMOVE:
                    ft.remove(fragment);
                    break;
                case NONE:
                    break;
                default:
                    break;
            }

            if (backStack == BackStack.ADD_TO_BACK_STACK) {
                ft.addToBackStack(tagName);
            }

            // Commits even after the activity's state has been saved, so the change can be lost if
            // that state is later restored.
            ft.commitAllowingStateLoss();
        }
    }
}
