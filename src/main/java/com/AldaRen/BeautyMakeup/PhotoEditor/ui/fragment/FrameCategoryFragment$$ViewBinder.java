/*
 * Binds FrameCategoryFragment's two annotated view fields by looking up their ids in the inflated
 * root, and clears both fields again on unbind.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.AldaRen.BeautyMakeup.PhotoEditor.R;

public class FrameCategoryFragment$$ViewBinder<T extends com.AldaRen.BeautyMakeup.PhotoEditor.ui.fragment.FrameCategoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is missing from the
    // layout, so both views must exist in the layout.
    view = finder.findRequiredView(source, R.id.layout_ads_category_empty, "field 'layoutAds'");
    target.layoutAds = finder.castView(view, R.id.layout_ads_category_empty, "field 'layoutAds'");
    view = finder.findRequiredView(source, R.id.list_frame_category, "field 'mListCate'");
    target.mListCate = finder.castView(view, R.id.list_frame_category, "field 'mListCate'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the fragment's references to the destroyed views.
    target.layoutAds = null;
    target.mListCate = null;
  }
}
