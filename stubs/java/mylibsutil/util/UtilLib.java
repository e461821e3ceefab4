// Stand-in for the maker's utility library: main-looper/worker helpers, loading dialogs, permissions,
// bitmaps, store/share/wallpaper intents and touch helpers.
package mylibsutil.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.myinterface.IHandler;
import mylibsutil.myinterface.OnCustomClickListener;
import mylibsutil.myinterface.OnCustomTouchListener;

public class UtilLib {
    private static final int REQUEST_ALL_PERMISSION = 100;
    private static final float SCALE_PRESSED = 0.9f;
    private static UtilLib mInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Random mRandom = new Random();
    private ProgressDialog mLoadingDialog;
    private ProgressDialog mDownloadDialog;
    // View held down through setOnCustomTouchViewScaleNotOther, so no other one reacts meanwhile
    private View mPressedView;

    public static UtilLib getInstance() {
        if (mInstance == null) mInstance = new UtilLib();
        return mInstance;
    }

    // ---------------- threading ----------------

    public void handlerDoWork(final IHandler iHandler) {
        mHandler.post(toRunnable(iHandler));
    }

    public void handlerDelay(IHandler iHandler, int delayMillis) {
        mHandler.postDelayed(toRunnable(iHandler), delayMillis);
    }

    private Runnable toRunnable(final IHandler iHandler) {
        return new Runnable() {
            @Override
            public void run() {
                iHandler.doWork();
            }
        };
    }

    // Runs onDoBackGround on a worker thread, then onCompleted on the main looper
    public void doBackGround(final IDoBackGround iDoBackGround) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                iDoBackGround.onDoBackGround(false);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        iDoBackGround.onCompleted();
                    }
                });
            }
        }).start();
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }

    // ---------------- loading dialogs ----------------

    public void showLoading(Activity activity) {
        showLoadingWithMessage(activity, null);
    }

    public void showLoadingWithMessage(final Activity activity, final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismiss(mLoadingDialog);
                if (activity.isFinishing()) return;
                mLoadingDialog = new ProgressDialog(activity);
                mLoadingDialog.setIndeterminate(true);
                mLoadingDialog.setCancelable(false);
                if (message != null) mLoadingDialog.setMessage(message);
                mLoadingDialog.show();
            }
        });
    }

    public void hideLoading() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismiss(mLoadingDialog);
                mLoadingDialog = null;
            }
        });
    }

    public void showLoadingProgress(final Activity activity) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismiss(mDownloadDialog);
                if (activity.isFinishing()) return;
                mDownloadDialog = new ProgressDialog(activity);
                mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mDownloadDialog.setMax(100);
                mDownloadDialog.setCancelable(false);
                mDownloadDialog.show();
            }
        });
    }

    public void updateDialogProgress(final int percent) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mDownloadDialog != null) mDownloadDialog.setProgress(percent);
            }
        });
    }

    public void hideLoadingDownload() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismiss(mDownloadDialog);
                mDownloadDialog = null;
            }
        });
    }

    private void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            Activity owner = dialog.getOwnerActivity();
            if (owner == null || !owner.isDestroyed()) dialog.dismiss();
        }
    }

    // ---------------- permissions ----------------

    public boolean isPermissionAllow(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    // Answers whether the permission is granted; when it is not, asks for it with requestCode
    public boolean isPermissionAllow(Activity activity, int requestCode, String permission) {
        if (isPermissionAllow(activity, permission)) return true;
        requestPermission(activity, permission, requestCode);
        return false;
    }

    public void requestPermission(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public void requestAllPermission(Activity activity, List<String> permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isPermissionAllow(activity, permission)) missing.add(permission);
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_ALL_PERMISSION);
        }
    }

    // ---------------- bitmaps ----------------

    public Bitmap getResizedBitmap(Bitmap bitmap, int newHeight, int newWidth) {
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    public Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // ---------------- misc ----------------

    // A random int in [min, max], both ends included
    public int getRandomIndex(int min, int max) {
        return min + mRandom.nextInt(max - min + 1);
    }

    public boolean haveNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean appInstalledOrNot(String packageName, Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Store page of a package: the store app, or the web page when no store app is there
    public void showDetailApp(Context context, String packageName) {
        openStore(context, "market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName);
    }

    // Store search for the publisher's apps
    public void nextMyListAppOnGooglePlay(Activity activity, String storeName) {
        openStore(activity, "market://search?q=pub:" + storeName,
                "https://play.google.com/store/search?q=pub:" + storeName);
    }

    private void openStore(Context context, String marketUrl, String webUrl) {
        int flags = context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)).addFlags(flags));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)).addFlags(flags));
        }
    }

    // Opens the system preview of the given live wallpaper service, or the chooser as a fallback
    public void nextChoseLiveWallpaper(Activity activity, Class<?> wallpaperService) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, wallpaperService));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
        }
    }

    public void shareImageAndText(Activity activity, String imagePath, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    // ---------------- touch helpers ----------------

    // The view shrinks while pressed; lifting the finger inside it is a click, leaving it cancels
    public void setOnCustomTouchViewScale(View view, OnCustomClickListener listener) {
        setScaleTouch(view, listener, false);
    }

    // Same, but a press is ignored while another view of this kind is held down
    public void setOnCustomTouchViewScaleNotOther(View view, OnCustomClickListener listener) {
        setScaleTouch(view, listener, true);
    }

    private void setScaleTouch(View view, final OnCustomClickListener listener, final boolean notOther) {
        // performClick (accessibility, tests) reaches the listener too, with no event
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnCustomClick(v, null);
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            private boolean mDown;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        if (notOther && mPressedView != null && mPressedView != v) return true;
                        if (notOther) mPressedView = v;
                        mDown = true;
                        setPressedScale(v, SCALE_PRESSED);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mDown && !isInside(v, event)) release(v);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mDown) {
                            release(v);
                            listener.OnCustomClick(v, event);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (mDown) release(v);
                        break;
                }
                return true;
            }

            private void release(View v) {
                mDown = false;
                if (mPressedView == v) mPressedView = null;
                setPressedScale(v, 1f);
            }
        });
    }

    private void setPressedScale(View v, float scale) {
        v.setScaleX(scale);
        v.setScaleY(scale);
    }

    // Down, up inside, first move outside (the press then ends) and any other action
    public void setOnCustomTouchView(View view, final OnCustomTouchListener listener) {
        view.setOnTouchListener(new View.OnTouchListener() {
            private boolean mDown;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mDown = true;
                        listener.OnCustomTouchDown(v, event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mDown && !isInside(v, event)) {
                            mDown = false;
                            listener.OnCustomTouchMoveOut(v, event);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mDown) {
                            mDown = false;
                            listener.OnCustomTouchUp(v, event);
                        }
                        break;
                    default:
                        listener.OnCustomTouchOther(v, event);
                        break;
                }
                return true;
            }
        });
    }

    private boolean isInside(View v, MotionEvent event) {
        Rect rect = new Rect(0, 0, v.getWidth(), v.getHeight());
        return rect.contains((int) event.getX(), (int) event.getY());
    }
}
