/*
 * Binds PhotoDetailActivity's view fields by resource ID and wires the share, set-wallpaper and
 * delete buttons to its OnClick method. bind looks up each view as required, casts it to the
 * field's type and stores it; unbind clears every field. Each click listener is a
 * DebouncingOnClickListener, so rapid repeated taps are filtered before they reach OnClick.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.AldaRen.BeautyMakeup.PhotoEditor.R;

public class PhotoDetailActivity$$ViewBinder<T extends PhotoDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description strings name the field and method so a missing view or a wrong type can be
   * reported by name; findRequiredView fails instead of returning null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.pager_photo, "field 'mPager'");
    target.mPager = (ViewPager) finder.castView(view, R.id.pager_photo, "field 'mPager'");
    view = (View) finder.findRequiredView(source, R.id.image_back_gallery, "field 'mImageBack'");
    target.mImageBack = (ImageView) finder.castView(view, R.id.image_back_gallery, "field 'mImageBack'");
    view = (View) finder.findRequiredView(source, R.id.image_edit_photo, "field 'mImageEdit'");
    target.mImageEdit = (ImageView) finder.castView(view, R.id.image_edit_photo, "field 'mImageEdit'");
    view = (View) finder.findRequiredView(source, R.id.image_share_photo, "field 'mImageShare' and method 'OnClick'");
    target.mImageShare = (ImageView) finder.castView(view, R.id.image_share_photo, "field 'mImageShare'");
    // Share, wallpaper and delete all call one handler, and OnClick tells them apart by view ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.image_set_wallpaper, "field 'mImageSetWallpaper' and method 'OnClick'");
    target.mImageSetWallpaper = (ImageView) finder.castView(view, R.id.image_set_wallpaper, "field 'mImageSetWallpaper'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.image_delete_photo, "field 'mImageDelete' and method 'OnClick'");
    target.mImageDelete = (ImageView) finder.castView(view, R.id.image_delete_photo, "field 'mImageDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.linear_root_footer, "field 'rootFooter'");
    target.rootFooter = (LinearLayout) finder.castView(view, R.id.linear_root_footer, "field 'rootFooter'");
    view = (View) finder.findRequiredView(source, R.id.view_shadow_bottom_common, "field 'viewShadowBottom'");
    // No cast, because the field is declared as a plain View.
    target.viewShadowBottom = view;
    view = (View) finder.findRequiredView(source, R.id.layoutAdmob, "field 'mLayoutAds'");
    target.mLayoutAds = (LinearLayout) finder.castView(view, R.id.layoutAdmob, "field 'mLayoutAds'");
  }

  /**
   * Clears only the view fields; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mPager = null;
    target.mImageBack = null;
    target.mImageEdit = null;
    target.mImageShare = null;
    target.mImageSetWallpaper = null;
    target.mImageDelete = null;
    target.rootFooter = null;
    target.viewShadowBottom = null;
    target.mLayoutAds = null;
  }
}
