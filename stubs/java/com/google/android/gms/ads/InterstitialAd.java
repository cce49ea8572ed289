// Stand-in for Google Mobile Ads: InterstitialAd. Never filled: loadAd and show (never loaded) report
// onAdFailedToLoad(ERROR_CODE_NO_FILL) to the listener set at that time, posted on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK, does not throw when no ad unit id is set.
     */
    public void loadAd(AdRequest request) {
        fail();
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        fail();
    }

    private void fail() {
        final AdListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(() -> current.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
        }
    }
}
