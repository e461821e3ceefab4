/*
 * Connects the editor's top bar, a back button and a save button inside a header layout, to an
 * OnToolsTop listener; the constructor sets that listener to the activity before looking up the
 * views. The header's height is captured on its first layout pass for callers that need it.
 * setVisibleLayoutTopPhotoEditor fades the header in or out, and ToolsSticker calls it to restore
 * the header when the sticker panel closes.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.PhotoEditorActivity;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnToolsTop;

import mylibsutil.myinterface.IHandler;
import mylibsutil.myinterface.OnCustomClickListener;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.UtilLib;

public class ToolsTop implements OnCustomClickListener {
    private ImageView btnBack;
    private ImageView btnSave;

    private RelativeLayout layoutTopPhotoEditor;

    private OnToolsTop onToolsTop;

    private PhotoEditorActivity photoEditorActivity;

    /**
     * Pixel height of the header; it is 0 until the first layout pass and can be replaced through
     * the setter.
     */
    private int heightViewLayoutTop = 0;

    public ToolsTop(PhotoEditorActivity photoEditorActivity, View mainView){
        this.photoEditorActivity = photoEditorActivity;
        setOnToolsTop(photoEditorActivity);
        findID(mainView);
    }

    public void findID(View mView) {
        btnBack = (ImageView) mView.findViewById(R.id.btnBack);
        btnSave = (ImageView) mView.findViewById(R.id.btnSave);
        layoutTopPhotoEditor = (RelativeLayout) mView.findViewById(R.id.layoutTopPhotoEditor);

        // getHeight is 0 before layout, so the height is read in the first global layout callback.
        // The listener then passes itself to ExtraUtils.removeGlobalOnLayoutListener.
        layoutTopPhotoEditor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                heightViewLayoutTop = layoutTopPhotoEditor.getHeight();
                ExtraUtils.removeGlobalOnLayoutListener(layoutTopPhotoEditor, this);
            }
        });

        UtilLib.getInstance().setOnCustomTouchViewScale(btnBack, this);
        UtilLib.getInstance().setOnCustomTouchViewScale(btnSave, this);
    }

    @Override
    public void OnCustomClick(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.btnBack:
                if (onToolsTop != null)
                    onToolsTop.OnBackClick();
                break;
            case R.id.btnSave:
                if (onToolsTop != null)
                    onToolsTop.OnSaveClick();
                break;
        }
    }


    /**
     * Skips the work when the header already has the requested visibility. Otherwise VISIBLE fades
     * the header in, and any other value, INVISIBLE as well as GONE, fades it out.
     */
    public void setVisibleLayoutTopPhotoEditor(final int visible) {
        if (layoutTopPhotoEditor.getVisibility() != visible) {
            UtilLib.getInstance().handlerDoWork(new IHandler() {
                @Override
                public void doWork() {
                    layoutTopPhotoEditor.setVisibility(visible);
                    if (View.VISIBLE == visible) {
                        layoutTopPhotoEditor.startAnimation(AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_in));
                    }else{
                        layoutTopPhotoEditor.startAnimation(AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_out));
                    }
                }
            });
        }
    }

    public OnToolsTop getOnToolsTop() {
        return onToolsTop;
    }

    public void setOnToolsTop(OnToolsTop onToolsTop) {
        this.onToolsTop = onToolsTop;
    }

    public int getHeightViewLayoutTop() {
        return heightViewLayoutTop;
    }

    /**
     * Overrides the measured height; if the first layout pass has not happened yet, it will
     * overwrite this value.
     */
    public void setHeightViewLayoutTop(int heightViewLayoutTop) {
        this.heightViewLayoutTop = heightViewLayoutTop;
    }
}
