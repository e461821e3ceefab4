/*
 * Builds the exit dialog's layout in code from MoreAppFullBannerDialog's static helpers: tiles for
 * the apps not installed yet, a question, and two buttons. The buttons only report to the listener
 * set by setListener, which decides what exiting or cancelling does. Without a listener, Cancel
 * dismisses the dialog and Exit does nothing.
 */
package com.raltavan.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bazooka.networklibs.core.model.MoreApp;

import java.util.List;

/**
 * Exit dialog: up to three suggested apps not installed yet, then Exit and Cancel.
 */
public class MoreAppSuggestDialog extends DialogFragment {

    public interface OnClickDialog {
        void onExit();

        void onCancel();
    }

    private static final int MAX_APPS = 3;

    private OnClickDialog mListener;

    public static MoreAppSuggestDialog newInstance() {
        return new MoreAppSuggestDialog();
    }

    public void setListener(OnClickDialog listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 lets DialogFragment choose its default theme for this style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        int padding = (int) mylibsutil.util.ExtraUtils.convertDpToPixel(16, activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        // Holds only cached apps that are not installed; an empty list means no row is added at
        // all.
        List<MoreApp> apps = MoreAppFullBannerDialog.getSuggestApps(activity);
        if (!apps.isEmpty()) {
            LinearLayout row = new LinearLayout(activity);
            // Width 0 with weight 1 splits the row equally. Five suggestions show the first three
            // at a third of the width each; a single suggestion fills the whole row.
            for (int i = 0; i < apps.size() && i < MAX_APPS; i++) {
                row.addView(MoreAppFullBannerDialog.getAppView(activity, apps.get(i), 64),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(row);
        }
        TextView message = new TextView(activity);
        message.setText("Do you want to exit?");
        message.setTextColor(Color.BLACK);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, padding, 0, padding);
        root.addView(message);

        LinearLayout buttons = new LinearLayout(activity);
        Button exit = MoreAppFullBannerDialog.getButton(activity, "Exit", null);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onExit();
                }
            }
        });
        Button cancel = MoreAppFullBannerDialog.getButton(activity, "Cancel", null);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                } else {
                    dismiss();
                }
            }
        });
        // Cancel is added first, so it sits at the start of the row and Exit at the end, each
        // taking half the width.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(exit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        return root;
    }
}
