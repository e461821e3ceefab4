/*
 * Gives the plain screens the API service, fetched from RestClient.getInstance() on every call
 * rather than kept in a field.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import android.support.v7.app.AppCompatActivity;

import com.bazooka.networklibs.core.ApiService;
import com.bazooka.networklibs.core.network.RestClient;

/**
 * Base of the plain (non engine) screens.
 */
public class BaseActivity extends AppCompatActivity {

    public ApiService getWebService() {
        return RestClient.getInstance().getService();
    }
}
