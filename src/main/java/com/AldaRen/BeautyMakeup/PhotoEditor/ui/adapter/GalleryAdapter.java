/*
 * Grid adapter for image files. Each cell is center-cropped, its height is the screen width
 * divided by AppConst.COLUMNS_GRID_GALLERY, and it fades in once the bitmap for its absolute path
 * is ready. The row count is fixed when the adapter is built.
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

import java.io.File;
import java.util.List;

import mylibsutil.myinterface.IOnResourceReady;
import mylibsutil.util.ExtraUtils;

public class GalleryAdapter extends BaseAdapter {
	private final static String TAG  = "GalleryAdapter";
	private Activity mContext;
	private List<File> data;
	private LayoutInflater inflater;
	/**
	 * getCount returns this constructor-time size, so changes to the list afterwards do not change
	 * the number of cells.
	 */
	private int mSizeData = 0;

	public GalleryAdapter(Activity context, List<File> arrayData) {
		mContext = context;
		data = arrayData;
		mSizeData = data.size();
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mSizeData;
	}

	@Override
	public File getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = inflater.inflate(R.layout.item_sticker_photo, viewGroup, false);
			ViewHolder viewHolder = new ViewHolder();

			viewHolder.imgPhoto = (ImageView) view.findViewById(R.id.image_sticker);
			viewHolder.imgPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Sizing happens only on inflation; recycled cells keep the height set here.
			resizeImage(viewHolder.imgPhoto);

			view.setTag(viewHolder);
		}
		ViewHolder holder = (ViewHolder)view.getTag();


		// The fade-in starts only from the ready callback, so a cell animates after its bitmap
		// arrives rather than at bind time.
		ExtraUtils.displayImage(mContext, holder.imgPhoto, data.get(position).getAbsolutePath(), new IOnResourceReady() {
			@Override
			public void OnResourceReady(Bitmap bitmap) {
				holder.imgPhoto.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
			}

			@Override
			public void onLoadFailed() {

			}
		});
		return view;
	}

	private void resizeImage(ImageView img){
		// For example, with a 1080 px wide screen and 3 columns, each cell is 360 px high.
		img.getLayoutParams().height = ExtraUtils.getDisplayInfo(mContext).widthPixels / AppConst.COLUMNS_GRID_GALLERY;
	}

	private static class ViewHolder {
		private ImageView imgPhoto;
	}
}
