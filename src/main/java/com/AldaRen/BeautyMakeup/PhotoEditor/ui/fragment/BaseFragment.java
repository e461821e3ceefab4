/*
 * Holds helpers shared by the app's fragments: the web API service from the RestClient singleton,
 * the device's language code, and view cleanup when the view is torn down.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.fragment;

import android.support.v4.app.Fragment;

import com.bazooka.networklibs.core.ApiService;
import com.bazooka.networklibs.core.network.RestClient;

import java.util.Locale;

import mylibsutil.util.ViewUtils;

/**
 * This is base fragment application.
 * Define common function to apply for all other Fragment & work with Network.
 */

public class BaseFragment extends Fragment {
    /**
     * Return instance to call Web API.
     */
    public ApiService getWebService() {
        return RestClient.getInstance().getService();
    }

    /**
     * Get current Language was set in device.
     */
    public String getLocale() {
        // Returns only the language part of the default locale, such as "en", with no country.
        return Locale.getDefault().getLanguage();
    }

    @Override
    public void onDestroyView() {
        // The cleanup runs before super.onDestroyView, while getView() still returns this
        // fragment's root.
        ViewUtils.clearRootView(getView());
        super.onDestroyView();
    }
}
