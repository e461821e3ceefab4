/*
 * Adapter for a list of frame categories. Each row shows a cover and an icon, loaded from
 * AppConst.URL_TO_CATEGORY_ICON plus the item's file names, and the category name. Rows are reused
 * through a ViewHolder kept in the view's tag. One native ad view is created lazily and kept in
 * adView. It is placed only in the row at position 1, and only when the list had more than two
 * items at construction and a network connection exists. On later binds it is moved out of its old
 * parent into the current row.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.bazooka.networklibs.core.model.PhotoFrames;
import com.google.android.gms.ads.AdSize;

import dg.admob.AdmobAds;

import java.util.List;

import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.UtilLib;

public class FrameCategoryAdapter extends BaseAdapter {
    private static final String TAG = "FrameCategoryAdapter";
    private Context mContext;
    private List<PhotoFrames> arrData;
    /**
     * This single ad view is reused across binds, so the ad is requested at most once per adapter.
     */
    private View adView;
    /**
     * Captured once in the constructor. getCount reads the live list, so later list changes alter
     * the row count but not the ad rule.
     */
    private int sizeData = 0;

    public FrameCategoryAdapter(Context context, List<PhotoFrames> data) {
        mContext = context;
        arrData = data;
        sizeData = arrData.size();
    }

    @Override
    public int getCount() {
        return arrData.size();
    }

    @Override
    public PhotoFrames getItem(int i) {
        return arrData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_frame_category, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.imageCover = (ImageView) view.findViewById(R.id.image_frame_cover);
            // Cover height scales with screen height against the reference height. The cast
            // requires the context to be an Activity.
            viewHolder.imageCover.getLayoutParams().height = (ExtraUtils.getDisplayInfo((Activity) mContext).heightPixels) * AppConst.FRAME_COVER_HEIGHT / AppConst.SCREEN_ORIGIN_HEIGHT;

            viewHolder.imageIcon = (ImageView) view.findViewById(R.id.image_frame_icon);

            viewHolder.tvCateName = (TextView) view.findViewById(R.id.text_category_name);

            viewHolder.layoutAds = (LinearLayout) view.findViewById(R.id.layout_ads_category);

            view.setTag(viewHolder);
        }

        PhotoFrames item = arrData.get(position);
        ViewHolder holder = (ViewHolder) view.getTag();
        String img = AppConst.URL_TO_CATEGORY_ICON + item.getCover();
        displayFrame(img, holder.imageCover);
        img = AppConst.URL_TO_CATEGORY_ICON + item.getIcon();
        displayFrame(img, holder.imageIcon);
        holder.tvCateName.setText(item.getName());

        // With three items, only row 1 shows the ad. With two or fewer, every row hides its ad
        // layout.
        if (sizeData > 2) {
            if (position == 1) {
                // Without a network connection, row 1's ad layout visibility is left as it was.
                if (UtilLib.getInstance().haveNetworkConnection(mContext)) {
                    if (adView == null) {
                        adView = AdmobAds.getInstance().getNativeExpressAdView((Activity) mContext, "ca-app-pub-0000000000000000/0000000000", new AdSize(AdSize.FULL_WIDTH, 100));
                        holder.layoutAds.addView(adView);
                        L.d(TAG,"ADVIEW IS NEW");
                    }else {
                        L.d(TAG, "ADVIEW != null");
                        ((ViewGroup) adView.getParent()).removeView(adView);
                        holder.layoutAds.addView(adView);
                    }
                    holder.layoutAds.setVisibility(View.VISIBLE);
                }
            } else {
                holder.layoutAds.setVisibility(View.GONE);
            }
        } else {
            holder.layoutAds.setVisibility(View.GONE);
        }
        return view;
    }

    private void displayFrame(String url, ImageView target) {
        ExtraUtils.displayImage(mContext, target, url);
    }

    private static class ViewHolder {
        private ImageView imageCover, imageIcon;
        private TextView tvCateName;
        private LinearLayout layoutAds;
    }
}
