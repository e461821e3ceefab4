/*
 * Binds the five views of a LayoutEffects item from its inflated layout, and clears them again on
 * unbind. Each view is looked up by resource id and then cast to the field's type.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.effect;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.AldaRen.BeautyMakeup.PhotoEditor.R;

public class LayoutEffects$$ViewBinder<T extends LayoutEffects> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the field if the id is absent, so the layout
    // must contain all five ids.
    view = finder.findRequiredView(source, R.id.relative_root_item_effects, "field 'relativeRoot'");
    target.relativeRoot = finder.castView(view, R.id.relative_root_item_effects, "field 'relativeRoot'");
    view = finder.findRequiredView(source, R.id.gpu_image_filter, "field 'gpuImage'");
    target.gpuImage = finder.castView(view, R.id.gpu_image_filter, "field 'gpuImage'");
    view = finder.findRequiredView(source, R.id.text_item_effects, "field 'textTitleFilter'");
    target.textTitleFilter = finder.castView(view, R.id.text_item_effects, "field 'textTitleFilter'");
    view = finder.findRequiredView(source, R.id.image_lock_effect, "field 'imageLock'");
    target.imageLock = finder.castView(view, R.id.image_lock_effect, "field 'imageLock'");
    // No cast is needed here because viewSelected is declared as a plain View.
    view = finder.findRequiredView(source, R.id.viewEffectSelected, "field 'viewSelected'");
    target.viewSelected = view;
  }

  @Override
  public void unbind(T target) {
    target.relativeRoot = null;
    target.gpuImage = null;
    target.textTitleFilter = null;
    target.imageLock = null;
    target.viewSelected = null;
  }
}
