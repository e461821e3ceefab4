/*
 * Connects the activity's twelve view fields to views in its layout, one resource id per field,
 * and releases them again. bind finds each view by id with a required lookup and casts it to the
 * field's declared type. unbind sets every one of those fields back to null. bind must run before
 * any of the fields is read.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.wang.avi.AVLoadingIndicatorView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class FilterEffectsActivity$$ViewBinder<T extends com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.FilterEffectsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused as scratch space for every lookup; only the cast result is kept.
    View view;
    view = finder.findRequiredView(source, R.id.linear_loading, "field 'layoutLoading'");
    target.layoutLoading = finder.castView(view, R.id.linear_loading, "field 'layoutLoading'");
    view = finder.findRequiredView(source, R.id.avi_loading, "field 'aviLoading'");
    target.aviLoading = finder.castView(view, R.id.avi_loading, "field 'aviLoading'");
    view = finder.findRequiredView(source, R.id.gpu_image_photo, "field 'gpuImage'");
    target.gpuImage = finder.castView(view, R.id.gpu_image_photo, "field 'gpuImage'");
    view = finder.findRequiredView(source, R.id.effectCancel, "field 'imageCancel'");
    target.imageCancel = finder.castView(view, R.id.effectCancel, "field 'imageCancel'");
    view = finder.findRequiredView(source, R.id.effectApply, "field 'imageApply'");
    target.imageApply = finder.castView(view, R.id.effectApply, "field 'imageApply'");
    view = finder.findRequiredView(source, R.id.layoutSeekBar, "field 'layoutSeerBar'");
    target.layoutSeerBar = finder.castView(view, R.id.layoutSeekBar, "field 'layoutSeerBar'");
    view = finder.findRequiredView(source, R.id.seekBarAdjusterEffect, "field 'seekBarAdjuster'");
    target.seekBarAdjuster = finder.castView(view, R.id.seekBarAdjusterEffect, "field 'seekBarAdjuster'");
    view = finder.findRequiredView(source, R.id.txtPercentageAdjuster, "field 'textPercent'");
    target.textPercent = finder.castView(view, R.id.txtPercentageAdjuster, "field 'textPercent'");
    view = finder.findRequiredView(source, R.id.relative_original, "field 'relativeOriginal'");
    target.relativeOriginal = finder.castView(view, R.id.relative_original, "field 'relativeOriginal'");
    view = finder.findRequiredView(source, R.id.imageOriginEffect, "field 'imageOrigin'");
    target.imageOrigin = finder.castView(view, R.id.imageOriginEffect, "field 'imageOrigin'");
    view = finder.findRequiredView(source, R.id.loadingListEffect, "field 'loadingEffect'");
    target.loadingEffect = finder.castView(view, R.id.loadingListEffect, "field 'loadingEffect'");
    view = finder.findRequiredView(source, R.id.listEffect, "field 'linearListEffects'");
    target.linearListEffects = finder.castView(view, R.id.listEffect, "field 'linearListEffects'");
  }

  @Override
  public void unbind(T target) {
    target.layoutLoading = null;
    target.aviLoading = null;
    target.gpuImage = null;
    target.imageCancel = null;
    target.imageApply = null;
    target.layoutSeerBar = null;
    target.seekBarAdjuster = null;
    target.textPercent = null;
    target.relativeOriginal = null;
    target.imageOrigin = null;
    target.loadingEffect = null;
    target.linearListEffects = null;
  }
}
