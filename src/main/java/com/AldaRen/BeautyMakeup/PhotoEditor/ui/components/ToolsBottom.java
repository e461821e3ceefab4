/*
 * Wires the bottom tools panel to the activity, which serves as the OnLayoutTools listener.
 * Change-photo, turn, flip and close go through UtilLib's scaling touch helper into OnCustomClick.
 * Zoom and rotate use onTouch, which steps once on down and then reposts mRepeat on a main-looper
 * Handler for as long as mViewHeld is set. setVisibleLayoutTools switches the panel and the
 * photo-only buttons and stops any repeat on hide. setFirstShow polls until the activity's
 * text-and-sticker layer exists and then reports the selected photo so the tools open for it.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.PhotoEditorActivity;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnLayoutTools;

import mylibsutil.myinterface.IHandler;
import mylibsutil.myinterface.OnCustomClickListener;
import mylibsutil.util.UtilLib;

/**
 * Bottom tools for the selected sprite. Layout 1 (photo) shows every button, layout 2 (sticker or
 * text) hides change-photo and turn-90. Zoom and rotate buttons repeat while held; each step
 * passes an amount of 1 (0.01 scale or 1 degree), the turn button passes 90 degrees.
 */
public class ToolsBottom implements OnCustomClickListener, View.OnTouchListener {
    /**
     * At 30 ms a held button steps about 33 times a second; one second of zoom-in at 0.01 per step
     * adds roughly 0.33 scale.
     */
    private static final int REPEAT_MS = 30;
    private PhotoEditorActivity photoEditorActivity;
    private OnLayoutTools onLayoutTools;
    private LinearLayout layoutToolsBottom;
    private ImageView btnChangePhoto, btnRotate360, btnRotateL, btnRotateR, btnZoomIn, btnZoomOut, btnFlipH, btnFlipV, btnClose;
    /**
     * Bound to the main looper, so the repeat and first-show runnables run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The button now held; null stops the repeat loop the next time it runs.
     */
    private View mViewHeld;

    public ToolsBottom(PhotoEditorActivity photoEditorActivity, View mainView) {
        this.photoEditorActivity = photoEditorActivity;
        // The activity is also the tools listener, since it implements OnLayoutTools.
        this.onLayoutTools = photoEditorActivity;
        findID(mainView);
    }

    public void findID(View mView) {
        layoutToolsBottom = (LinearLayout) mView.findViewById(R.id.layoutToolsBottom);
        // Swallow clicks so they do not reach the scene underneath the panel
        layoutToolsBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btnChangePhoto = (ImageView) mView.findViewById(R.id.btnToolsChangePhoto);
        btnRotate360 = (ImageView) mView.findViewById(R.id.btnToolsRotate360);
        btnRotateL = (ImageView) mView.findViewById(R.id.btnToolsRotateL);
        btnRotateR = (ImageView) mView.findViewById(R.id.btnToolsRotateR);
        btnZoomIn = (ImageView) mView.findViewById(R.id.btnToolsZoomIn);
        btnZoomOut = (ImageView) mView.findViewById(R.id.btnToolsZoomOut);
        btnFlipH = (ImageView) mView.findViewById(R.id.btnToolsFlipH);
        btnFlipV = (ImageView) mView.findViewById(R.id.btnToolsFlipV);
        btnClose = (ImageView) mView.findViewById(R.id.btnToolsClose);
        // These five react to a tap; the four below take raw touches so they can repeat while
        // held.
        UtilLib.getInstance().setOnCustomTouchViewScale(btnChangePhoto, this);
        UtilLib.getInstance().setOnCustomTouchViewScale(btnRotate360, this);
        UtilLib.getInstance().setOnCustomTouchViewScale(btnFlipH, this);
        UtilLib.getInstance().setOnCustomTouchViewScale(btnFlipV, this);
        UtilLib.getInstance().setOnCustomTouchViewScale(btnClose, this);
        btnRotateL.setOnTouchListener(this);
        btnRotateR.setOnTouchListener(this);
        btnZoomIn.setOnTouchListener(this);
        btnZoomOut.setOnTouchListener(this);
    }

