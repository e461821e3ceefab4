/*
 * Sets up app-wide helpers once per process. onCreate hands the application context to T,
 * SharePrefUtils and the tracker, points NetworkConfig at the build's endpoint and turns ad
 * display on.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.bazooka.networklibs.NetworkConfig;

import dg.admob.AdmobAds;

import mylibsutil.util.L;
import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.T;

public class GlobalApplication extends Application {
    public static final boolean DEV_MODE = BuildConfig.DEV_MODE;

    @Override
    public void onCreate() {
        super.onCreate();

        T.init(getApplicationContext());

        SharePrefUtils.init(getApplicationContext());
        NetworkConfig.init(BuildConfig.SERVER_ENDPOINT, DEV_MODE);

        AppUtils.getDefaultTracker(this);
        AdmobAds.getInstance().setIsShow(true);
        L.setDEBUG(DEV_MODE);

    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so secondary dex classes are loaded before any
        // helper is touched.
        MultiDex.install(this);
    }
}
