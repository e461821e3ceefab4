package com.AldaRen.BeautyMakeup.PhotoEditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.Locale;

/**
 * Static helpers shared by the activities: runtime permissions, permission and update dialogs,
 * version and locale.
 */
public class AppUtils {

    public static boolean isPermissionAllow(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer comes back in the activity's onRequestPermissionsResult with this request code.
     */
    public static void requestPermission(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void showDenyDialog(Activity activity, DialogInterface.OnClickListener onRetry) {
        showDenyDialog(activity, onRetry, null);
    }

    /**
     * Shown after a denial; the positive button runs onRetry, which asks again.
     */
    public static void showDenyDialog(Activity activity, DialogInterface.OnClickListener onRetry,
                                      DialogInterface.OnClickListener onCancel) {
        showDialog(activity, "This feature needs the permission. Please allow it.", "Retry", onRetry, onCancel);
    }

    public static void showRememberDialog(Activity activity) {
        showRememberDialog(activity, null, null);
    }

    /**
     * Shown when the permission is denied for good. Without a listener the positive button opens
     * this app's system settings page.
     */
    public static void showRememberDialog(final Activity activity, DialogInterface.OnClickListener onSettings,
                                          DialogInterface.OnClickListener onCancel) {
        if (onSettings == null) {
            onSettings = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                }
            };
        }
        showDialog(activity, "The permission was denied. Please allow it in the app settings.", "Settings",
                onSettings, onCancel);
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    /**
     * Update dialog with a single button, so it cannot be skipped.
     */
    public static void showForceUpdateDialog(Activity activity, DialogInterface.OnClickListener onUpdate) {
        new AlertDialog.Builder(activity).setMessage(R.string.message_update_new_version_app)
                .setCancelable(false).setPositiveButton("Update", onUpdate).show();
    }

    public static void showUpdateDialog(Activity activity, DialogInterface.OnClickListener onUpdate,
                                        DialogInterface.OnClickListener onCancel) {
        new AlertDialog.Builder(activity).setMessage(R.string.message_update_new_version_app)
                .setPositiveButton("Update", onUpdate).setNegativeButton("Cancel", onCancel).show();
    }

    public static boolean isLocaleVn() {
        return "vi".equals(getCurrentLocale());
    }

    /**
     * Language code of the device, e.g. "en" or "vi".
     */
    public static String getCurrentLocale() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * No analytics service is part of this build: tracking is a no-op stand-in.
     */
    public static void getDefaultTracker(Application application) {
    }

    /**
     * No-op stand-in, see getDefaultTracker.
     */
    public static void sendTracker(Application application) {
    }

    private static void showDialog(Activity activity, String message, String positive,
                                   DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onCancel) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(positive, onPositive).setNegativeButton("Cancel", onCancel).show();
    }
}
