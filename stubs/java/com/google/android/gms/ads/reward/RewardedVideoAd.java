// Stand-in for Google Mobile Ads: RewardedVideoAd. Never filled and never rewards: loadAd and show (never
// loaded) report onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL) to the listener set at that time, posted
// on the main looper. Only a test's own call to rewardForTest makes it reward; the app never calls it.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Here a class; in the SDK, RewardedVideoAd is an interface.
 */
public class RewardedVideoAd {
    private RewardedVideoAdListener listener;

    public RewardedVideoAd() {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        fail();
    }

    public void loadAd(String adUnitId, AdRequest request) {
        fail();
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** For tests only: hands item to the listener set now, as if a video had been watched. */
    public void rewardForTest(RewardItem item) {
        if (listener != null) {
            listener.onRewarded(item);
        }
    }

    private void fail() {
        final RewardedVideoAdListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(
                    () -> current.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
        }
    }
}
