/*
 * Shows one ListSticker set in a three-column grid over a given background colour. Taps go to the
 * host activity, which must implement OnStickerClickListener. The sticker data and colour come
 * from newInstance and are kept in its arguments, so they outlive a recreation. onAttach sets the
 * listener, and onCreateView inflates, binds and fills the grid in one pass.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.adapter.StickerPhotoAdapter;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnStickerClickListener;
import com.bazooka.networklibs.core.model.ListSticker;

public class ListStickerFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "ListStickerFragment";
    @Bind(R.id.grid_sticker)
    GridView mGridStickers;
    @Bind(R.id.layoutAdmob)
    LinearLayout mLayoutAdmob;

    private ListSticker mListSticker;
    private OnStickerClickListener mListener;
    private View mRootView;

    /**
     * A colour resource id, not a colour value; newInstance always replaces it with the caller's
     * bkgColor.
     */
    private int mBkgColor = R.color.bg_sticker_common;

    public static ListStickerFragment newInstance(ListSticker content,int bkgColor) {
        ListStickerFragment fragment = new ListStickerFragment();
        fragment.mListSticker = content;
        fragment.mBkgColor = bkgColor;
        Bundle args = new Bundle();
        args.putSerializable("STICKER_DATA", content);
        args.putInt("BKG_COLOR", bkgColor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mListSticker = (ListSticker) getArguments().getSerializable("STICKER_DATA");
            mBkgColor = getArguments().getInt("BKG_COLOR", mBkgColor);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is the check: a host that does not implement OnStickerClickListener makes
        // attaching fail with a RuntimeException.
        try {
            mListener = (OnStickerClickListener) context;
        } catch (ClassCastException e) {
            throw new RuntimeException("Host activity must be implement OnStickerClickListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_list_sticker, container, false);
        // The background is set on the root before binding and applies to the whole fragment view.
        mRootView.setBackgroundResource(mBkgColor);
        ButterKnife.bind(this, mRootView);

        mGridStickers.setOnItemClickListener(this);
        mGridStickers.setNumColumns(AppConst.COLUMNS_GRID_STICKER);
        // Filling here works because mListSticker is set at construction or in onCreate, before any
        // view exists.
        fillGridView();
        return mRootView;
    }


    private void fillGridView() {
        // When mListSticker is null no adapter is set and the grid stays empty.
        if (mListSticker != null) {
            mGridStickers.setAdapter(new StickerPhotoAdapter(getActivity(), mListSticker));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StickerPhotoAdapter adapter = (StickerPhotoAdapter) parent.getAdapter();
        if (mListener != null) {
            // The position is sent zero-based, so the first sticker arrives as 0.
            mListener.onStickerClick(adapter.getItem(position), position);
        }

    }
}
