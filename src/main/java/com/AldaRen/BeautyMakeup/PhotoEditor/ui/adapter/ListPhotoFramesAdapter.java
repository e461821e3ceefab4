/*
 * Supplies a grid of photo-frame thumbnails, one cell per image in a PhotoFrames set. setData must
 * run before the adapter is shown: it stores the set, its image count and its folder name, and
 * getView reads all three. getView builds each cell's thumbnail address from the folder and the
 * cell's 1-based index, then hands it to ExtraUtils.displayImage, which fades the image in once it
 * is ready.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.bazooka.networklibs.core.model.PhotoFrames;

import java.util.Locale;

import mylibsutil.myinterface.IOnResourceReady;
import mylibsutil.util.ExtraUtils;

public class ListPhotoFramesAdapter extends BaseAdapter {
    private static final String TAG = "ListPhotoFramesAdapter";
    private Activity mContext;
    private LayoutInflater inflater;
    private PhotoFrames mData   = null;
    private int         mSizeData = 0;
    private String mCategory;

    public ListPhotoFramesAdapter(Activity context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public void setData(PhotoFrames data) {
        mData = data;
        // getCount returns this value, so the grid shows nothing until setData runs; a null
        // argument throws here.
        mSizeData = mData.getTotalImage();
        mCategory = mData.getFolder();
    }

    @Override
    public int getCount() {
        return mSizeData;
    }

    @Override
    public PhotoFrames getItem(int position) {
        // Every position returns the same whole PhotoFrames set; cells differ only by index.
        return mData;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Sizing and holder setup happen only on first inflation; recycled views keep their holder
        // and height.
        if (view == null) {
            view = inflater.inflate(R.layout.item_sticker_photo, viewGroup, false);
            ViewHolder holder = new ViewHolder();
            holder.imgPhotoFrame = (ImageView) view.findViewById(R.id.image_sticker);
            resizeImage(holder.imgPhotoFrame);
            view.setTag(holder);
        }
        // Position 0 asks for image 1, so indices run from 1 to getTotalImage().
        String imageFrame = String.format(Locale.getDefault(),AppConst.ULR_PHOTO_FRAME_THUMB,mCategory, position + 1);
        final ViewHolder holder = (ViewHolder) view.getTag();
        ExtraUtils.displayImage(mContext, holder.imgPhotoFrame, imageFrame, new IOnResourceReady() {
            @Override
            public void OnResourceReady(Bitmap bitmap) {
                holder.imgPhotoFrame.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
            }

            @Override
            public void onLoadFailed() {

            }
        });
        return view;
    }

    private static class ViewHolder {
        private ImageView imgPhotoFrame;
    }

    // Resize lại cho tốt theo các kích thước khác nhau
    private void resizeImage(ImageView img) {
        // Padding of 4 dp, in pixels, on every side.
        int padding = (int) ExtraUtils.convertDpToPixel(4, mContext);
        img.setPadding(padding, padding, padding, padding);
        // Makes the cell height fit one column. If widthPixels were 1080 with 4 columns and
        // padding 8, height = 270 - 32 = 238.
        img.getLayoutParams().height = (ExtraUtils.getDisplayInfo(mContext).widthPixels / AppConst.COLUMNS_GRID_FRAME) - padding * 4;
    }
}
