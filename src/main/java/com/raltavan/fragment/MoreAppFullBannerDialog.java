/*
 * Shows one app from the cached more-apps list full screen and reports when it is dismissed.
 * newInstance checks the index against the cache; onCreateView reads the cache again, picks the
 * app and builds the whole layout in code. The static helpers read the cache, filter out installed
 * apps, open an app and build app tiles and buttons; MoreAppSuggestDialog reuses them. onDismiss
 * sets mIsBack and then calls the listener.
 */
package com.raltavan.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bazooka.networklibs.core.model.ListMoreApp;
import com.bazooka.networklibs.core.model.MoreApp;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import mylibsutil.util.ExtraUtils;
import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.UtilLib;

/**
 * Full-screen banner for one app of the cached more-apps list (the list MenuLeft caches), with
 * Install and Close.
 */
public class MoreAppFullBannerDialog extends DialogFragment {

    public interface OnClickDialog {
        void onClose();
    }

    /**
     * Arguments key for the requested list position, read back in onCreateView.
     */
    private static final String KEY_INDEX = "KEY_INDEX";

    private OnClickDialog mListener;
    /**
     * Stays false until onDismiss and is never reset on this instance.
     */
    private boolean mIsBack;

    /**
     * Null when no more-apps list is cached yet or the index is outside it.
     */
    public static MoreAppFullBannerDialog newInstance(int index) {
        List<MoreApp> apps = getCachedApps();
        // With three cached apps, indexes 0 to 2 are accepted and 3 or -1 give null, so callers
        // must check the result.
        if (index < 0 || index >= apps.size()) {
            return null;
        }
        MoreAppFullBannerDialog dialog = new MoreAppFullBannerDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_INDEX, index);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setListener(OnClickDialog listener) {
        mListener = listener;
    }

    /**
     * True once the banner was closed, so back may go on to the exit dialog.
     */
    public boolean isBack() {
        return mIsBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // The app at the index, or the first one after it that is not installed yet
        int index = getArguments() == null ? 0 : getArguments().getInt(KEY_INDEX);
        List<MoreApp> apps = getCachedApps();
        // Fallback used when every app from the index on is installed. With apps [A, B, C] and
        // index 1: if B is installed and C is not, C is shown; if both are installed, B stays. The
        // size check covers a cache that shrank after newInstance.
        MoreApp app = index < apps.size() ? apps.get(index) : null;
        for (int i = index; i < apps.size(); i++) {
            if (!UtilLib.getInstance().appInstalledOrNot(apps.get(i).getPackageName(), activity)) {
                app = apps.get(i);
                break;
            }
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        // With no app (an empty cache), only Close is shown.
        if (app != null) {
            root.addView(getAppView(activity, app, 160));
            // A launch intent exists only for an installed package, so the button reads Open;
            // otherwise it reads Install and getButton's listener opens the store or the URL.
            final Intent launch = activity.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Button install = getButton(activity, launch == null ? "Install" : "Open", app);
            if (launch != null) {
                // Replaces the openApp listener set by getButton, so an installed app is launched
                // instead.
                install.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(launch);
                    }
                });
            }
            root.addView(install);
        }
        Button close = getButton(activity, "Close", null);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(close);
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Set before the listener runs, so onClose can already see isBack() as true.
        mIsBack = true;
        if (mListener != null) {
            mListener.onClose();
        }
    }

    /**
     * The more-apps list cached by MenuLeft, empty when there is none.
     */
    static List<MoreApp> getCachedApps() {
        String json = SharePrefUtils.getString("SHARE_PREFS_MORE_APP", "");
        if (!TextUtils.isEmpty(json)) {
            ListMoreApp listMoreApp = new Gson().fromJson(json, ListMoreApp.class);
            if (listMoreApp != null && listMoreApp.getListMoreApp() != null) {
                return listMoreApp.getListMoreApp();
            }
        }
        // A fresh list when nothing is stored or the JSON holds no list, so callers can iterate
        // without a null check.
        return new ArrayList<>();
    }

    /**
     * Cached apps not installed on this device.
     */
    static List<MoreApp> getSuggestApps(Activity activity) {
        List<MoreApp> apps = new ArrayList<>();
        // Keeps the cache order; for example [A, B, C] with B installed gives [A, C].
        for (MoreApp app : getCachedApps()) {
            if (!UtilLib.getInstance().appInstalledOrNot(app.getPackageName(), activity)) {
                apps.add(app);
            }
        }
        return apps;
    }

    /**
     * A blank target URL opens the store page of the package, any other one the browser.
     */
    static void openApp(Activity activity, MoreApp app) {
        if (ExtraUtils.isBlank(app.getUrlTarget())) {
            ExtraUtils.openMarket(activity, app.getPackageName());
        } else {
            ExtraUtils.openBrowser(activity, app.getUrlTarget());
        }
    }

    /**
     * Icon over name; a tap opens the app.
     */
    static View getAppView(final Activity activity, final MoreApp app, int iconDp) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // The icon is square, with iconDp converted to pixels for this device's density: 160 dp in
        // the banner, 64 dp in the exit dialog.
        int size = (int) ExtraUtils.convertDpToPixel(iconDp, activity);
        ImageView icon = new ImageView(activity);
        layout.addView(icon, new LinearLayout.LayoutParams(size, size));
        ExtraUtils.displayImage(activity, icon, app.getIcon());
        TextView name = new TextView(activity);
        name.setText(app.getName());
        name.setTextColor(Color.BLACK);
        name.setGravity(Gravity.CENTER);
        layout.addView(name);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openApp(activity, app);
            }
        });
        return layout;
    }

    static Button getButton(final Activity activity, String text, final MoreApp app) {
        Button button = new Button(activity);
        button.setText(text);
        // With a null app no listener is set and the caller attaches its own, as Close, Exit and
        // Cancel do.
        if (app != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openApp(activity, app);
                }
            });
        }
        return button;
    }
}
