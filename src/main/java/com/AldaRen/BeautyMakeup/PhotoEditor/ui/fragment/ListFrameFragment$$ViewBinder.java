/*
 * Binds ListFrameFragment's grid and ad container to their ids in the inflated root, and clears
 * both fields again when the fragment is unbound.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.AldaRen.BeautyMakeup.PhotoEditor.R;

public class ListFrameFragment$$ViewBinder<T extends com.AldaRen.BeautyMakeup.PhotoEditor.ui.fragment.ListFrameFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming mGridFrames when this id is absent, so the
    // layout must contain it.
    view = finder.findRequiredView(source, R.id.grid_photo_Frames, "field 'mGridFrames'");
    target.mGridFrames = finder.castView(view, R.id.grid_photo_Frames, "field 'mGridFrames'");
    view = finder.findRequiredView(source, R.id.layout_ads_photo_frames, "field 'mLayoutAdmob'");
    target.mLayoutAdmob = finder.castView(view, R.id.layout_ads_photo_frames, "field 'mLayoutAdmob'");
  }

  @Override public void unbind(T target) {
    // After unbind both fields are null until the next bind.
    target.mGridFrames = null;
    target.mLayoutAdmob = null;
  }
}
