/*
 * Runs the filter-picker panel of the photo editor. findID sizes a strip to 12% of screen height,
 * and loadFilter inflates one thumbnail item per file in assets/filter inside doBackGround,
 * attaching the finished row in onCompleted. Tapping an item moves the check icon to it and
 * reports its 1-based index to onListFilter, which the constructor sets to the activity. The seek
 * bar sends alpha values to rectangleFilter, and apply, cancel, original and back delegate to it
 * as well, so setRectangleFilter must run before any of these or updateProgress, which use it
 * without a null check.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import base.libs.andengine.ConfigScreen;

import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.PhotoEditorActivity;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnListFilter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;

import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.myinterface.IHandler;
import mylibsutil.myinterface.OnCustomClickListener;
import mylibsutil.util.UtilLib;

/**
 * One instance listens to the alpha seek bar and to the scaled-touch taps on cancel, apply and
 * original, all routed through OnCustomClick.
 */
public class ListFilter implements SeekBar.OnSeekBarChangeListener, OnCustomClickListener {
    private RelativeLayout layoutListFilter;
    private LinearLayout layoutSeekBar;
    /**
     * Item that currently shows the check icon; null means no filter item is checked, as after
     * start or after tapping original.
     */
    private RelativeLayout itemFilterSelected = null;
    /**
     * Item that was checked at the last apply; filterCancel restores the check icon to it.
     */
    private RelativeLayout itemFilterSelectedTmp = null;

    private TextView txtAlphaFilter, txtTitleAlphaFilter;
    private ImageView bgOriginFilter;
    private LinearLayout listFilter;
    private ProgressBar loadingListFilter;
    private ImageView filterCancel, filterApply;
    private RelativeLayout filterOriginal;
    private SeekBar seekBarAlphaFilter;
    private PhotoEditorActivity photoEditorActivity;
    private OnListFilter onListFilter;
    private RectangleFilter rectangleFilter;
    private int heightListFilter, heightLayoutItem, widthLayoutItem;
    /**
     * Share of ConfigScreen.SCREENHEIGHT used for the strip height in findID.
     */
    private float PERCENT_HEIGHT_LIST_FILTER = 12;//12%

    public ListFilter(PhotoEditorActivity photoEditorActivity, View mainView) {
        this.photoEditorActivity = photoEditorActivity;
        // The activity is registered here as the receiver of item taps; setOnListFilter can
        // replace it later.
        setOnListFilter(photoEditorActivity);
        findID(mainView);
    }

    /**
     * Each call also runs loadFilter, which appends a new row of items to listFilter.
     */
    public void findID(View mView) {
        layoutListFilter = (RelativeLayout) mView.findViewById(R.id.layoutListFilter);
        // swallow clicks so they don't reach the views underneath
        layoutListFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        layoutSeekBar = (LinearLayout) mView.findViewById(R.id.layoutSeekBar);
        txtAlphaFilter = (TextView) mView.findViewById(R.id.txtAlphaFilter);
        txtTitleAlphaFilter = (TextView) mView.findViewById(R.id.txtTitleAlphaFilter);
        listFilter = (LinearLayout) mView.findViewById(R.id.listFilter);
        loadingListFilter = (ProgressBar) mView.findViewById(R.id.loadingListFilter);

        filterCancel = (ImageView) mView.findViewById(R.id.filterCancel);
        filterApply = (ImageView) mView.findViewById(R.id.filterApply);
        // Taps on these views reach OnCustomClick below, which switches on the view id.
        UtilLib.getInstance().setOnCustomTouchViewScale(filterCancel, this);
        UtilLib.getInstance().setOnCustomTouchViewScale(filterApply, this);

        filterOriginal = (RelativeLayout) mView.findViewById(R.id.filterOriginal);
        bgOriginFilter = (ImageView) filterOriginal.findViewById(R.id.bgOriginFilter);
        UtilLib.getInstance().setOnCustomTouchViewScale(filterOriginal, this);

        seekBarAlphaFilter = (SeekBar) mView.findViewById(R.id.seekBarAlphaFilter);
        seekBarAlphaFilter.setOnSeekBarChangeListener(this);

        // Example: SCREENHEIGHT 1920 gives 1920 / 100 * 12 = 230.4, truncated to 230 px.
        heightListFilter = (int) ((ConfigScreen.SCREENHEIGHT / 100.0f) * PERCENT_HEIGHT_LIST_FILTER);
        listFilter.getLayoutParams().height = heightListFilter;
        heightLayoutItem = heightListFilter;
        // Items keep a 4:5 width-to-height ratio, so a 230 px strip gives items 230 / 10 * 8 = 184
        // px wide.
        widthLayoutItem = (int) ((heightListFilter / 10.0f) * 8);
        filterOriginal.getLayoutParams().width = widthLayoutItem;
        filterOriginal.getLayoutParams().height = heightLayoutItem;
        loadFilter();
    }

