/*
 * Copies five views of PhotoGalleryActivity into its fields and connects the back image to the
 * activity's onClick; unbind sets the fields back to null. bind must run after the layout is set,
 * because findRequiredView throws for an absent id. Only the back image gets a listener here; grid
 * taps are wired by the activity itself.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.AldaRen.BeautyMakeup.PhotoEditor.R;

/**
 * ButterKnife.bind(activity) reaches this class, with the activity serving as both target and
 * source.
 */
public class PhotoGalleryActivity$$ViewBinder<T extends PhotoGalleryActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layoutAdmob, "field 'mLayoutAds'");
    target.mLayoutAds = (LinearLayout) finder.castView(view, R.id.layoutAdmob, "field 'mLayoutAds'");
    view = finder.findRequiredView(source, R.id.text_action_bar_title, "field 'textTitle'");
    target.textTitle = (TextView) finder.castView(view, R.id.text_action_bar_title, "field 'textTitle'");
    // The description names both the field and the method, because the same view serves both
    // bindings and the text appears in the failure message.
    view = finder.findRequiredView(source, R.id.image_back, "field 'buttonBackHome' and method 'onClick'");
    target.buttonBackHome = (ImageView) finder.castView(view, R.id.image_back, "field 'buttonBackHome'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.view_shadow_top_common, "field 'viewShadow'");
    // viewShadow is a plain View field, so no cast is needed.
    target.viewShadow = view;
    view = finder.findRequiredView(source, R.id.grid_gallery_photo, "field 'gridPhoto'");
    target.gridPhoto = (GridView) finder.castView(view, R.id.grid_gallery_photo, "field 'gridPhoto'");
  }

  @Override
  public void unbind(T target) {
    // Clears the bound fields only; the click listener set in bind stays on the view.
    target.mLayoutAds = null;
    target.textTitle = null;
    target.buttonBackHome = null;
    target.viewShadow = null;
    target.gridPhoto = null;
  }
}
