// Stand-in for the maker's AdMob helper: no ad ever loads, so nothing is shown and no callback fires;
// banner containers stay empty and native ad views are empty.
package dg.admob;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;

public class AdmobAds {
    private static AdmobAds mInstance;

    public Interstitial interstitialAd;
    private MyInterstitialAdListener mInterstitialAdListener;
    private boolean mIsShow;

    public static AdmobAds getInstance() {
        if (mInstance == null) mInstance = new AdmobAds();
        return mInstance;
    }

    public interface MyInterstitialAdListener {
        void onAdLoaded();

        void onAdFailedToLoad();

        void onAdOpened();

        void onAdLeftApplication();

        void onAdClosed();
    }

    // The interstitial slot: it never finishes loading
    public static class Interstitial {
        public boolean isLoaded() {
            return false;
        }
    }

    public boolean isShow() {
        return mIsShow;
    }

    public void setIsShow(boolean isShow) {
        mIsShow = isShow;
    }

    public void iniInterstitialAd(Activity activity, String adUnitId) {
        interstitialAd = new Interstitial();
    }

    public boolean isInterstitialAdsLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public void setInterstitialAdListener(MyInterstitialAdListener listener) {
        mInterstitialAdListener = listener;
    }

    // An interstitial that is not loaded is not shown, so no listener callback fires
    public void showInterstitialAd() {
    }

    public void showInterstitialAd(MyInterstitialAdListener listener) {
        mInterstitialAdListener = listener;
        showInterstitialAd();
    }

    // No banner loads, so the container gets no view
    public void addAdView_For_LayoutView(Activity activity, LinearLayout container, String adUnitId, boolean isShow) {
    }

    public void addAdView_For_LayoutView(Activity activity, int containerId, String adUnitId, boolean isShow) {
    }

    public View getNativeExpressAdView(Activity activity, String adUnitId, AdSize adSize) {
        return new FrameLayout(activity);
    }
}
