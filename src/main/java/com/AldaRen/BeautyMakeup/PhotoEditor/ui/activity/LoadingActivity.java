/*
 * Shows a full-screen splash with a loading animation and a logo scaled to the screen width, then
 * opens MenuActivity after a delay. An interstitial ad starts loading as soon as the screen is
 * created. When the delay ends, a stored preference decides whether this is the first run. The
 * first run goes straight to the menu. Later runs use a random index to choose between asking the
 * menu to show its full-banner dialog, showing the interstitial first, or opening the menu
 * plainly.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.wang.avi.AVLoadingIndicatorView;

import dg.admob.AdmobAds;

import mylibsutil.myinterface.IHandler;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.UtilActivity;
import mylibsutil.util.UtilLib;

public class LoadingActivity extends AppCompatActivity{
    private static final String[] INDICATORS = {
            "BallPulseIndicator",
            "BallGridPulseIndicator",
            "BallClipRotateIndicator",
            "BallClipRotatePulseIndicator",
            "SquareSpinIndicator",
            "BallClipRotateMultipleIndicator",
            "BallPulseRiseIndicator",
            "BallRotateIndicator",
            "CubeTransitionIndicator",
            "BallZigZagIndicator",
            "BallZigZagDeflectIndicator",
            "BallTrianglePathIndicator",
            "BallScaleIndicator",
            "LineScaleIndicator",
            "LineScalePartyIndicator",
            "BallScaleMultipleIndicator",
            "BallPulseSyncIndicator",
            "BallBeatIndicator",
            "LineScalePulseOutIndicator",
            "LineScalePulseOutRapidIndicator",
            "BallScaleRippleIndicator",
            "BallScaleRippleMultipleIndicator",
            "BallSpinFadeLoaderIndicator",
            "LineSpinFadeLoaderIndicator",
            "TriangleSkewSpinIndicator",
            "PacmanIndicator",
            "BallGridBeatIndicator",
            "SemiCircleSpinIndicator",
            "com.wang.avi.sample.MyCustomIndicator",
    };

    private AVLoadingIndicatorView avi;
    private ImageView imageLogo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UtilActivity.requestFullScreen(this);

        setContentView(R.layout.activity_loading);

        imageLogo = (ImageView) findViewById(R.id.image_logo_bestphoteditor);

        String indicatorPulseOutIndicator = "LineScalePulseOutIndicator";
        // The animation must be set before smoothToShow so that the indicator being shown is the
        // line-scale pulse-out style.
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        avi.setIndicator(indicatorPulseOutIndicator);
        avi.smoothToShow();

        scaleLogo();

        // The interstitial starts loading here, before the delay, so the isLoaded() check in the
        // delayed block can already be true when the timer fires.
        AdmobAds.getInstance().iniInterstitialAd(this, "YOUR_ADMOB_INTERSTITIAL_ID");

        // Everything below runs once, after the 3000 delay passed to handlerDelay, and every path
        // ends in nextMenuActivity.
        UtilLib.getInstance().handlerDelay(new IHandler() {
            @Override
            public void doWork() {

                avi.smoothToHide();

                // The preference is absent on the first run, so the default false sends that run
                // down the first branch.
                boolean isFirstShowAds = SharePrefUtils.getBoolean("isFirstShowAds", false);

                if (!isFirstShowAds){
                    SharePrefUtils.putBoolean("isFirstShowAds", true);
                    // Next menu activity with no dialog my ads
                    nextMenuActivity(false);

                }else{
                    // Value 0 asks MenuActivity for its full dialog. Value 1 tries the
                    // interstitial. Any other value opens the menu with no dialog.
                    int randomShowAds = UtilLib.getInstance().getRandomIndex(0, 2);

                    if (randomShowAds == 0){
                        // Next menu activity with show my ads
                        nextMenuActivity(true);

                    }else if (randomShowAds == 1){
                        // The interstitial is shown only when AdmobAds allows it and the ad has
                        // finished loading. If it is allowed but not loaded, the menu's full
                        // dialog is requested instead.
                        if(AdmobAds.getInstance().isShow()) {
                            if (AdmobAds.getInstance().interstitialAd != null &&
                                    AdmobAds.getInstance().interstitialAd.isLoaded()) {
                                // Navigation is deferred to onAdClosed, so the menu opens only
                                // after the user dismisses the ad. The other callbacks do nothing.
                                AdmobAds.getInstance().showInterstitialAd(new AdmobAds.MyInterstitialAdListener() {
                                    @Override
                                    public void onAdLeftApplication() {

                                    }

                                    @Override
                                    public void onAdOpened() {

                                    }

                                    @Override
                                    public void onAdFailedToLoad() {

                                    }

                                    @Override
                                    public void onAdLoaded() {

                                    }

                                    @Override
                                    public void onAdClosed() {
                                        // Next menu activity
                                        nextMenuActivity(false);
                                    }
                                });
                            } else {
                                // Next menu activity with show my ads
                                nextMenuActivity(true);
                            }
                        }else{
                            // Next menu activity with no dialog my ads
                            nextMenuActivity(false);
                        }

                    }else{
                        // Next menu activity with no dialog my ads
                        nextMenuActivity(false);
                    }
                }
            }
        }, 3000);
    }

    /**
     * The flag travels under the key that MenuActivity.onCreate reads to decide whether to show
     * its full-banner dialog.
     */
    private void nextMenuActivity(boolean isShowFullDialogMyAds){
        Intent intent = new Intent(LoadingActivity.this, MenuActivity.class);
        intent.putExtra("IS_SHOW_FULL_DIALOG_MY_ADS", isShowFullDialogMyAds);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing back in the menu cannot
        // return to it.
        finish();
    }

    /**
     * Back is swallowed so the splash cannot be left while the timer is pending.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Resizes the logo in proportion to the screen width, keeping its 613 by 139 aspect ratio. On
     * a 720-pixel-wide screen it is exactly 613 by 139.
     */
    private void scaleLogo() {
        DisplayMetrics dm = ExtraUtils.getDisplayInfo(this);
        int originWidthLogo= 613;
        int originHeightLogo = 139;

        // Multiplying before dividing keeps integer precision. For a width of 1080, widthLogo =
        // 613*1080/720 = 919.
        int widthLogo = originWidthLogo * dm.widthPixels / AppConst.SCREEN_ORIGIN_WIDTH;
        // Continuing the example, heightLogo = 919*139/613 = 208, which keeps the height in
        // proportion to the new width.
        int heightLogo = widthLogo * originHeightLogo / originWidthLogo;
        imageLogo.getLayoutParams().width = widthLogo;
        imageLogo.getLayoutParams().height = heightLogo;
    }
}
