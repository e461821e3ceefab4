/*
 * Builds a save-confirmation dialog once in the constructor and lets the caller show it or fetch
 * it. Three buttons act on the PhotoEditorActivity it was given. Save calls OnSaveClick, discard
 * calls gotoMenuScreen, and cancel only closes the dialog. Every button dismisses the dialog
 * before calling back into the activity.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.dialog;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Window;

import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.PhotoEditorActivity;

public class DialogConfirm {
    private PhotoEditorActivity photoEditorActivity;
    private AlertDialog mDialog;
    /**
     * The value -1 means no theme was passed, so setUpDialog uses the builder that takes only the
     * context and gets the default dialog theme.
     */
    private int styleDialog = -1;

    public DialogConfirm(PhotoEditorActivity photoEditorActivity) {
        this.photoEditorActivity = photoEditorActivity;
        styleDialog = -1;
        setUpDialog();
    }

    public DialogConfirm(PhotoEditorActivity photoEditorActivity, int styleId) {
        this.photoEditorActivity = photoEditorActivity;
        this.styleDialog = styleId;
        setUpDialog();
    }

    private void setUpDialog() {
        AlertDialog.Builder builder;
        // Any other styleId is passed to the two-argument builder as the theme resource.
        if (styleDialog != -1) {
            builder = new AlertDialog.Builder(photoEditorActivity, styleDialog);
        } else {
            builder = new AlertDialog.Builder(photoEditorActivity);
        }
        builder.setCancelable(true);
        builder.setMessage(R.string.message_confirm_save);
        builder.setPositiveButton(R.string.text_button_save, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (photoEditorActivity != null) {
                    photoEditorActivity.OnSaveClick();
                }
            }
        });

        builder.setNeutralButton(R.string.text_button_cancel_dialog, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.text_button_discard_photo, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (photoEditorActivity != null) {
                    photoEditorActivity.gotoMenuScreen();
                }
            }
        });
        // requestFeature must run before the dialog is shown, because a window feature can only be
        // requested before content is set; calling it right after create() keeps that order.
        mDialog = builder.create();
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * mDialog is always set by the constructors, so the null check only guards show() against a
     * failed setup.
     */
    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public AlertDialog getDialog() {
        return mDialog;
    }
}
