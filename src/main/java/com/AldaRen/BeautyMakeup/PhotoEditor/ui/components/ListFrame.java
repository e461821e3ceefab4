/*
 * Shows a horizontal, scrollable strip of photo-frame thumbnails for one PhotoFrames category,
 * together with cancel and apply buttons. The constructor finds the views, sizes the strip from
 * the screen height and attaches ListFrameAdapter. For each position the adapter builds a
 * thumbnail address from the category folder and a 1-based index, and sizes the image to the strip
 * height. When a thumbnail is tapped, the adapter passes the matching full-size frame address to
 * the OnListFrame listener, which is the editor activity. Cancel, apply and the back key all hide
 * the panel and bring back the activity's top toolbar.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components;

import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import base.libs.andengine.ConfigScreen;

import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.PhotoEditorActivity;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnListFrame;
import com.bazooka.networklibs.core.model.PhotoFrames;

import java.util.Locale;

import mylibsutil.myinterface.IHandler;
import mylibsutil.myinterface.IOnResourceReady;
import mylibsutil.myinterface.OnCustomClickListener;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.UtilLib;

public class ListFrame implements OnCustomClickListener {
    private RecyclerView recyclerViewListFrame;
    private PhotoEditorActivity photoEditorActivity;

    private ImageView frameCancel;
    private ImageView frameApply;
    private ProgressBar loadingListFrame;

    private RelativeLayout layoutListFrame;

    /**
     * Strip height as a percentage of ConfigScreen.SCREENHEIGHT, read once in findID.
     */
    private float PERCENT_HEIGHT_LIST_FRAME = 12.0f;

    private int widthFrameItem;
    /**
     * Set in findID and read by the adapter to size every thumbnail, so findID must run before any
     * item is bound.
     */
    private int heightListFrame;

    private OnListFrame onListFrame;

    /**
     * findID has to come before the two RecyclerView calls, because it assigns
     * recyclerViewListFrame and heightListFrame.
     */
    public ListFrame(PhotoEditorActivity photoEditorActivity, View mainView, PhotoFrames photoFrames) {
        this.photoEditorActivity = photoEditorActivity;
        // The activity itself is the listener, so every frame tap is reported straight to
        // PhotoEditorActivity.
        setOnListFrame(photoEditorActivity);
        findID(mainView);

        recyclerViewListFrame.setLayoutManager(new LinearLayoutManager(photoEditorActivity, LinearLayoutManager.HORIZONTAL, false));

        recyclerViewListFrame.setAdapter(new ListFrameAdapter(photoEditorActivity, photoFrames));
    }

    /**
     * Find Layout ID
     */
    public void findID(View mView) {
        layoutListFrame = (RelativeLayout) mView.findViewById(R.id.layoutListFrame);
        // The empty listener makes the panel clickable, so taps on its background are consumed
        // there instead of reaching the views behind it.
        layoutListFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        recyclerViewListFrame = (RecyclerView) mView.findViewById(R.id.horizontal_recycler_view);
        loadingListFrame = (ProgressBar) mView.findViewById(R.id.loadingListFrame);

        frameCancel = (ImageView) mView.findViewById(R.id.frameCancel);
        frameApply = (ImageView) mView.findViewById(R.id.frameApply);
        // Taps on both buttons are routed to OnCustomClick through UtilLib's scale-on-touch
        // helper, with this object as the listener.
        UtilLib.getInstance().setOnCustomTouchViewScale(frameCancel, this);
        UtilLib.getInstance().setOnCustomTouchViewScale(frameApply, this);

        // Example: a SCREENHEIGHT of 1920 gives (1920 / 100) * 12 = 230.4, which the int cast
        // truncates to 230 pixels.
        heightListFrame = (int) ((ConfigScreen.SCREENHEIGHT / 100f) * PERCENT_HEIGHT_LIST_FRAME);
        recyclerViewListFrame.getLayoutParams().height = heightListFrame;
    }


    /**
     * Method - Set Visible Layout
     */
    public void setVisibleLayout(final int visible) {
        // Skips the work when the panel is already in the requested state, so the fade-in does not
        // replay on a visible panel.
        if (layoutListFrame.getVisibility() != visible) {
            UtilLib.getInstance().handlerDoWork(new IHandler() {
                @Override
                public void doWork() {
                    layoutListFrame.setVisibility(visible);
                    if (visible == View.VISIBLE) {
                        layoutListFrame.startAnimation(AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_in));
                    }

                }
            });
        }
    }

    @Override
    public void OnCustomClick(View v, MotionEvent event) {
        // Both buttons run frameCancel, so each one only closes the panel; the chosen frame has
        // already been sent through OnItemFrameClick when its thumbnail was tapped.
        switch (v.getId()) {
            case R.id.frameCancel:
                frameCancel();
                break;

            case R.id.frameApply:
                frameCancel();
                break;
        }
    }

    /**
     * Method - Frame Cancel - Frame Apply
     */
    private void frameCancel() {
        // The frame panel and the top toolbar are swapped, so closing one shows the other.
        setVisibleLayout(View.GONE);
        photoEditorActivity.getToolsTop().setVisibleLayoutTopPhotoEditor(View.VISIBLE);

    }

    /**
     * Method - Check OnBackPressed
     */
    public boolean onBackPressed() {
        // Returns true only when the visible panel was closed, which tells the caller the back
        // press was used here.
        boolean status = false;
        if (layoutListFrame.getVisibility() == View.VISIBLE) {
            status = true;
            frameCancel();
        }

        return status;
    }

    public OnListFrame getOnListFrame() {
        return onListFrame;
    }

    public void setOnListFrame(OnListFrame onListFrame) {
        this.onListFrame = onListFrame;
    }

    public class ListFrameAdapter extends RecyclerView.Adapter<ListFrameAdapter.MyViewHolder> {
        private String mCategory;
        private PhotoFrames photoFrames;
        private PhotoEditorActivity photoEditorActivity;

        public ListFrameAdapter(PhotoEditorActivity photoEditorActivity, PhotoFrames photoFrames) {
            this.photoEditorActivity = photoEditorActivity;
            this.photoFrames = photoFrames;
            // The category folder is read once, and all thumbnail and frame addresses are built
            // from it.
            mCategory = photoFrames.getFolder();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_frame, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Positions are 0-based but the file names are 1-based, so position 0 loads frame1.png
            // from the category's Thumb folder.
            String url = String.format(Locale.getDefault(), "http://203.0.113.10/App/PhotoEditor/PhotoFrames/%s/Thumb/frame%d.png", mCategory, (position + 1));
            ExtraUtils.displayImage(photoEditorActivity, holder.imageThumbFrame, url, new IOnResourceReady() {
                @Override
                public void OnResourceReady(Bitmap bitmap) {
                    int newHeight = heightListFrame;
                    // The width is scaled to keep the bitmap's aspect ratio at the strip height.
                    // Example: height 230 with a 300x400 bitmap gives 230 * 300 / 400 = 172 after
                    // integer division. Multiplying before dividing avoids losing precision.
                    int newWidth = (newHeight * bitmap.getWidth() / bitmap.getHeight());
                    holder.imageThumbFrame.getLayoutParams().width = newWidth;
                    holder.imageThumbFrame.getLayoutParams().height = newHeight;
                    holder.imageThumbFrame.startAnimation(AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_in));
                }

                @Override
                public void onLoadFailed() {

                }
            });
            // The touch listener is set again on every bind, so a recycled holder always reports
            // the position it is currently showing.
            UtilLib.getInstance().setOnCustomTouchViewScale(holder.imageThumbFrame, new OnCustomClickListener() {
                @Override
                public void OnCustomClick(View v, MotionEvent event) {

                    // Same address as the thumbnail but without the Thumb folder; position 2 maps
                    // to frame3.png.
                    String urlFrame = String.format(Locale.getDefault(), "http://203.0.113.10/App/PhotoEditor/PhotoFrames/%s/frame%d.png", mCategory, position + 1);
                    if (onListFrame != null) {
                        onListFrame.OnItemFrameClick(urlFrame);
                    }

                }

            });
        }

        @Override
        public int getItemCount() {
            // The item count comes from the category's total, so indices run from 1 to
            // getTotalImage().
            return photoFrames.getTotalImage();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageThumbFrame;

            public MyViewHolder(View view) {
                super(view);
                imageThumbFrame = (ImageView) view.findViewById(R.id.image_thumb_frame);

            }
        }
    }
}