    @Override
    public void OnCustomClick(View v, MotionEvent event) {
        // Ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.btnToolsChangePhoto:
                onLayoutTools.OnChangePhoto();
                break;
            case R.id.btnToolsRotate360:
                onLayoutTools.OnRotate360(90);
                break;
            case R.id.btnToolsFlipH:
                onLayoutTools.OnFlipH();
                break;
            case R.id.btnToolsFlipV:
                onLayoutTools.OnFlipV();
                break;
            case R.id.btnToolsClose:
                // Close hides with the fade and passes layout 1, which shows the photo-only
                // buttons again.
                setVisibleLayoutTools(View.GONE, true, 1);
                break;
        }
    }

    /**
     * Held buttons: one step on down, then one step every REPEAT_MS until the finger lifts.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mViewHeld = v;
            // The button grows to 110 % as pressed feedback, and the first step runs at once so a
            // short tap still counts once.
            v.setScaleX(1.1f);
            v.setScaleY(1.1f);
            step(v);
            mHandler.postDelayed(mRepeat, REPEAT_MS);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Removing the callback stops the loop at once; clearing mViewHeld also stops a run
            // that is already under way.
            mHandler.removeCallbacks(mRepeat);
            mViewHeld = null;
            v.setScaleX(1f);
            v.setScaleY(1f);
        }
        // Returning true consumes the down, so this view also receives the later up or cancel.
        return true;
    }

    private Runnable mRepeat = new Runnable() {
        @Override
        public void run() {
            if (mViewHeld != null) {
                step(mViewHeld);
                mHandler.postDelayed(this, REPEAT_MS);
            }
        }
    };

    /**
     * Every step passes 1, and the listener turns it into its own unit; views with other ids do
     * nothing.
     */
    private void step(View v) {
        int id = v.getId();
        if (id == R.id.btnToolsZoomIn) {
            onLayoutTools.OnZoomIn(1);
        } else if (id == R.id.btnToolsZoomOut) {
            onLayoutTools.OnZoomOut(1);
        } else if (id == R.id.btnToolsRotateL) {
            onLayoutTools.OnRotateL(1);
        } else if (id == R.id.btnToolsRotateR) {
            onLayoutTools.OnRotateR(1);
        }
    }

    /**
     * Shows or hides the panel on the UI thread; the listener hears of every real change.
     */
    public void setVisibleLayoutTools(final int visible, final boolean isAnimation, final int layout) {
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                // The photo-only buttons are set even when the panel's visibility does not change,
                // so switching from a photo to a sticker while the panel is open still hides them.
                int photoButtons = layout == 2 ? View.GONE : View.VISIBLE;
                btnChangePhoto.setVisibility(photoButtons);
                btnRotate360.setVisibility(photoButtons);
                if (layoutToolsBottom.getVisibility() != visible) {
                    layoutToolsBottom.setVisibility(visible);
                    if (isAnimation) {
                        layoutToolsBottom.startAnimation(AnimationUtils.loadAnimation(photoEditorActivity,
                                visible == View.VISIBLE ? R.anim.fade_in : R.anim.fade_out));
                    }
                    // Hiding the panel also stops a held zoom or rotate, since the button
                    // disappears in the middle of the press.
                    if (visible != View.VISIBLE) {
                        mHandler.removeCallbacks(mRepeat);
                        mViewHeld = null;
                    }
                    onLayoutTools.OnShowHideLayoutToolsBottom(visible);
                }
            }
        });
    }

    /**
     * Returns true when the back press was used to close the panel, false when the panel was
     * already hidden.
     */
    public boolean onBackPressed() {
        if (layoutToolsBottom.getVisibility() == View.VISIBLE) {
            setVisibleLayoutTools(View.GONE, true, 1);
            return true;
        }
        return false;
    }

    /**
     * After the first batch of photos has loaded, the selected cell is reported as touched on the
     * UI thread, which opens the tools for it; it waits until the editor layers exist.
     */
    public void setFirstShow(boolean isFirstShow) {
        if (isFirstShow) {
            mHandler.post(mFirstShow);
        }
    }

    private Runnable mFirstShow = new Runnable() {
        // At most 50 retries 100 ms apart, about five seconds, after which it gives up without
        // reporting.
        int tries = 0;

        @Override
        public void run() {
            if (photoEditorActivity.getRectangleTextAndSticker() == null) {
                if (tries++ < 50) {
                    mHandler.postDelayed(this, 100);
                }
                return;
            }
            RectanglePhoto selected = photoEditorActivity.managerRectanglePhoto.getRectanglePhotoSelected();
            // Nothing is reported when no cell is selected or the selected cell has no photo.
            if (selected != null && selected.getPhoto() != null) {
                photoEditorActivity.onSetSpriteForTools(selected.getPhoto(), AppConst.TYPE_PHOTO, 0);
            }
        }
    };
}
