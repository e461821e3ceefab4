/*
 * Builds a side-menu list of other apps from server data, using the JSON of the last response
 * cached in shared preferences when a refresh is skipped or there is no connection.
 * loadDataFromAPI is the entry point. Whether the data comes from the network or the cache, it
 * goes through updateApp, which can prompt for an app update, and then through setMenuListMoreApp,
 * which drops apps already on the device and binds the rest to the ListView. Tapping a row opens
 * the store page or a browser link. Register the OnListAppMenuLeft listener before loading so the
 * store-name callback can fire.
 */
package com.raltavan.menuleft;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bazooka.networklibs.core.model.AppInfo;
import com.bazooka.networklibs.core.model.ListMoreApp;
import com.bazooka.networklibs.core.model.MoreApp;
import com.bazooka.networklibs.core.network.NetResponse;
import com.bazooka.networklibs.core.network.NetworkCallback;
import com.bazooka.networklibs.core.network.NetworkError;
import com.bazooka.networklibs.core.network.RestClient;
import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.raltavan.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mylibsutil.dialog.CommonDialog;
import mylibsutil.util.CacheCounter;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.UtilLib;

public class MenuLeft {
    private ListAppMenuLeftAdapter listAppMenuLeftAdapter;
    private Activity activity;
    private ListView listView;
    private String keyNativeMenuLeft;
    private int indexAdsCategory;

    /**
     * Preference key holding the whole ListMoreApp response as JSON; getMenuListApp writes it and
     * loadDataFromCache reads it.
     */
    private final String SHARE_PREFS_MORE_APP = "SHARE_PREFS_MORE_APP";
    private AdSize adSize;
    private int layoutItem;

    /**
     * Only activity and listView are used directly; the ad key, ad category index, ad size and
     * item layout are passed unchanged to each new ListAppMenuLeftAdapter.
     */
    public MenuLeft(Activity activity, ListView listView, String keyNativeMenuLeft, int indexAdsCategory, AdSize adSize,
                    int layoutItem) {
        this.activity = activity;
        this.listView = listView;
        this.keyNativeMenuLeft = keyNativeMenuLeft;
        this.indexAdsCategory = indexAdsCategory;
        this.adSize = adSize;
        this.layoutItem = layoutItem;
    }

    /**
     * Records one app open before asking CacheCounter whether to reload, so the count includes the
     * current launch.
     */
    public void loadDataFromAPI() {
        // Counter
        CacheCounter.getInstance().countOpenApp();
        if (CacheCounter.getInstance().IsReload()) {
            boolean isNetWorkConnected = UtilLib.getInstance().haveNetworkConnection(activity);

            if (isNetWorkConnected) {
                getMenuListApp();

            } else {
                // With no connection the cache is used; if the cache is empty, loadDataFromCache
                // still issues the network request.
                loadDataFromCache();

            }
        } else {
            loadDataFromCache();
        }

    }

    /**
     * An empty or missing preference value means nothing was ever cached, so the data is fetched
     * instead of parsed.
     */
    private void loadDataFromCache() {
        String jsonMoreApp = SharePrefUtils.getString(SHARE_PREFS_MORE_APP, "");
        if (TextUtils.isEmpty(jsonMoreApp)) {
            getMenuListApp();
        } else {
            Gson gson = new Gson();
            ListMoreApp moreApp = gson.fromJson(jsonMoreApp, ListMoreApp.class);
            updateApp(activity, moreApp.getAppInfo());
            setMenuListMoreApp(moreApp.getListMoreApp());
        }
    }

    private void getMenuListApp() {
        RestClient.getInstance().getService().
                getListMoreApp(activity.getPackageName(), Locale.getDefault().getLanguage()).enqueue(new NetworkCallback<NetResponse<ListMoreApp>>() {
            @Override
            public void onSuccess(NetResponse<ListMoreApp> response) {
                ListMoreApp moreApp = response.getData();
                Gson gson = new Gson();
                // The response is re-serialized with Gson so the cache holds the same ListMoreApp
                // shape that loadDataFromCache parses back.
                String json = gson.toJson(moreApp);
                SharePrefUtils.putString(SHARE_PREFS_MORE_APP, json);
                updateApp(activity, moreApp.getAppInfo());
                setMenuListMoreApp(moreApp.getListMoreApp());
                L.d("JSON ORIGIN: " + json);
            }

            @Override
            public void onFailed(NetworkError error) {
                // On failure the error is only logged; the list keeps whatever adapter it already
                // had, or stays empty.
                L.e("getMenuListApp error = " + error);
            }
        });
    }

