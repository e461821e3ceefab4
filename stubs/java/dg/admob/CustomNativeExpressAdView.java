// Stand-in for the maker's native ad helper: loadAds never gets an ad, so the container stays empty.
package dg.admob;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;

public class CustomNativeExpressAdView {
    public CustomNativeExpressAdView(Activity activity, String adUnitId, AdSize adSize, LinearLayout container) {
    }

    public void loadAds() {
    }

    public static void addNativeExpressAdViewForLayoutAds(Activity activity, String adUnitId, AdSize adSize, LinearLayout container) {
        new CustomNativeExpressAdView(activity, adUnitId, adSize, container).loadAds();
    }
}
