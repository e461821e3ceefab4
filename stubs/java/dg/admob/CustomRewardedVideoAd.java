// Stand-in for the maker's rewarded video helper: no video ever loads and no reward is ever granted.
package dg.admob;

import android.app.Activity;

public class CustomRewardedVideoAd {

    public interface MyRewardedVideoAdListenerRewarded {
        void onRewarded();
    }

    public CustomRewardedVideoAd(Activity activity, String adUnitId) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public boolean isLoaded() {
        return false;
    }

    public void reload() {
    }

    // Not loaded, so nothing is shown and onRewarded is never called
    public void showRewardedVideo(MyRewardedVideoAdListenerRewarded listener) {
    }
}
