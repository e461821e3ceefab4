/*
 * Copies the four views that PhotoFrameActivity marks with @Bind from the inflated layout into its
 * fields, and unbind sets the same fields back to null. bind has to run after setContentView,
 * because findRequiredView throws when a required id is absent.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.custom.NonSwipeableViewPager;

/**
 * ButterKnife.bind(activity) reaches this class and calls bind with the activity as both target
 * and source, so every lookup searches that activity's view tree.
 */
public class PhotoFrameActivity$$ViewBinder<T extends PhotoFrameActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used only in the error message raised when the view is missing or
    // has the wrong type.
    view = finder.findRequiredView(source, R.id.image_back, "field 'buttonBackHome'");
    target.buttonBackHome = (ImageView) finder.castView(view, R.id.image_back, "field 'buttonBackHome'");
    view = finder.findRequiredView(source, R.id.text_action_bar_title, "field 'textTitle'");
    target.textTitle = (TextView) finder.castView(view, R.id.text_action_bar_title, "field 'textTitle'");
    view = finder.findRequiredView(source, R.id.view_shadow_top_common, "field 'viewShadow'");
    // viewShadow is declared as a plain View, so no cast is needed.
    target.viewShadow = view;
    view = finder.findRequiredView(source, R.id.pager_frames, "field 'mViewPager'");
    target.mViewPager = (NonSwipeableViewPager) finder.castView(view, R.id.pager_frames, "field 'mViewPager'");
  }

  @Override
  public void unbind(T target) {
    // Clears every bound field so the activity stops referring to views of a torn-down layout.
    target.buttonBackHome = null;
    target.textTitle = null;
    target.viewShadow = null;
    target.mViewPager = null;
  }
}
