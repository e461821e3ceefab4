/*
 * Shows photo-frame categories in a list and passes the tapped category to the activity through
 * ICommunicateActivity. The data comes from newInstance and is kept in the arguments too, and the
 * listener is the host activity, so both outlive a recreation.
 * onCreateView binds the views and sets the click listener. onViewCreated then fills the list, or
 * shows a native ad in its place when there is no data.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.adapter.FrameCategoryAdapter;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.ICommunicateActivity;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.Redirect;
import com.bazooka.networklibs.core.model.PhotoFrames;
import com.google.android.gms.ads.AdSize;

import dg.admob.AdmobAds;

import java.util.ArrayList;
import java.util.List;

/**
 * This Fragment shows Category of photo frame
 */

public class FrameCategoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Set by newInstance and from the arguments; a null or empty list makes onViewCreated show the
     * ad layout instead of the list.
     */
    private List<PhotoFrames> arrData;
    @Bind(R.id.layout_ads_category_empty)
    LinearLayout layoutAds;
    @Bind(R.id.list_frame_category)
    ListView mListCate;

    private ICommunicateActivity mListener;

    public static FrameCategoryFragment newInstance(List<PhotoFrames> arr, ICommunicateActivity listener) {
        FrameCategoryFragment fragment = new FrameCategoryFragment();
        fragment.arrData = arr;
        fragment.mListener = listener;
        Bundle args = new Bundle();
        args.putSerializable("ARR_DATA", arr == null ? null : new ArrayList<>(arr));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ICommunicateActivity) {
            mListener = (ICommunicateActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            arrData = (List<PhotoFrames>) getArguments().getSerializable("ARR_DATA");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_frame_category, container, false);
        // The bind must come first: mListCate stays null until ButterKnife sets it.
        ButterKnife.bind(this, root);
        mListCate.setOnItemClickListener(this);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With three categories the list is filled and the ad layout hidden; with zero or null the
        // list is hidden and an ad view is added.
        if (arrData != null && arrData.size() > 0) {
            layoutAds.setVisibility(View.GONE);
            fillListCategory();
        } else {
            mListCate.setVisibility(View.GONE);
            layoutAds.setVisibility(View.VISIBLE);
            layoutAds.addView(AdmobAds.getInstance().getNativeExpressAdView(getActivity(), "YOUR_AD_UNIT_ID", new AdSize(AdSize.FULL_WIDTH, 100)));
        }
    }

    private void fillListCategory() {
        mListCate.setAdapter(new FrameCategoryAdapter(getActivity(), arrData));
        mListCate.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is taken from the parent, so the item matches what the list shows; the
        // position goes to the activity unchanged, counted from zero.
        PhotoFrames item = ((FrameCategoryAdapter) parent.getAdapter()).getItem(position);
        if (item != null && mListener != null) {
            mListener.onPassDataToActivity(Redirect.FRAME_CATEGORY_CLICK, item, position);
        }
    }
}