    /**
     * A null appInfo is ignored. Otherwise the store name is reported first, then the server
     * version code is compared with the installed one.
     */
    public void updateApp(final Activity activity, AppInfo appInfo) {
        if (appInfo != null) {
            if (onListAppMenuLeft != null) {
                onListAppMenuLeft.OnNameStoreChange(appInfo.getAcc());
            }

            int newVersionCode = appInfo.getVersionCode();
            // This fallback is used if the package lookup fails, so any server version above 1
            // still prompts an update.
            int currentVersionCode = 1;

            try {
                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                currentVersionCode = pInfo.versionCode;
                L.d("currentVersionCode : " + currentVersionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // For example, server 12 against installed 10 shows the dialog, while an equal or
            // lower server value shows nothing.
            if (newVersionCode > currentVersionCode) {
                // Only the value "yes", in any letter case, makes the update mandatory; any other
                // value gives the dialog that can be cancelled.
                boolean isForce = appInfo.getForceUpdate().equalsIgnoreCase("yes");
                showUpdateDialog(activity, appInfo.getUrlSwitch(), isForce);
            }
        }
    }

    /**
     * A blank urlSwitch sends the user to this app's own store page; otherwise the given URL opens
     * in a browser. The dialog is dismissed first either way.
     */
    public void showUpdateDialog(final Activity activity, final String urlSwitch, boolean isForceUpdate) {
        DialogInterface.OnClickListener onUpdate = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (ExtraUtils.isBlank(urlSwitch)) {
                    ExtraUtils.openMarket(activity, activity.getPackageName());
                } else {
                    ExtraUtils.openBrowser(activity, urlSwitch);
                }
            }
        };

        if (isForceUpdate) {
            showForceUpdateDialog(activity, onUpdate);
        } else {
            // A null cancel listener means Cancel only closes the dialog.
            showUpdateDialog(activity, onUpdate, null);
        }
    }

    /**
     * A null list leaves the current adapter in place. Otherwise each call replaces both the
     * adapter and the click listener.
     */
    private void setMenuListMoreApp(List<MoreApp> data) {
        if (data != null) {
            listAppMenuLeftAdapter = new ListAppMenuLeftAdapter(activity, getAppNotInstalled(data), keyNativeMenuLeft,
                    indexAdsCategory, adSize, layoutItem);
            listView.setOnItemClickListener(new OnItemClickListener());
            listView.setAdapter(listAppMenuLeftAdapter);
        }
    }

    /**
     * Keeps the server order and checks each package against the device, so an app installed since
     * the last load disappears on the next bind.
     */
    private List<MoreApp> getAppNotInstalled(List<MoreApp> inData) {
        List<MoreApp> newData = new ArrayList<>();
        for (int i = 0; i < inData.size(); i++) {
            MoreApp item = inData.get(i);
            if (!UtilLib.getInstance().appInstalledOrNot(item.getPackageName(), activity)) {
                newData.add(item);
            }
        }
        return newData;
    }

    public void showUpdateDialog(Activity activity, DialogInterface.OnClickListener onUpdate,
                                 DialogInterface.OnClickListener onCancel) {
        CommonDialog.showDialogConfirm(activity, R.string.message_update_new_version_app, "Update",
                "Cancel", onUpdate, onCancel);
    }

    public void showForceUpdateDialog(Activity activity, DialogInterface.OnClickListener onUpdate) {
        // Unlike the confirm dialog, this one offers only the Update button, so there is no cancel
        // path.
        CommonDialog.showInfoDialog(activity, R.string.message_update_new_version_app, "Update",
                onUpdate);
    }

    private class OnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row is read back from the adapter rather than from the original list, because
            // filtering changed the positions. A null item is ignored.
            MoreApp item = (MoreApp) parent.getAdapter().getItem(position);
            if (item != null) {
                String targetUrl = item.getUrlTarget();
                if (ExtraUtils.isBlank(targetUrl)) {
                    ExtraUtils.openMarket(activity, item.getPackageName());
                } else {
                    ExtraUtils.openBrowser(activity, targetUrl);
                }
            }
        }
    }

    /**
     * Optional listener; while it is null, updateApp still runs but store-name changes go
     * unreported.
     */
    private OnListAppMenuLeft onListAppMenuLeft;

    public OnListAppMenuLeft getOnListAppMenuLeft() {
        return onListAppMenuLeft;
    }

    public void setOnListAppMenuLeft(OnListAppMenuLeft onListAppMenuLeft) {
        this.onListAppMenuLeft = onListAppMenuLeft;
    }
}
