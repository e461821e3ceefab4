/*
 * Wraps a CropImageView that is set up from the fragment's arguments and hands each finished crop
 * to the host activity when the host implements OnCropListener. On attach it registers itself as
 * the current fragment of a CropActivity host. Options set before the view exists are kept in
 * mOptions and applied in onCreateView.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.crop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.CropActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

/**
 * Holds the crop view for one preset; the cropped bitmap goes to the host's OnCropListener.
 * Preset and picture are kept in the arguments, so a restored fragment shows the same picture.
 */
public class CropFragment extends Fragment {

    private static final String KEY_PRESET = "KEY_PRESET";
    private static final String KEY_URI = "KEY_URI";

    public CropImageView mCropImageView;
    private CropImageViewOptions mOptions;

    /**
     * The framework recreates fragments through this empty constructor; the preset and uri come
     * back from the saved arguments.
     */
    public CropFragment() {
    }

    @SuppressLint("ValidFragment")
    public CropFragment(CropActivity activity, CropPreset preset, Uri uri) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_PRESET, preset);
        bundle.putParcelable(KEY_URI, uri);
        setArguments(bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof CropActivity) {
            ((CropActivity) activity).setCurrentFragment(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCropImageView = new CropImageView(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The CIRCULAR preset switches to an oval crop window; other presets keep the view's
            // default shape.
            if (bundle.getSerializable(KEY_PRESET) == CropPreset.CIRCULAR) {
                mCropImageView.setCropShape(CropImageView.CropShape.OVAL);
            }
            Uri uri = bundle.getParcelable(KEY_URI);
            if (uri != null) {
                // Loads the picture asynchronously; without a uri the view stays empty.
                mCropImageView.setImageUriAsync(uri);
            }
        }
        mCropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, Bitmap bitmap) {
                // The host is checked when the crop completes, so a host without OnCropListener
                // drops the bitmap.
                if (getActivity() instanceof OnCropListener) {
                    ((OnCropListener) getActivity()).OnCropComplete(bitmap);
                }
            }
        });
        // Applies options that were set before the view existed.
        if (mOptions != null) {
            setCropImageViewOptions(mOptions);
        }
        return mCropImageView;
    }

    public void setCropImageViewOptions(CropImageViewOptions options) {
        mOptions = options;
        if (mCropImageView != null) {
            // A fixed ratio such as (16, 9) locks the crop window to that shape; otherwise it can
            // be resized freely.
            if (options.fixAspectRatio) {
                mCropImageView.setAspectRatio(options.aspectRatio.first, options.aspectRatio.second);
            } else {
                mCropImageView.setFixedAspectRatio(false);
            }
        }
    }
}
