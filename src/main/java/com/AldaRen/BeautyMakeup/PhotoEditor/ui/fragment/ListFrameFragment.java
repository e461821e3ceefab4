/*
 * Shows the frames of one category in a three-column grid, with a native ad placed under it. Data
 * is pulled, not pushed. Each time the fragment becomes visible to the user, it asks the activity
 * for its current object. If that object is a PhotoFrames of a new folder, the grid is refilled. A
 * tap is sent back to the activity as a frame click with a one-based position.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.adapter.ListPhotoFramesAdapter;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.ICommunicateActivity;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.Redirect;
import com.bazooka.networklibs.core.model.PhotoFrames;
import com.google.android.gms.ads.AdSize;

import dg.admob.CustomNativeExpressAdView;

import mylibsutil.util.L;

/**
 * This Fragment shows all photo frames of a category
 */

public class ListFrameFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "ListFrameFragment";
    /**
     * An empty string means no category has been shown yet; otherwise it holds the folder last
     * loaded, so that coming back to the same category does not reload it.
     */
    private String mCurrentCategory = "";
    @Bind(R.id.grid_photo_Frames)
    GridView mGridFrames;
    @Bind(R.id.layout_ads_photo_frames)
    LinearLayout mLayoutAdmob;

    private ListPhotoFramesAdapter mAdapter;
    private ICommunicateActivity mListener;

    public static ListFrameFragment newInstance(ICommunicateActivity listener) {
        ListFrameFragment fragment = new ListFrameFragment();
        fragment.mListener = listener;
        return fragment;
    }

    /**
     * The host activity is the listener, so a fragment that the pager restores after recreation
     * still reaches it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ICommunicateActivity) {
            mListener = (ICommunicateActivity) context;
        }
    }

    /**
     * Example: first visible with folder "a" loads "a"; visible again with "a" does nothing; then
     * with "b" it stores "b" and reloads the grid.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        L.d(TAG, "FRAGMENT VISIBLE: " + isVisibleToUser);
        if (isVisibleToUser && mListener != null) {
            Object data = mListener.getDataFromActivity();
            // A null value or any type other than PhotoFrames is ignored and the grid keeps its
            // current content.
            if (data != null && data instanceof PhotoFrames) {
                PhotoFrames photoFrame = (PhotoFrames) data;
                String newFolder = photoFrame.getFolder();
                if (!TextUtils.isEmpty(mCurrentCategory)) {
                    if (!mCurrentCategory.equals(newFolder)) {
                        mCurrentCategory = newFolder;
                        fillGridView(photoFrame);
                    }
                } else {
                    mCurrentCategory = newFolder;
                    fillGridView(photoFrame);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_list_frames, container, false);
        ButterKnife.bind(this, mRootView);

        mGridFrames.setOnItemClickListener(this);
        mGridFrames.setNumColumns(AppConst.COLUMNS_GRID_FRAME);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ad is added to mLayoutAdmob once per view creation, separate from any category
        // loading.
        CustomNativeExpressAdView.addNativeExpressAdViewForLayoutAds(getActivity(), "YOUR_AD_UNIT_ID", new AdSize(AdSize.FULL_WIDTH, 100), mLayoutAdmob);
    }

    /**
     * The first call creates the adapter and attaches it. Later calls keep the adapter, scroll
     * back to the top, swap in the new data and tell the grid to redraw.
     */
    private void fillGridView(PhotoFrames data) {
        if (data != null) {
            if (mAdapter == null) {
                mAdapter = new ListPhotoFramesAdapter(getActivity());
                mAdapter.setData(data);
                mGridFrames.setAdapter(mAdapter);
            } else {
                mGridFrames.smoothScrollToPosition(0);
                mAdapter.setData(data);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListPhotoFramesAdapter adapter = (ListPhotoFramesAdapter) parent.getAdapter();
        if (mListener != null) {
            // The position is sent one-based, so the first cell (0) arrives as 1.
            // FrameCategoryFragment sends its position zero-based.
            mListener.onPassDataToActivity(Redirect.PHOTO_FRAME_ITEM_CLICK, adapter.getItem(position), position + 1);
        }

    }
}
