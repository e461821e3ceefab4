/*
 * Controls the panel shown while a sticker is edited: a seek bar that sets the opacity of the
 * sticker currently selected in the shared StickerView, plus cancel and apply buttons. The
 * constructor installs the activity as the OnToolsSticker listener and then looks up the views, so
 * the object is ready to use once it is built. Cancel, apply and the back key all close the panel
 * the same way, hiding it and showing the activity's top toolbar again. Only the two buttons also
 * notify the listener.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.PhotoEditorActivity;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnToolsSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;

import mylibsutil.myinterface.IHandler;
import mylibsutil.myinterface.OnCustomClickListener;
import mylibsutil.util.UtilLib;

public class ToolsSticker implements OnCustomClickListener, SeekBar.OnSeekBarChangeListener {
    private PhotoEditorActivity photoEditorActivity;
    private LinearLayout layoutToolSticker;

    private ImageView layoutCancel;
    private ImageView layoutApply;


    private SeekBar seekBarAlphaForStickerView;

    private StickerView stickerView;

    private OnToolsSticker onToolsSticker;

    public ToolsSticker(PhotoEditorActivity photoEditorActivity,View mainView, StickerView stickerView) {
        this.photoEditorActivity = photoEditorActivity;
        this.stickerView = stickerView;
        setOnToolsSticker(photoEditorActivity);
        findID(mainView);
    }

    public void findID(View mView) {
        layoutToolSticker = (LinearLayout) mView.findViewById(R.id.layoutToolSticker);
        // Swallow clicks so they do not reach views underneath the panel
        layoutToolSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        layoutCancel = (ImageView) layoutToolSticker.findViewById(R.id.layoutCancel);
        layoutApply = (ImageView) layoutToolSticker.findViewById(R.id.layoutApply);
        UtilLib.getInstance().setOnCustomTouchViewScale(layoutCancel, this);
        UtilLib.getInstance().setOnCustomTouchViewScale(layoutApply, this);

        seekBarAlphaForStickerView = (SeekBar) layoutToolSticker.findViewById(R.id.seekBarAlphaStickerView);
        seekBarAlphaForStickerView.setOnSeekBarChangeListener(this);
    }



    /**
     * Only showing the panel fades it in; hiding takes effect at once. The visibility check runs
     * at call time, before the change is handed to UtilLib.handlerDoWork.
     */
    public void setVisibleLayout(final int visible) {
        if (layoutToolSticker.getVisibility() != visible) {
            UtilLib.getInstance().handlerDoWork(new IHandler() {
                @Override
                public void doWork() {
                    layoutToolSticker.setVisibility(visible);
                    if (View.VISIBLE == visible) {
                        layoutToolSticker.startAnimation(AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_in));
                    }
                }
            });
        }
    }

    /**
     * Both buttons close the panel first and only then tell the listener whether the edit was
     * cancelled or applied.
     */
    @Override
    public void OnCustomClick(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.layoutCancel:
                layoutCancel();
                onToolsSticker.OnCancelToolsSticker();
                break;
            case R.id.layoutApply:
                layoutCancel();
                onToolsSticker.OnApplyToolsSticker();
                break;
        }
    }
    private void layoutCancel() {
        setVisibleLayout(View.GONE);
        photoEditorActivity.getToolsTop().setVisibleLayoutTopPhotoEditor(View.VISIBLE);
    }

    /**
     * Returns true when this back press closed the panel, meaning the caller should stop handling
     * it; the listener is not notified on this path.
     */
    public boolean onBackPressed() {
        if (layoutToolSticker.getVisibility() == View.VISIBLE) {
            layoutCancel();
            return true;
        }
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Sticker stickerAlpha = stickerView.getCurrentSticker();
        if (stickerAlpha != null) {
            stickerAlpha.setAlpha(progress);
            stickerView.replace(stickerAlpha);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Because onProgressChanged ignores fromUser, calling this while a sticker is selected also
     * rewrites that sticker's alpha.
     */
    public void setProgress(int alpha) {
        seekBarAlphaForStickerView.setProgress(alpha);
    }


    public boolean isShowToolsSticker() {
        return layoutToolSticker.getVisibility() == View.VISIBLE;
    }

    public OnToolsSticker getOnToolsSticker() {
        return onToolsSticker;
    }

    public void setOnToolsSticker(OnToolsSticker onToolsSticker) {
        this.onToolsSticker = onToolsSticker;
    }
}
