/*
 * Connects the blur screen's tool panel to callbacks. findID must run first: it looks up the views
 * and routes every button touch into onClick. Border and blur-level taps and seek bar moves go to
 * the OnToolsPhoto listener, while cancel and apply go straight to BlurActivity. One click
 * timestamp is shared by all buttons, and the class tracks which blur-level button is highlighted.
 * After the first layout pass it reports the blur panel's height once to the activity's layout
 * listener.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.blur;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.BlurActivity;

import mylibsutil.myinterface.IHandler;
import mylibsutil.myinterface.OnCustomClickListener;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.UtilLib;

public class ManagerToolsBlur implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /**
     * Border codes passed to OnBorderClick; choosing NONE also resets the seek bar to 0.
     */
    public static final int NONE = 0;
    public static final int BORDER_1 = 1;
    public static final int BORDER_2 = 2;
    public static final int BORDER_3 = 3;
    public static final int BORDER_4 = 4;
    public static final int COLOR = 5;
    private BlurActivity blurActivity;
    private LinearLayout layoutToolsPhoto, layoutBlur;
    private SeekBar seekBarToolsPhoto;
    private OnToolsPhoto onToolsPhoto;
    private LinearLayout btnBorder_1;
    private LinearLayout btnBorder_2;
    private LinearLayout btnBorder_3;
    private LinearLayout btnBorder_4;
    private LinearLayout btnColor, btnBorder_none;

    public ManagerToolsBlur(BlurActivity blurActivity,
                            BlurActivity.OnGlobalLayoutListener onGlobalLayoutListener) {
        this.blurActivity = blurActivity;
        this.onGlobalLayoutListener = onGlobalLayoutListener;
    }

    /**
     * Index i maps to blur LEVEL_(i+1), and its unselected background is the drawable
     * blur_level_(i+1).
     */
    private ImageView blurLevel[] = new ImageView[5];
    /**
     * The highlighted level button; it stays null until the first changeSateButtonBlurLevel call,
     * which findID makes with level 1.
     */
    private ImageView blurLevelSelect;

    /**
     * Time in milliseconds of the last accepted click; 0 means no click has been accepted yet.
     */
    double lastClickTime = 0;
    private BlurActivity.OnGlobalLayoutListener onGlobalLayoutListener;
    private ImageView btnCancel, btnApply;

    public void findID(View mView) {
        layoutToolsPhoto = mView.findViewById(R.id.layoutToolsPhoto);
        layoutToolsPhoto.setOnClickListener(this);

        seekBarToolsPhoto = layoutToolsPhoto.findViewById(R.id.seekBarToolsPhoto);
        seekBarToolsPhoto.setOnSeekBarChangeListener(this);

        btnColor = layoutToolsPhoto.findViewById(R.id.btnColor);
        btnBorder_none = layoutToolsPhoto.findViewById(R.id.btnBorder_none);

        btnBorder_1 = layoutToolsPhoto.findViewById(R.id.btnBorder_1);
        btnBorder_2 = layoutToolsPhoto.findViewById(R.id.btnBorder_2);
        btnBorder_3 = layoutToolsPhoto.findViewById(R.id.btnBorder_3);
        btnBorder_4 = layoutToolsPhoto.findViewById(R.id.btnBorder_4);

        blurLevel[0] = mView.findViewById(R.id.blurLevel1);
        blurLevel[1] = mView.findViewById(R.id.blurLevel2);
        blurLevel[2] = mView.findViewById(R.id.blurLevel3);
        blurLevel[3] = mView.findViewById(R.id.blurLevel4);
        blurLevel[4] = mView.findViewById(R.id.blurLevel5);

        // The five level buttons get the shared touch handler; level 1 is then highlighted as the
        // default without calling OnBlur.
        for (ImageView tmp : blurLevel) {
            handlerButtonTools(tmp);
        }
        changeSateButtonBlurLevel(blurLevel[0]);

        btnCancel = mView.findViewById(R.id.blurCancel);
        btnApply = mView.findViewById(R.id.blurApply);
        handlerButtonTools(btnCancel);
        handlerButtonTools(btnApply);

        handlerButtonTools(btnColor);
        handlerButtonTools(btnBorder_none);
        handlerButtonTools(btnBorder_1);
        handlerButtonTools(btnBorder_2);
        handlerButtonTools(btnBorder_3);
        handlerButtonTools(btnBorder_4);

        layoutBlur = mView.findViewById(R.id.layoutBlur);

        // Report the blur panel height once, after the first layout pass
        layoutBlur.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        onGlobalLayoutListener.onGlobalLayout(layoutBlur.getHeight());
                        // The listener removes itself after its first call, so later layout passes
                        // do not report the height again.
                        ExtraUtils.removeGlobalOnLayoutListener(
                                layoutBlur,
                                this);
                    }
                });
    }

    /**
     * Sends the touch-scale click into onClick, so every tool button shares the same debounce and
     * dispatch.
     */
    public void handlerButtonTools(View view) {
        UtilLib.getInstance().setOnCustomTouchViewScale(view, new OnCustomClickListener() {

            @Override
            public void OnCustomClick(View v, MotionEvent event) {
                onClick(v);
            }
        });
    }

    public void setVisibleManagerToolsPhoto(final int visible) {
        // Does nothing if the panel already has the requested visibility, so no fade animation
        // restarts. Otherwise the change and its fade in or fade out run through handlerDoWork.
        if (layoutToolsPhoto.getVisibility() != visible) {
            UtilLib.getInstance().handlerDoWork(new IHandler() {

                @Override
                public void doWork() {
                    layoutToolsPhoto.setVisibility(visible);
                    if (visible == View.VISIBLE) {
                        layoutToolsPhoto.startAnimation(AnimationUtils.loadAnimation(
                                blurActivity,
                                R.anim.fade_in));
                    } else {
                        layoutToolsPhoto.startAnimation(AnimationUtils.loadAnimation(
                                blurActivity,
                                R.anim.fade_out));
                    }
                }
            });

        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // This fires for user drags and also for programmatic setProgress calls, such as
        // updateProgress or the NONE reset. The listener therefore also hears values it set
        // itself. The null check is on the stored seek bar, not the seekBar parameter.
        if (seekBarToolsPhoto != null && onToolsPhoto != null) {
            onToolsPhoto.OnSeekBarChange(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Sets the seek bar through handlerDoWork. Because setProgress triggers onProgressChanged, the
     * value is passed back to the listener as OnSeekBarChange.
     */
    public void updateProgress(final int progress) {
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                if (seekBarToolsPhoto != null) {
                    seekBarToolsPhoto.setProgress(progress);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ignore clicks that come within 300 ms of the previous one
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - lastClickTime < 300) {
            return;
        } else {
            lastClickTime = System.currentTimeMillis();
        }
        // setOnToolsPhoto must be called before any border or blur-level tap arrives, because
        // these cases call the listener directly.
        switch (v.getId()) {
            case R.id.btnBorder_none:
                onToolsPhoto.OnBorderClick(NONE);
                // Setting progress to 0 also sends OnSeekBarChange(0) through onProgressChanged.
                if (seekBarToolsPhoto != null) {
                    seekBarToolsPhoto.setProgress(0);
                }
                break;
            case R.id.btnBorder_1:
                onToolsPhoto.OnBorderClick(BORDER_1);
                break;
            case R.id.btnBorder_2:
                onToolsPhoto.OnBorderClick(BORDER_2);
                break;
            case R.id.btnBorder_3:
                onToolsPhoto.OnBorderClick(BORDER_3);
                break;
            case R.id.btnBorder_4:
                onToolsPhoto.OnBorderClick(BORDER_4);
                break;
            case R.id.btnColor:
                onToolsPhoto.OnBorderClick(COLOR);
                break;
            case R.id.blurLevel1:
                // The listener is told the new level first; the highlight then moves to the
                // matching button.
                onToolsPhoto.OnBlur(RectangleBlur.BLUR_LEVEL.LEVEL_1);
                changeSateButtonBlurLevel(blurLevel[0]);
                break;
            case R.id.blurLevel2:
                onToolsPhoto.OnBlur(RectangleBlur.BLUR_LEVEL.LEVEL_2);
                changeSateButtonBlurLevel(blurLevel[1]);
                break;
            case R.id.blurLevel3:
                onToolsPhoto.OnBlur(RectangleBlur.BLUR_LEVEL.LEVEL_3);
                changeSateButtonBlurLevel(blurLevel[2]);
                break;
            case R.id.blurLevel4:
                onToolsPhoto.OnBlur(RectangleBlur.BLUR_LEVEL.LEVEL_4);
                changeSateButtonBlurLevel(blurLevel[3]);
                break;
            case R.id.blurLevel5:
                onToolsPhoto.OnBlur(RectangleBlur.BLUR_LEVEL.LEVEL_5);
                changeSateButtonBlurLevel(blurLevel[4]);
                break;
            case R.id.blurCancel:
                // Cancel closes the activity without calling apply.
                blurActivity.finish();
                break;
            case R.id.blurApply:
                blurActivity.apply();
                break;
            default:
                break;
        }
    }

    /**
     * Moves the highlight to the given button: it gets the select background, and the previous
     * button gets its own level drawable back. Tapping the already highlighted button changes
     * nothing.
     */
    private void changeSateButtonBlurLevel(ImageView imageView) {
        if (blurLevelSelect == null) {
            blurLevelSelect = imageView;
            blurLevelSelect.setBackgroundResource(R.drawable.blur_level_select);
        } else {
            if (blurLevelSelect != imageView) {
                imageView.setBackgroundResource(R.drawable.blur_level_select);
                if (blurLevelSelect == blurLevel[0]) {
                    blurLevel[0].setBackgroundResource(R.drawable.blur_level_1);
                } else if (blurLevelSelect == blurLevel[1]) {
                    blurLevel[1].setBackgroundResource(R.drawable.blur_level_2);
                } else if (blurLevelSelect == blurLevel[2]) {
                    blurLevel[2].setBackgroundResource(R.drawable.blur_level_3);
                } else if (blurLevelSelect == blurLevel[3]) {
                    blurLevel[3].setBackgroundResource(R.drawable.blur_level_4);
                } else if (blurLevelSelect == blurLevel[4]) {
                    blurLevel[4].setBackgroundResource(R.drawable.blur_level_5);
                }
                blurLevelSelect = imageView;
            }
        }
    }

    public OnToolsPhoto getOnToolsPhoto() {
        return onToolsPhoto;
    }

    public void setOnToolsPhoto(OnToolsPhoto mOnToolsPhoto) {
        this.onToolsPhoto = mOnToolsPhoto;
    }
}