    private void loadFilter() {

        // The row is built in onDoBackGround and attached only in onCompleted, so listFilter gets
        // all items in a single addView after the spinner is hidden.
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
            // Holds the built row between the two callbacks; it stays null until onDoBackGround
            // has run.
            LinearLayout mLinearLayout;
            @Override
            public void onDoBackGround(boolean iDoWorkCancel) {
                // Zero when listing fails, which leaves an empty row.
                int totalFilters = getTotalFilter();
                mLinearLayout = (LinearLayout) View.inflate(photoEditorActivity, R.layout.layout_linearlayout, null);
                for (int i = 0; i < totalFilters; i++) {
                    RelativeLayout mRelativeLayout = (RelativeLayout) View.inflate(photoEditorActivity, R.layout.item_filter_mainactivity, null);
                    // Indices start at 1 to match the asset names filter1.jpg, filter2.jpg and so
                    // on that displayFilter loads.
                    setOnClickFilter(mRelativeLayout,i +1);
                    mLinearLayout.addView(mRelativeLayout);
                    displayFilter( mRelativeLayout,i+1);
                }
            }

            @Override
            public void onCompleted() {
                // The spinner is set to GONE first, then given the fade_out animation.
                loadingListFilter.setVisibility(View.GONE);
                Animation mAnimation = AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_out);
                loadingListFilter.startAnimation(mAnimation);
                listFilter.addView(mLinearLayout);
                mAnimation = AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_in);
                listFilter.startAnimation(mAnimation);
            }
        });
    }

    /**
     * Posts the work through handlerDoWork, then lets Glide decode the asset at full size; sizing
     * happens only in onResourceReady, so an item's layout params stay at their inflated values
     * until its image arrives.
     */
    private void displayFilter(final RelativeLayout mRelativeLayout,final int index) {
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                final ImageView image_frame = (ImageView) mRelativeLayout.findViewById(R.id.image_frame);
                final ImageView image_selected = (ImageView) mRelativeLayout.findViewById(R.id.image_selected);
                final ImageView image_icon_check = (ImageView) mRelativeLayout.findViewById(R.id.image_icon_check);
                Glide.with(photoEditorActivity)
                        .load(Uri.parse("file:///android_asset/filter/filter" + index + ".jpg"))
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                // Scaled to a heightLayoutItem square even though the frame is
                                // narrower; the frame view decides how the extra width is shown.
                                Bitmap bitmapTmp =  UtilLib.getInstance().getResizedBitmap(bitmap, heightLayoutItem, heightLayoutItem);
                                image_frame.getLayoutParams().width = widthLayoutItem;
                                image_frame.getLayoutParams().height = heightLayoutItem;
                                image_frame.setImageBitmap(bitmapTmp);
                                image_selected.getLayoutParams().width = widthLayoutItem;
                                image_selected.getLayoutParams().height = heightLayoutItem;
                                mRelativeLayout.getLayoutParams().width = widthLayoutItem;
                                mRelativeLayout.getLayoutParams().height = heightLayoutItem;
                                // The check icon is a square a quarter of the item width, e.g. 184
                                // / 100 * 25 = 46 px.
                                final int pWHIconCheck = (int) ((widthLayoutItem / 100.0f) * 25);
                                image_icon_check.getLayoutParams().width = pWHIconCheck;
                                image_icon_check.getLayoutParams().height = pWHIconCheck;
                                // Hidden until the item is tapped.
                                image_icon_check.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                            }
                        });
            }
        });
    }

    /**
     * Tapping the item that is already checked matches neither branch, so the listener is not
     * called again for it.
     */
    private void setOnClickFilter(final RelativeLayout mRelativeLayout, final int index) {
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilLib.getInstance().handlerDoWork(new IHandler() {
                    @Override
                    public void doWork() {
                        // First selection since start or since original: only the new icon needs
                        // showing.
                        if (itemFilterSelected == null) {
                            itemFilterSelected = mRelativeLayout;
                            ImageView image_icon_check = (ImageView) itemFilterSelected.findViewById(R.id.image_icon_check);
                            image_icon_check.setVisibility(View.VISIBLE);
                            if (onListFilter != null)
                                onListFilter.OnItemFilterClick(index);
                        } else if (itemFilterSelected != mRelativeLayout) {
                            ImageView image_icon_check = (ImageView) itemFilterSelected.findViewById(R.id.image_icon_check);
                            image_icon_check.setVisibility(View.GONE);
                            itemFilterSelected = mRelativeLayout;
                            image_icon_check = (ImageView) itemFilterSelected.findViewById(R.id.image_icon_check);
                            image_icon_check.setVisibility(View.VISIBLE);
                            if (onListFilter != null)
                                onListFilter.OnItemFilterClick(index);
                        }
                    }
                });
            }
        });
    }

    /**
     * Set true once and never reset, so showLayoutSeekBar reveals the alpha controls at most once
     * per instance.
     */
    boolean isShowLayoutSeekbar=false;
    public void showLayoutSeekBar(){
        if(seekBarAlphaFilter.getVisibility()==View.GONE && !isShowLayoutSeekbar){
            seekBarAlphaFilter.setVisibility(View.VISIBLE);
            txtTitleAlphaFilter.setVisibility(View.VISIBLE);
            isShowLayoutSeekbar=true;
        }
    }


    /**
     * Counts every entry in assets/filter, whatever its name, so the count must match the
     * filterN.jpg files.
     */
    private int getTotalFilter() {
        String filterDir = "filter";
        int nFilter = 0;
        try {
            String[] fileArrName = photoEditorActivity.getAssets().list(filterDir);
            nFilter = fileArrName.length;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return nFilter;
    }

    /**
     * Skipped when the panel already has the requested visibility, so repeated calls do not
     * restart the fade.
     */
    public void setVisibleLayout(final int visible) {
        if (layoutListFilter != null && layoutListFilter.getVisibility() != visible) {
            UtilLib.getInstance().handlerDoWork(new IHandler() {
                @Override
                public void doWork() {
                    layoutListFilter.setVisibility(visible);
                    if (visible == View.VISIBLE) {
                        layoutListFilter.startAnimation(AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_in));

                        if(rectangleFilter!=null){
                            rectangleFilter.setAlphaCurrent(rectangleFilter.getAlphaCurrent());
                            // SeekBar calls onProgressChanged when the value actually changes,
                            // which sends the same alpha back to rectangleFilter.
                            seekBarAlphaFilter.setProgress(rectangleFilter.getAlphaCurrent());
                            // Alpha controls are shown only when rectangleFilter reports a current
                            // photo, i.e. a filter is in effect.
                            if(rectangleFilter.getPhotoCurrent()!=null){
                                seekBarAlphaFilter.setVisibility(View.VISIBLE);
                                txtTitleAlphaFilter.setVisibility(View.VISIBLE);
                            }else{
                                seekBarAlphaFilter.setVisibility(View.GONE);
                                txtTitleAlphaFilter.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        }
    }

    public void setOnListFilter(OnListFilter onListFilter) {
        this.onListFilter = onListFilter;
    }

    public void setRectangleFilter(RectangleFilter rectangleFilter) {
        this.rectangleFilter = rectangleFilter;
    }

    /**
     * Syncs the bar and label to rectangleFilter's stored alpha, e.g. 70 gives the label "70 %",
     * and makes sure the controls are visible.
     */
    public void updateProgress() {
        if (seekBarAlphaFilter != null) {
            seekBarAlphaFilter.setProgress(rectangleFilter.getAlphaCurrent());
            txtAlphaFilter.setText(rectangleFilter.getAlphaCurrent() + " %");

            if(seekBarAlphaFilter.getVisibility()==View.GONE){
                seekBarAlphaFilter.setVisibility(View.VISIBLE);
                txtTitleAlphaFilter.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (rectangleFilter != null) {
            rectangleFilter.updateAlpha(progress);
            txtAlphaFilter.setText(progress + " %");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void OnCustomClick(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.filterCancel:
                filterCancel();
                break;
            case R.id.filterApply:
                // Remembers the applied item so a later cancel can return the check icon to it.
                itemFilterSelectedTmp = itemFilterSelected;
                setVisibleLayout(View.GONE);
                rectangleFilter.filterApply();
                // Restores the top toolbar that the panel replaced.
                photoEditorActivity.getToolsTop().setVisibleLayoutTopPhotoEditor(View.VISIBLE);
                break;
            // Clears the selection so the next tap on any item counts as new;
            // itemFilterSelectedTmp is left unchanged, so cancel still returns to the last applied
            // item.
            case R.id.filterOriginal:
                if (itemFilterSelected != null) {
                    ImageView image_icon_check = (ImageView) itemFilterSelected.findViewById(R.id.image_icon_check);
                    image_icon_check.setVisibility(View.GONE);
                }
                itemFilterSelected=null;
                seekBarAlphaFilter.setVisibility(View.GONE);
                txtTitleAlphaFilter.setVisibility(View.GONE);
                rectangleFilter.filterOriginal();
                break;
        }
    }

    /**
     * Example: A was applied, then B was tapped; cancel hides B's check, points itemFilterSelected
     * back at A and shows A's check before rectangleFilter reverts and the panel hides.
     */
    private void filterCancel() {
        if (itemFilterSelected != null) {
            ImageView image_icon_check = (ImageView) itemFilterSelected.findViewById(R.id.image_icon_check);
            image_icon_check.setVisibility(View.GONE);
        }
        // itemFilterSelected becomes the applied item again, or none, so the next tap compares
        // against it.
        itemFilterSelected = itemFilterSelectedTmp;
        if (itemFilterSelected != null) {
            ImageView image_icon_check = (ImageView) itemFilterSelected.findViewById(R.id.image_icon_check);
            image_icon_check.setVisibility(View.VISIBLE);
        }
        rectangleFilter.filterCancel();
        setVisibleLayout(View.GONE);
        photoEditorActivity.getToolsTop().setVisibleLayoutTopPhotoEditor(View.VISIBLE);
    }

    /**
     * Only bitmaps wider than an item are scaled down, keeping their aspect ratio; a null bitmap
     * takes the else branch and clears the image.
     */
    public void setBackgroundForBgItemOrigin(final Bitmap bitmap) {
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                if (bitmap != null && bitmap.getWidth() > widthLayoutItem) {
                    // Example: a 1000x1500 bitmap with 184 px items gives 184 * 1500 / 1000 = 276
                    // px height.
                    int heightTmp = (widthLayoutItem * bitmap.getHeight()) / bitmap.getWidth();
                    bgOriginFilter.setImageBitmap(UtilLib.getInstance().getResizedBitmap(bitmap, heightTmp, widthLayoutItem));
                } else {
                    bgOriginFilter.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Back acts as cancel and consumes the event only while the panel is visible; otherwise it
     * returns false so the caller handles it.
     */
    public boolean onBackPressed() {
        if (layoutListFilter.getVisibility() == View.VISIBLE) {
            filterCancel();
            return true;
        }
        return false;
    }
}
