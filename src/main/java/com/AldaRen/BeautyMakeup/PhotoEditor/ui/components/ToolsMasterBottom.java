/*
 * Builds the editor's main bottom toolbar from an inflated layout, shows only the tool buttons
 * that suit the activity's editing mode, and forwards each tap to an OnToolsMasterBottom listener.
 * The constructor reads the mode from the activity. findID must then run once before any other
 * method, because it looks up every view, registers the touch handlers, sizes the buttons and
 * finally installs the activity as the listener. The toolbar's height is recorded on its first
 * layout pass and read later through getHeightLayoutBottom. One extra button plays a looping
 * animation and shows an AdMob interstitial when tapped.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components;

import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.libs.andengine.ConfigScreen;

import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.PhotoEditorActivity;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnToolsMasterBottom;

import dg.admob.AdmobAds;

import mylibsutil.myinterface.IHandler;
import mylibsutil.myinterface.OnCustomClickListener;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.UtilLib;

public class ToolsMasterBottom implements OnCustomClickListener {
    /**
     * Root of the toolbar; every button, icon and label below is looked up inside it, and its
     * visibility is what setVisibleLayoutBottom toggles.
     */
    private LinearLayout layoutToolsMaster;

    private LinearLayout btnFrame;
    private LinearLayout btnSticker;
    private LinearLayout btnFilter;
    private LinearLayout btnEffect;
    private LinearLayout btnText;
    private LinearLayout btnColor;
    private LinearLayout btnShare;
    private LinearLayout btnBlur;
    private LinearLayout btnLayout;
    private LinearLayout btnCrop;
    private LinearLayout btnAddPhoto;
    private LinearLayout btnTriggerAds;


    private ImageView iconFrame;
    private ImageView iconSticker;
    private ImageView iconFilter;
    private ImageView iconEffect;
    private ImageView iconText;
    private ImageView iconColor;
    private ImageView iconShare;
    private ImageView iconBlur;
    private ImageView iconLayout;
    private ImageView iconCrop;
    private ImageView iconAddPhoto;
    private ImageView iconTriggerAds;

    /**
     * Label under the sticker button, kept so changeIconAndTextStickerToTattoo can relabel the
     * sticker tool.
     */
    private TextView txtSticker;


    private PhotoEditorActivity photoEditorActivity;

    private OnToolsMasterBottom onToolsMasterBottom;

    /**
     * Height in pixels of the toolbar, written by the layout listener in findID; it stays 0 until
     * the first layout pass has completed.
     */
    public int heightLayoutBottom = 0;

    /**
     * Editing mode read from the activity in the constructor; findID uses it to decide which
     * buttons are hidden.
     */
    private TYPE_PHOTO_EDITOR type_photo_editor;


    /**
     * The mode is read here, so the activity must already know its type when this object is
     * created.
     */
    public ToolsMasterBottom(PhotoEditorActivity photoEditorActivity) {
        this.photoEditorActivity = photoEditorActivity;
        type_photo_editor = this.photoEditorActivity.getType_photo_editor();
    }

    public void findID(View mView) {
        layoutToolsMaster = (LinearLayout) mView.findViewById(R.id.layoutToolsMaster);
        // getHeight returns 0 before the view is laid out, so the height is recorded in the first
        // global layout callback. The listener then passes itself to
        // ExtraUtils.removeGlobalOnLayoutListener after storing the value.
        layoutToolsMaster.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                heightLayoutBottom = layoutToolsMaster.getHeight();
                ExtraUtils.removeGlobalOnLayoutListener(layoutToolsMaster, this);
            }
        });

        btnFrame = (LinearLayout) layoutToolsMaster.findViewById(R.id.btnFrame);
        btnSticker = (LinearLayout) layoutToolsMaster.findViewById(R.id.btnSticker);
        btnFilter = (LinearLayout) layoutToolsMaster.findViewById(R.id.btnFilter);
        btnEffect = (LinearLayout) layoutToolsMaster.findViewById(R.id.btnEffect);
        btnText = (LinearLayout) layoutToolsMaster.findViewById(R.id.btnText);
        btnColor = (LinearLayout) layoutToolsMaster.findViewById(R.id.btnColor);
        btnShare = (LinearLayout) layoutToolsMaster.findViewById(R.id.btnShare);
        btnBlur = (LinearLayout) layoutToolsMaster.findViewById(R.id.btnBlur);
        btnLayout = (LinearLayout) layoutToolsMaster.findViewById(R.id.btnLayout);
        btnCrop = (LinearLayout) layoutToolsMaster.findViewById(R.id.btnCrop);
        btnAddPhoto = (LinearLayout) layoutToolsMaster.findViewById(R.id.btnAddPhoto);
        btnTriggerAds = (LinearLayout) layoutToolsMaster.findViewById(R.id.btnTriggerAds);

        iconFrame = (ImageView) layoutToolsMaster.findViewById(R.id.iconFrame);
        iconSticker = (ImageView) layoutToolsMaster.findViewById(R.id.iconSticker);
        iconFilter = (ImageView) layoutToolsMaster.findViewById(R.id.iconFilter);
        iconEffect = (ImageView) layoutToolsMaster.findViewById(R.id.iconEffect);
        iconText = (ImageView) layoutToolsMaster.findViewById(R.id.iconText);
        iconColor = (ImageView) layoutToolsMaster.findViewById(R.id.iconColor);
        iconShare = (ImageView) layoutToolsMaster.findViewById(R.id.iconShare);
        iconBlur = (ImageView) layoutToolsMaster.findViewById(R.id.iconBlur);
        iconLayout = (ImageView) layoutToolsMaster.findViewById(R.id.iconLayout);
        iconCrop = (ImageView) layoutToolsMaster.findViewById(R.id.iconCrop);
        iconAddPhoto = (ImageView) layoutToolsMaster.findViewById(R.id.iconAddPhoto);
        iconTriggerAds = (ImageView) layoutToolsMaster.findViewById(R.id.iconTriggerAds);


        txtSticker = (TextView) layoutToolsMaster.findViewById(R.id.txtSticker);

        // Each of the twelve buttons reports taps to OnCustomClick below, which dispatches on the
        // view id.
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnFrame, this);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnSticker, this);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnFilter, this);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnEffect, this);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnText, this);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnColor, this);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnShare, this);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnBlur, this);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnLayout, this);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnCrop, this);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnAddPhoto, this);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnTriggerAds, this);


        // For each mode, buttons for tools that do not apply are set GONE so the rest close up.
        // The plain editor drops layout, color, add-photo and frame. Collage drops blur, crop,
        // add-photo, frame and effect. Frame drops layout, color, blur, crop and effect. Any other
        // mode keeps all twelve buttons.
        if (type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_EDITOR) {
            btnLayout.setVisibility(View.GONE);
            btnColor.setVisibility(View.GONE);
            btnAddPhoto.setVisibility(View.GONE);
            btnFrame.setVisibility(View.GONE);
        } else if (type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_COLLAGE) {
            btnBlur.setVisibility(View.GONE);
            btnCrop.setVisibility(View.GONE);
            btnAddPhoto.setVisibility(View.GONE);
            btnFrame.setVisibility(View.GONE);
            btnEffect.setVisibility(View.GONE);
        } else if (type_photo_editor == TYPE_PHOTO_EDITOR.PHOTO_FRAME) {
            btnLayout.setVisibility(View.GONE);
            btnColor.setVisibility(View.GONE);
            btnBlur.setVisibility(View.GONE);
            btnCrop.setVisibility(View.GONE);
            btnEffect.setVisibility(View.GONE);
        }




        // Each button is one 5.5th of the screen width, so about five and a half buttons fit
        // across the screen. On a 1080-pixel-wide screen, 1080 / 5.5 = 196.36, which the int cast
        // truncates to 196.
        int widthButtonToolsMaster = (int) ((float)ConfigScreen.SCREENWIDTH/5.5f);

        btnFrame.getLayoutParams().width = widthButtonToolsMaster;
        btnSticker.getLayoutParams().width = widthButtonToolsMaster;
        btnFilter.getLayoutParams().width = widthButtonToolsMaster;
        btnEffect.getLayoutParams().width = widthButtonToolsMaster;
        btnText.getLayoutParams().width = widthButtonToolsMaster;
        btnColor.getLayoutParams().width = widthButtonToolsMaster;
        btnShare.getLayoutParams().width = widthButtonToolsMaster;
        btnBlur.getLayoutParams().width = widthButtonToolsMaster;
        btnLayout.getLayoutParams().width = widthButtonToolsMaster;
        btnCrop.getLayoutParams().width = widthButtonToolsMaster;
        btnAddPhoto.getLayoutParams().width = widthButtonToolsMaster;
        btnTriggerAds.getLayoutParams().width = widthButtonToolsMaster;


        // The cast only succeeds if the drawable resource is an animation list. The 900 ms enter
        // and exit fades cross-fade between frames instead of switching abruptly, and start begins
        // the animation.
        iconTriggerAds.setImageResource(R.drawable.trigger_ads_fade_animator);
        final AnimationDrawable animDrawable = (AnimationDrawable)iconTriggerAds.getDrawable();
        animDrawable.setEnterFadeDuration(900);
        animDrawable.setExitFadeDuration(900);
        animDrawable.start();





        // The activity becomes the click listener only at the end of findID, so OnCustomClick
        // depends on findID having run.
        setOnToolsMasterBottom(photoEditorActivity);
    }

    /**
     * Writes the width and height straight into the icon's existing layout params; the second
     * overload uses one value for both sides to make a square.
     */
    void setWHButton(ImageView mButton, int pW, int pH) {
        mButton.getLayoutParams().height = pH;
        mButton.getLayoutParams().width = pW;
    }

    void setWHButton(ImageView mButton, int pWH) {
        mButton.getLayoutParams().height = pWH;
        mButton.getLayoutParams().width = pWH;
    }


    /**
     * Returns at once when the toolbar already has the requested visibility, so repeated calls do
     * not replay the slide. The check runs at call time, while the change itself runs inside the
     * IHandler passed to UtilLib.handlerDoWork.
     */
    public void setVisibleLayoutBottom(final int visible, final boolean isAnimation) {
        if (visible == layoutToolsMaster.getVisibility())
            return;

        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                layoutToolsMaster.setVisibility(visible);
                // Only VISIBLE slides in and only GONE slides out; INVISIBLE, or isAnimation set
                // to false, switches the toolbar without animation.
                if (isAnimation) {
                    if (visible == View.VISIBLE) {
                        layoutToolsMaster.startAnimation(AnimationUtils.loadAnimation(photoEditorActivity, R.anim.slide_in_bottom));
                    } else if (visible == View.GONE) {
                        layoutToolsMaster.startAnimation(AnimationUtils.loadAnimation(photoEditorActivity, R.anim.slide_out_bottom));
                    }
                }
            }
        });
    }


    public OnToolsMasterBottom getOnToolsMasterBottom() {
        return onToolsMasterBottom;
    }

    public void setOnToolsMasterBottom(OnToolsMasterBottom onToolsMasterBottom) {
        this.onToolsMasterBottom = onToolsMasterBottom;
    }


    @Override
    public void OnCustomClick(View v, MotionEvent event) {

        switch (v.getId()) {
            case R.id.btnColor:
                onToolsMasterBottom.OnColorClick();
                break;
            case R.id.btnAddPhoto:
                onToolsMasterBottom.OnAddPhotoClick();
                break;
            case R.id.btnFrame:
                onToolsMasterBottom.OnFrameClick();
                break;
            case R.id.btnLayout:
                onToolsMasterBottom.OnLayoutClick();
                break;
            case R.id.btnSticker:
                onToolsMasterBottom.OnStickerClick();
                break;
            case R.id.btnEffect:
                onToolsMasterBottom.OnEffectClick();
                break;
            case R.id.btnFilter:
                onToolsMasterBottom.OnFilterClick();
                break;
            case R.id.btnBlur:
                onToolsMasterBottom.OnBlurClick();
                break;
            case R.id.btnText:
                onToolsMasterBottom.OnTextClick();
                break;
            case R.id.btnCrop:
                onToolsMasterBottom.OnCropClick();
                break;
            case R.id.btnShare:
                onToolsMasterBottom.OnShareClick();
                break;

            // The ad button does not go through the listener. It acts only when AdmobAds holds an
            // interstitial, and it clears any interstitial listener set elsewhere before showing
            // the ad.
            case R.id.btnTriggerAds:
                if (AdmobAds.getInstance().interstitialAd != null) {
                    AdmobAds.getInstance().setInterstitialAdListener(null);
                    AdmobAds.getInstance().showInterstitialAd();
                }
                break;
        }
    }


    /**
     * Swaps the sticker button's artwork and label for the tattoo ones. The icon is set as a
     * background rather than as the image source, and nothing in this class switches it back.
     */
    public void changeIconAndTextStickerToTattoo() {
        iconSticker.setBackgroundResource(R.drawable.icon_tattoo);
        txtSticker.setText(photoEditorActivity.getString(R.string.text_tool_tattoo));
    }

    /**
     * Returns 0 if called before the toolbar's first layout pass.
     */
    public int getHeightLayoutBottom() {
        return heightLayoutBottom;
    }
}
