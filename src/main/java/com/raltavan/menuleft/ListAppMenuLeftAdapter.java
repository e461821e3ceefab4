/*
 * Maps list positions onto the app data around one extra ad row. The count is the data size plus
 * one; positions before mIndexAds read the same data index and positions after it read one lower.
 * The ad view is created, and its load started, once in the constructor, and that same view is
 * returned for the ad row every time.
 */
package com.raltavan.menuleft;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bazooka.networklibs.core.model.MoreApp;
import com.google.android.gms.ads.AdSize;
import com.raltavan.R;

import java.util.List;

import dg.admob.CustomNativeExpressAdView;
import mylibsutil.util.ExtraUtils;

/**
 * Drawer list of the apps not installed yet (icon and name) with one native ad row at
 * indexAdsCategory (or at the end of a shorter list). The ad row has no item (getItem is null).
 * Rows use the given item layout with image_icon_app and text_name_app.
 */
public class ListAppMenuLeftAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<MoreApp> mData;
    private int mIndexAds;
    private int mLayoutItem;
    private LinearLayout mLayoutAds;

    public ListAppMenuLeftAdapter(Activity activity, List<MoreApp> data, String keyNative, int indexAdsCategory,
                                  AdSize adSize, int layoutItem) {
        mActivity = activity;
        mData = data;
        // Clamped to the range 0 to size. An index of 10 with 4 apps puts the ad at position 4,
        // the last of 5 rows, and a negative index puts it first. It is computed once, so later
        // changes to the list do not move it.
        mIndexAds = Math.max(0, Math.min(indexAdsCategory, data.size()));
        mLayoutItem = layoutItem;
        mLayoutAds = new LinearLayout(activity);
        new CustomNativeExpressAdView(activity, keyNative, adSize, mLayoutAds).loadAds();
    }

    @Override
    public int getCount() {
        return mData.size() + 1;
    }

    @Override
    public MoreApp getItem(int position) {
        if (position == mIndexAds) {
            return null;
        }
        // With mIndexAds 2, position 1 reads app 1 and position 3 reads app 2.
        return mData.get(position > mIndexAds ? position - 1 : position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A separate view type keeps the recycled ad container from coming back as convertView for
        // an app row, whose child ids it lacks.
        return position == mIndexAds ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MoreApp app = getItem(position);
        if (app == null) {
            return mLayoutAds;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(mLayoutItem, parent, false);
        }
        ExtraUtils.displayImage(mActivity, (ImageView) convertView.findViewById(R.id.image_icon_app), app.getIcon());
        ((TextView) convertView.findViewById(R.id.text_name_app)).setText(app.getName());
        return convertView;
    }
}
