package com.AldaRen.BeautyMakeup.PhotoEditor.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.AldaRen.BeautyMakeup.PhotoEditor.R;

/**
 * Dialogs shared by the editor components.
 */
public class CommonDialog {

    /**
     * Tells the user that a download failed for lack of network.
     */
    public static void netWorkNotConnect(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setMessage(R.string.message_not_connect_network)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
