/*
 * Builds a horizontal row of grid-layout thumbnails from the app's assets for one grid style and
 * tracks which one is selected. On a background task, loadLayout counts the files under
 * layout/<indexGridStyle>/ and inflates one item per file. Each image is loaded through Glide by
 * way of the UtilLib handler, and the finished row is attached to listLayout only once loading
 * completes. The selected item is held in itemLayoutSelected and tinted red, while items that are
 * no longer selected are tinted white. Taps report a 1-based layout index to the OnListLayout
 * listener, which is the activity, and cancel, apply and the back key hide the panel and bring
 * back the top toolbar.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import base.libs.andengine.ConfigScreen;

import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.PhotoEditorActivity;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnListLayout;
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

public class ListLayout implements OnCustomClickListener {
    private LinearLayout listLayout;
    private PhotoEditorActivity photoEditorActivity;

    /**
     * Set to the first inflated item while loading, so the first layout starts out selected; it is
     * only tinted once setVisibleLayout runs.
     */
    private RelativeLayout itemLayoutSelected = null;
    private ImageView layoutCancel;
    private ImageView layoutApply;
    private ProgressBar loadingListLayout;

    private RelativeLayout layoutListLayout;

    private float PERCENT_HEIGHT_LIST_LAYOUT = 12.0f;
    /**
     * Strip height in pixels; each thumbnail uses 70% of it.
     */
    private int heightListLayout;

    private OnListLayout onListLayout;

    /**
     * Names the asset subfolder to list and load from; a style of 3 reads layout/3/.
     */
    private int indexGridStyle = -1;
    private int heightLayoutItem, widthLayoutItem;

    /**
     * The style index must be stored before findID, because findID starts loading and the
     * background task reads indexGridStyle.
     */
    public ListLayout(PhotoEditorActivity photoEditorActivity, View mainView, int indexGridStyle) {
        this.photoEditorActivity = photoEditorActivity;
        this.indexGridStyle = indexGridStyle;
        setOnListLayout(photoEditorActivity);
        findID(mainView);
    }

    /**
     * Find Layout ID
     */
    public void findID(View mView) {
        layoutListLayout = (RelativeLayout) mView.findViewById(R.id.layoutListLayout);
        // The empty listener makes the panel clickable, so taps on its background are consumed
        // there instead of reaching the views behind it.
        layoutListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        listLayout = (LinearLayout) mView.findViewById(R.id.listLayout);
        loadingListLayout = (ProgressBar) mView.findViewById(R.id.loadingListLayout);

        layoutCancel = (ImageView) mView.findViewById(R.id.layoutCancel);
        layoutApply = (ImageView) mView.findViewById(R.id.layoutApply);
        UtilLib.getInstance().setOnCustomTouchViewScale(layoutCancel, this);
        UtilLib.getInstance().setOnCustomTouchViewScale(layoutApply, this);

        heightListLayout = (int) ((ConfigScreen.SCREENHEIGHT / 100f) * PERCENT_HEIGHT_LIST_LAYOUT);
        listLayout.getLayoutParams().height = heightListLayout;
        // Items are square at 70% of the strip height. Example: a strip of 230 gives (230 / 100) *
        // 70 = 161 pixels for both width and height.
        heightLayoutItem = (int) ((heightListLayout / 100f) * 70);
        widthLayoutItem = heightLayoutItem;

        // Loading starts as soon as the views are found, so the spinner shows until onCompleted
        // replaces it with the row.
        loadLayout();
    }

    /**
     * Load Layout
     */
    private void loadLayout() {
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
            // Holds the row built in the background step until onCompleted attaches it to the
            // visible hierarchy.
            LinearLayout mLinearLayout;

            @Override
            public void onDoBackGround(boolean isCancelled) {
                int totalLayouts = getTotalLayouts();
                mLinearLayout = (LinearLayout) View.inflate(photoEditorActivity, R.layout.layout_linearlayout, null);
                // File i + 1 is loaded for loop index i, so the assets must be named 1.png to
                // N.png, where N is the number of entries in the folder.
                for (int i = 0; i < totalLayouts; i++) {
                    final RelativeLayout mRelativeLayout = (RelativeLayout) View.inflate(photoEditorActivity, R.layout.item_list_layout, null);

                    if (itemLayoutSelected == null) {
                        itemLayoutSelected = mRelativeLayout;
                    }

                    // The click handler and the image load both receive the 1-based index, so a
                    // tap reports the same number as the file it shows.
                    setOnClickLayout(mRelativeLayout, i + 1);
                    mLinearLayout.addView(mRelativeLayout);
                    displayLayouts(mRelativeLayout, i + 1);

                }
            }

            @Override
            public void onCompleted() {
                // The spinner is hidden first, and then the inflated row is added and faded in.
                loadingListLayout.setVisibility(View.GONE);
                Animation mAnimation = AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_out);
                loadingListLayout.startAnimation(mAnimation);

                listLayout.addView(mLinearLayout);
                mAnimation = AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_in);
                listLayout.startAnimation(mAnimation);
            }
        });
    }

    /**
     * Display Layouts
     */
    private void displayLayouts(final RelativeLayout mRelativeLayout, final int index) {
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                final ImageView imageLayout = (ImageView) mRelativeLayout.findViewById(R.id.imageLayout);
                String path = "file:///android_asset/layout/" + indexGridStyle + "/" + index + ".png";
                Log.e("TAG", "displayLayouts path = " + path);
                Glide.with(photoEditorActivity).load(Uri.parse(path))
                        .asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                // The image is scaled to a heightLayoutItem square, and the view's
                                // size is set to match, whatever the size of the source asset.
                                Bitmap resizedBitmap = UtilLib.getInstance().getResizedBitmap(bitmap, heightLayoutItem, heightLayoutItem);

                                imageLayout.getLayoutParams().width = widthLayoutItem;
                                imageLayout.getLayoutParams().height = heightLayoutItem;

                                imageLayout.setImageBitmap(resizedBitmap);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // Defers to SimpleTarget, which leaves the item without an image.
                                super.onLoadFailed(e, errorDrawable);
                            }
                        });
            }
        });
    }

    /**
     * setOnClick Filter
     */
    private void setOnClickLayout(final RelativeLayout mRelativeLayout, final int index) {
        mRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilLib.getInstance().handlerDoWork(new IHandler() {
                    @Override
                    public void doWork() {
                        ImageView imageLayout;
                        // Tapping the item that is already selected does nothing and sends no
                        // callback.
                        if (itemLayoutSelected != mRelativeLayout) {

                            if (itemLayoutSelected == null) {
                                itemLayoutSelected = mRelativeLayout;

                                imageLayout = (ImageView) itemLayoutSelected.findViewById(R.id.imageLayout);
                                setColorForItemSelect(imageLayout, Color.RED);

                                if (onListLayout != null) {
                                    onListLayout.OnItemLayoutClick(index);
                                }
                            } else {
                                imageLayout = (ImageView) itemLayoutSelected.findViewById(R.id.imageLayout);
                                // The old selection is tinted white before the new item becomes
                                // selected, so only one item is red at a time.
                                setColorForItemSelect(imageLayout, Color.WHITE);

                                itemLayoutSelected = mRelativeLayout;

                                imageLayout = (ImageView) itemLayoutSelected.findViewById(R.id.imageLayout);
                                setColorForItemSelect(imageLayout, Color.RED);

                                if (onListLayout != null) {
                                    // The listener receives the 1-based index of the newly
                                    // selected layout.
                                    onListLayout.OnItemLayoutClick(index);
                                }
                            }

                        }
                    }
                });
            }
        });
    }

    /**
     * setColor for ItemFilter Select
     */
    private void setColorForItemSelect(ImageView imageLayout, int color) {
        if (imageLayout != null) {
            Drawable myIcon = imageLayout.getDrawable();
            if (myIcon != null) {
                // SRC_ATOP paints the color only over the drawable's opaque pixels, tinting the
                // thumbnail but not its transparent areas.
                myIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                imageLayout.setImageDrawable(myIcon);
            }
        }
    }

    /**
     * Get Total Layouts
     */
    private int getTotalLayouts() {
        int totalLayouts = 0;
        String path = "layout/" + indexGridStyle;
        try {
            // Counts every entry in the style folder. An IOException leaves the count at 0, so no
            // items are built and the row stays empty.
            String[] list = photoEditorActivity.getAssets().list(path);
            totalLayouts = list.length;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return totalLayouts;
    }

    /**
     * Method - Set Visible Layout
     */
    public void setVisibleLayout(final int visible) {
        if (layoutListLayout.getVisibility() != visible) {
            UtilLib.getInstance().handlerDoWork(new IHandler() {
                @Override
                public void doWork() {
                    // no item exists yet while the list is empty or still loading
                    if (itemLayoutSelected != null) {
                        ImageView imageLayout = (ImageView) itemLayoutSelected.findViewById(R.id.imageLayout);
                        // Applies the red tint again on every visibility change. An image that
                        // arrives later through setImageBitmap replaces the drawable, which drops
                        // any earlier filter.
                        setColorForItemSelect(imageLayout, Color.RED);
                    }

                    layoutListLayout.setVisibility(visible);
                    if (visible == View.VISIBLE) {
                        layoutListLayout.startAnimation(AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_in));
                    }

                }
            });
        }
    }

    @Override
    public void OnCustomClick(View v, MotionEvent event) {
        // Both buttons run layoutCancel, so each one only closes the panel; the layout index has
        // already been reported when the item was tapped.
        switch (v.getId()) {
            case R.id.layoutCancel:
                layoutCancel();
                break;

            case R.id.layoutApply:
                layoutCancel();
                break;
        }
    }

    /**
     * Method - Layout Cancel - Layout Apply
     */
    private void layoutCancel() {
        setVisibleLayout(View.GONE);
        photoEditorActivity.getToolsTop().setVisibleLayoutTopPhotoEditor(View.VISIBLE);
    }

    /**
     * Method - Check OnBackPressed
     */
    public boolean onBackPressed() {
        boolean status = false;
        // Returns true only when the visible panel was closed, which tells the caller the back
        // press was used here.
        if (layoutListLayout.getVisibility() == View.VISIBLE) {
            status = true;
            layoutCancel();
        }

        return status;
    }

    public OnListLayout getOnListLayout() {
        return onListLayout;
    }

    public void setOnListLayout(OnListLayout onListLayout) {
        this.onListLayout = onListLayout;
    }
}
