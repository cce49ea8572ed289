// Stand-in for the Facebook Audience Network SDK: InterstitialAd. Never filled: loadAd() and show() (never
// loaded) report NO_FILL to the listener set at that time, posted on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    /**
     * Context and placement id are ignored, unlike in the SDK.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        fail();
    }

    /** There is never an ad to show. */
    public boolean show() {
        fail();
        return false;
    }

    private void fail() {
        final InterstitialAdListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(() -> current.onError(this, AdError.NO_FILL));
        }
    }
}
