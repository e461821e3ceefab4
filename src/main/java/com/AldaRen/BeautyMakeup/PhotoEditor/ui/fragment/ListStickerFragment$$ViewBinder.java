/*
 * Binds ListStickerFragment's sticker grid and ad layout to their ids in the inflated root, and
 * sets both fields back to null when the fragment is unbound.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.AldaRen.BeautyMakeup.PhotoEditor.R;

public class ListStickerFragment$$ViewBinder<T extends com.AldaRen.BeautyMakeup.PhotoEditor.ui.fragment.ListStickerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field if the id is missing, so both ids
    // must exist in the layout.
    view = finder.findRequiredView(source, R.id.grid_sticker, "field 'mGridStickers'");
    target.mGridStickers = finder.castView(view, R.id.grid_sticker, "field 'mGridStickers'");
    view = finder.findRequiredView(source, R.id.layoutAdmob, "field 'mLayoutAdmob'");
    target.mLayoutAdmob = finder.castView(view, R.id.layoutAdmob, "field 'mLayoutAdmob'");
  }

  @Override public void unbind(T target) {
    // Clearing both fields keeps the fragment from holding the old views after unbind.
    target.mGridStickers = null;
    target.mLayoutAdmob = null;
  }
}
