/*
 * Binds the saved-photo screen's twelve views to the fields of a SavedPhotoActivity, and clears
 * those fields again. bind looks up each id in the source with findRequiredView, which raises an
 * error when the id is missing from the layout, then casts the view to the field's declared type
 * with castView. The two shadow views are stored as plain View, so they skip the cast. unbind sets
 * the same twelve fields back to null.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.AldaRen.BeautyMakeup.PhotoEditor.R;

public class SavedPhotoActivity$$ViewBinder<T extends SavedPhotoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The last argument of each finder call names the target field, so an error message points at
   * the field that could not be filled.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_action_bar_title, "field 'textTitle'");
    target.textTitle = finder.castView(view, R.id.text_action_bar_title, "field 'textTitle'");
    view = finder.findRequiredView(source, R.id.text_save_path, "field 'textPhotoPath'");
    target.textPhotoPath = finder.castView(view, R.id.text_save_path, "field 'textPhotoPath'");
    view = finder.findRequiredView(source, R.id.image_back, "field 'buttonBackHome'");
    target.buttonBackHome = finder.castView(view, R.id.image_back, "field 'buttonBackHome'");
    view = finder.findRequiredView(source, R.id.image_right_ads, "field 'buttonTopAds'");
    target.buttonTopAds = finder.castView(view, R.id.image_right_ads, "field 'buttonTopAds'");
    view = finder.findRequiredView(source, R.id.view_shadow_top_common, "field 'viewShadowTop'");
    // viewShadowTop is declared as View, so the found view is assigned directly without castView.
    target.viewShadowTop = view;
    view = finder.findRequiredView(source, R.id.view_shadow_bottom_common, "field 'viewShadowBottom'");
    target.viewShadowBottom = view;
    view = finder.findRequiredView(source, R.id.image_share_photo, "field 'mImageShare'");
    target.mImageShare = finder.castView(view, R.id.image_share_photo, "field 'mImageShare'");
    view = finder.findRequiredView(source, R.id.image_set_wallpaper, "field 'mImageSetWallpaper'");
    target.mImageSetWallpaper = finder.castView(view, R.id.image_set_wallpaper, "field 'mImageSetWallpaper'");
    view = finder.findRequiredView(source, R.id.image_video_maker, "field 'mImageVideoMaker'");
    target.mImageVideoMaker = finder.castView(view, R.id.image_video_maker, "field 'mImageVideoMaker'");
    view = finder.findRequiredView(source, R.id.image_photo_saved, "field 'imagePhotoSaved'");
    target.imagePhotoSaved = finder.castView(view, R.id.image_photo_saved, "field 'imagePhotoSaved'");
    view = finder.findRequiredView(source, R.id.linear_root_footer, "field 'rootFooter'");
    target.rootFooter = finder.castView(view, R.id.linear_root_footer, "field 'rootFooter'");
    view = finder.findRequiredView(source, R.id.layoutAds, "field 'mLayoutAds'");
    target.mLayoutAds = finder.castView(view, R.id.layoutAds, "field 'mLayoutAds'");
  }

  /**
   * Nulling every bound field means the activity no longer keeps references to the views once
   * unbind has run.
   */
  @Override public void unbind(T target) {
    target.textTitle = null;
    target.textPhotoPath = null;
    target.buttonBackHome = null;
    target.buttonTopAds = null;
    target.viewShadowTop = null;
    target.viewShadowBottom = null;
    target.mImageShare = null;
    target.mImageSetWallpaper = null;
    target.mImageVideoMaker = null;
    target.imagePhotoSaved = null;
    target.rootFooter = null;
    target.mLayoutAds = null;
  }
}
