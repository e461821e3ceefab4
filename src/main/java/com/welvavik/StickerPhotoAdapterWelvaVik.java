/*
 * Feeds a grid of sticker thumbnails from a single ListSticker, with one cell per image in its
 * category folder. getView reuses rows through a ViewHolder, builds each cell's image URL from the
 * cached folder and its position, and colours the cell background. It then loads the image through
 * ExtraUtils and fades it in once the bitmap arrives.
 */
package com.welvavik;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bazooka.networklibs.core.model.ListSticker;

import java.util.Locale;

import mylibsutil.myinterface.IOnResourceReady;
import mylibsutil.util.ExtraUtils;

public class StickerPhotoAdapterWelvaVik extends BaseAdapter {

    private static final String TAG = StickerPhotoAdapterWelvaVik.class.getSimpleName();
    private LayoutInflater inflater;
    private Activity context;
    private ListSticker mData = null;
    /**
     * Cached once in the constructor, so getCount stays fixed even if the list later reports a
     * different total.
     */
    private int mSizeData = 0;
    private String mCategory;

    private String[] mColorItems;

    /**
     * listSticker must be non-null, since its total count and folder are read here once; later
     * changes to it are not picked up.
     */
    public StickerPhotoAdapterWelvaVik(Activity context, ListSticker listSticker, String[] colorItems) {
        this.context = context;
        mData = listSticker;
        mColorItems = colorItems;

        inflater = LayoutInflater.from(context);
        mSizeData = mData.getTotalImage();
        mCategory = mData.getFolder();
    }


    @Override
    public int getCount() {
        return mSizeData;
    }


    @Override
    public ListSticker getItem(int position) {
        // Every position returns the same list, because cells differ only by their index into the
        // folder.
        return mData;
    }


    @Override
    public long getItemId(int position) {
        // All ids are 0, so ids cannot tell cells apart.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Only newly inflated views are sized; recycled views keep their holder and height.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lib_sticker_item_photo, parent, false);
            ViewHolder holder = new ViewHolder();

            holder.imgSticker = (ImageView) convertView.findViewById(R.id.image_sticker);

            resizeImage(holder.imgSticker);

            convertView.setTag(holder);
        }

        // Sticker images are numbered from 1 inside each category folder
        final String url = String.format(Locale.getDefault(), "http://203.0.113.64/App/PhotoEditor/Stickers/%s/image_%d.png",
                mCategory, position + 1);
        final ViewHolder holder = (ViewHolder) convertView.getTag();


        // mColorItems needs at least two entries: even positions take the first and odd positions
        // the second, giving alternating backgrounds.
        if (mColorItems != null) {
            String color = position % 2 == 0 ? mColorItems[0] : mColorItems[1];
            holder.imgSticker.setBackgroundColor(Color.parseColor(color));
        }


        // Loading runs on every bind, including for recycled views, and the fade plays only after
        // a bitmap arrives; a failed load leaves the view as it is.
        ExtraUtils.displayImage(context, holder.imgSticker, url, new IOnResourceReady() {
            @Override
            public void OnResourceReady(final Bitmap bitmap) {
                holder.imgSticker.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in_lib_sticker));
            }

            @Override
            public void onLoadFailed() {
            }
        });


        return convertView;
    }


    private static class ViewHolder {
        private ImageView imgSticker;
    }


    /**
     * Only the height is set, and the width is left to the grid. For example, with 3 columns, a
     * 1080px screen and 4dp = 11px, the height is 1080/3 - 44 = 316px.
     */
    private void resizeImage(ImageView img) {
        final int padding = (int) ExtraUtils.convertDpToPixel(4.0F, context);
        img.setPadding(padding, padding, padding, padding);

        int width = ExtraUtils.getDisplayInfo(context).widthPixels;
        int split = AppConstWelvaVik.COLUMNS_GRID_STICKER;

        int w = width / split - padding * 4;

        img.getLayoutParams().height = w;
    }

}
