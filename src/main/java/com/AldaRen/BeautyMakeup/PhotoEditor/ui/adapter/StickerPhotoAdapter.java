/*
 * Supplies a grid of sticker thumbnails for one ListSticker category, one cell per image. The
 * constructor takes the sticker set at once and reads its image count and folder name, so a null
 * set fails there. getView builds each cell's address from the folder and a 1-based index and
 * loads it through ExtraUtils.displayImage, which fades the image in once it is ready.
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
import com.bazooka.networklibs.core.model.ListSticker;

import java.util.Locale;

import mylibsutil.myinterface.IOnResourceReady;
import mylibsutil.util.ExtraUtils;

/**
 * The class adapter
 *
 */
public class StickerPhotoAdapter extends BaseAdapter {
    private static final String TAG = "StickerPhotoAdapter";
    private Activity          context;
    private LayoutInflater    inflater;
    private ListSticker       mData       = null;
    private int mSizeData = 0;
    private String  mCategory;

    public StickerPhotoAdapter(Activity context, ListSticker listSticker) {
        this.context = context;
        this.mData = listSticker;
        inflater = LayoutInflater.from(context);
        mSizeData = mData.getTotalImage();
        mCategory = mData.getFolder();
    }

    @Override
    public int getCount() {
        // Fixed at construction; the adapter has no way to swap in a new sticker set.
        return mSizeData;
    }

    @Override
    public ListSticker getItem(int position) {
        // The whole ListSticker is returned for any position; callers use the index to pick an
        // image.
        return mData;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Only new views are inflated, sized and tagged with a holder; reused ones already carry
        // their holder.
        if(view == null){
            view = inflater.inflate(R.layout.item_sticker_photo, viewGroup, false);
            ViewHolder holder = new ViewHolder();
            holder.imgSticker = (ImageView) view.findViewById(R.id.image_sticker);
            resizeImage(holder.imgSticker);
            view.setTag(holder);
        }

        // Index is position + 1, so the first cell loads sticker 1 of the folder.
        String imageSticker = String.format(Locale.getDefault(),AppConst.URL_IMAGE_STICKER,mCategory, position + 1);
        final ViewHolder holder = (ViewHolder) view.getTag();
        ExtraUtils.displayImage(context, holder.imgSticker, imageSticker, new IOnResourceReady() {
            @Override
            public void OnResourceReady(Bitmap bitmap) {
                holder.imgSticker.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
            }

            @Override
            public void onLoadFailed() {
            }
        });
        return view;
    }

    private static class ViewHolder {
        private ImageView imgSticker;
    }

    // Resize lại cho tốt theo các kích thước khác nhau
    private void resizeImage(ImageView img) {
        // A 4 dp inset, converted to pixels, on every side of the image.
        int padding = (int) ExtraUtils.convertDpToPixel(4, context);
        img.setPadding(padding, padding, padding, padding);
        // Cell height is one column's share of the screen width minus four paddings. For example,
        // 720 px over 3 columns with padding 6 gives 240 - 24 = 216.
        img.getLayoutParams().height = (ExtraUtils.getDisplayInfo(context).widthPixels / AppConst.COLUMNS_GRID_STICKER) - padding * 4;
    }
}
