/*
 * Shows a photo that was just saved, along with its file path, and offers three actions: share it,
 * use it as the live wallpaper, or open a store page. onCreate inflates the layout and binds the
 * views. It then calls init, which sizes the top bar and action icons to the screen and registers
 * this class as their click listener. Next it reads the path from the intent, displays it and
 * loads the image with Glide. mPhotoSavedPath is shared by showPhoto, shareImage and
 * setPhotoWallpaper. It is set before showPhoto runs and before any click can happen.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.AppUtils;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.livewallpaper.MainLiveWallpaperService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdSize;

import dg.admob.CustomNativeExpressAdView;

import mylibsutil.myinterface.OnCustomClickListener;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.UtilLib;

public class SavedPhotoActivity extends BaseActivity implements View.OnClickListener{
    @Bind(R.id.text_action_bar_title) TextView textTitle;
    @Bind(R.id.text_save_path) TextView textPhotoPath;
    @Bind(R.id.image_back) ImageView buttonBackHome;
    @Bind(R.id.image_right_ads) ImageView buttonTopAds;
    @Bind(R.id.view_shadow_top_common) View viewShadowTop;
    @Bind(R.id.view_shadow_bottom_common) View viewShadowBottom;
    @Bind(R.id.image_share_photo) ImageView mImageShare;
    @Bind(R.id.image_set_wallpaper) ImageView mImageSetWallpaper;
    @Bind(R.id.image_video_maker) ImageView mImageVideoMaker;
    @Bind(R.id.image_photo_saved) ImageView imagePhotoSaved;
    @Bind(R.id.linear_root_footer) LinearLayout rootFooter;
    @Bind(R.id.layoutAds)  LinearLayout mLayoutAds;
    /**
     * Taken from the intent extra. getStringExtra gives null when the extra is absent, and string
     * concatenation then prints "null" inside the quotes.
     */
    private String mPhotoSavedPath;

    /**
     * The FOOTER and ICON sizes are measured on a screen of AppConst.SCREEN_ORIGIN_WIDTH by
     * SCREEN_ORIGIN_HEIGHT. resizeToolAction scales them by the real screen's ratio to that size.
     */
    private  static final int FOOTER_ORIGIN_HEIGHT = 133;
    private static final int ICON_ORIGIN_WIDTH = 139;
    private static final int ICON_ORIGIN_HEIGHT = 117;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_photo);
        // ButterKnife.bind must follow setContentView, because the views are looked up in the
        // inflated layout; the field uses below depend on it.
        ButterKnife.bind(this);
        textTitle.setText(R.string.text_title_save_share);
        buttonTopAds.setVisibility(View.VISIBLE);

        init();
        //Get path photo save
        mPhotoSavedPath = getIntent().getStringExtra(AppConst.BUNDLE_KEY_PHOTO_SAVED_PATH);

        // The path is wrapped in double quotes after the localized title_path prefix.
        textPhotoPath.setText(getString(R.string.title_path) + "\"" + mPhotoSavedPath + "\"");

        //Show photo
        showPhoto();

        // A native express ad, full width and 100 high, is inserted into mLayoutAds.
        CustomNativeExpressAdView.addNativeExpressAdViewForLayoutAds(this, "ca-app-pub-0000000000000000/0000000000", new AdSize(AdSize.FULL_WIDTH, 100), mLayoutAds);

        // Touching the back icon runs the normal back navigation instead of a separate handler.
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(buttonBackHome, new OnCustomClickListener() {
            @Override
            public void OnCustomClick(View v, MotionEvent event) {
                onBackPressed();
            }
        });
    }

    private void init(){
        resizeTop();
        resizeToolAction();
        imagePhotoSaved.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mImageShare.setOnClickListener(this);
        mImageVideoMaker.setOnClickListener(this);
        mImageSetWallpaper.setOnClickListener(this);
    }

    /**
     * Puts the animated ads icon in the action bar at 35dp wide, with a height of 57/59 of that.
     * For example, 35dp at density 2 gives 70 px wide and 70*57/59 = 67 px high, after integer
     * truncation.
     */
    private void resizeTop() {
        DisplayMetrics dm = ExtraUtils.getDisplayInfo(this);
        int heightScreen = dm.heightPixels;
        int widthScreen = dm.widthPixels;

        buttonTopAds.setImageResource(R.drawable.ads_fade_animator);

        int size = (int) ExtraUtils.convertDpToPixel(35, this);
        int sizeHeight = size * 57 / 59;

        buttonTopAds.getLayoutParams().width = size;
        buttonTopAds.getLayoutParams().height = sizeHeight;
        // The cast needs the drawable set just above to be an AnimationDrawable, so
        // setImageResource must come first. Without start() the icon stays still.
        AnimationDrawable animDrawable = (AnimationDrawable) buttonTopAds.getDrawable();
        animDrawable.setEnterFadeDuration(900);
        animDrawable.setExitFadeDuration(900);
        animDrawable.start();
        // Tapping the ads icon opens the store listing for AppConst.NAME_STORE.
        UtilLib.getInstance().setOnCustomTouchViewScale(buttonTopAds, new OnCustomClickListener() {
            @Override
            public void OnCustomClick(View v, MotionEvent event) {
                UtilLib.getInstance().nextMyListAppOnGooglePlay(SavedPhotoActivity.this, AppConst.NAME_STORE);
            }
        });
    }

    /**
     * Multiplication comes before division, so integer math keeps precision. On a screen exactly
     * twice the reference width, the share icon becomes 139*2 = 278 px wide.
     */
    private void resizeToolAction(){
        DisplayMetrics dm = ExtraUtils.getDisplayInfo(this);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        //General Action
        int sizeWidth = width * ICON_ORIGIN_WIDTH / AppConst.SCREEN_ORIGIN_WIDTH;
        int sizeHeight = height * ICON_ORIGIN_HEIGHT / AppConst.SCREEN_ORIGIN_HEIGHT;

        ExtraUtils.setLayoutParams(mImageShare, sizeWidth, sizeHeight);
        ExtraUtils.setLayoutParams(mImageVideoMaker, sizeWidth, sizeHeight);

        //Custom Action
        sizeWidth = width * 176 / AppConst.SCREEN_ORIGIN_WIDTH;
        ExtraUtils.setLayoutParams(mImageSetWallpaper, sizeWidth, sizeHeight);

        //Footer
        int footerHeight = height * FOOTER_ORIGIN_HEIGHT / AppConst.SCREEN_ORIGIN_HEIGHT;
        rootFooter.getLayoutParams().height = footerHeight;

        // The bottom shadow is 13/133 of the footer height. For example, a footer of 266 px gives
        // a shadow of 26 px.
        viewShadowBottom.getLayoutParams().height = footerHeight * 13 / FOOTER_ORIGIN_HEIGHT;
    }

    /**
     * Glide shows the placeholder until the file at mPhotoSavedPath loads, then fades the image
     * in. DiskCacheStrategy.SOURCE keeps the original data in the disk cache.
     */
    private void showPhoto(){
        Glide.with(this).load(mPhotoSavedPath)
                .placeholder(R.drawable.mylibsutil_bg_null)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .animate(R.anim.fade_in)
                .into(imagePhotoSaved);
    }

    private void shareImage(){

        // The shared text is a store link built from the package name, prefixed with the
        // Vietnamese or the default message depending on the locale check.
        String shareBody = AppConst.BASE_GOOGLE_PLAY + getPackageName();

        if(AppUtils.isLocaleVn()){
            shareBody = AppConst.MESSAGE_SHARE_VI + shareBody;
        }else {
            shareBody = AppConst.MESSAGE_SHARE + shareBody;
        }
        UtilLib.getInstance().shareImageAndText(this, mPhotoSavedPath, getString(R.string.app_name), shareBody);

    }

    private void setPhotoWallpaper(){
        //Save photo save path
        SharePrefUtils.putString(MainLiveWallpaperService.KEY_SAVE_PATH_PHOTO_BACKGROUND, mPhotoSavedPath);
        UtilLib.getInstance().nextChoseLiveWallpaper(this, MainLiveWallpaperService.class);
    }

    private void gotoListVideoMaker(){
        UtilLib.getInstance().showDetailApp(this, AppConst.NAME_STORE_VIDEO_MAKER);
    }

    @Override
    public void onClick(View view) {
        // Only the three action icons register this listener in init. Any other id falls through
        // and does nothing.
        switch (view.getId()){
            case R.id.image_set_wallpaper:
                this.setPhotoWallpaper();
                break;
            case R.id.image_share_photo:
                this.shareImage();
                break;
            case R.id.image_video_maker:
                this.gotoListVideoMaker();
                break;
        }
    }
}
