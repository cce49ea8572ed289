// Stand-in for the Facebook Audience Network SDK: InterstitialAd. Never filled: a() (loadAd) and b() (show,
// never loaded) report NO_FILL to the listener set at that time, posted on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class j implements a_2 {
    private l listener;

    public j(Context context, String placementId) {
    }

    /** setAdListener */
    public void a(l listener) {
        this.listener = listener;
    }

    /** loadAd */
    public void a() {
        fail();
    }

    /** show; there is never an ad to show. */
    public boolean b() {
        fail();
        return false;
    }

    public boolean isLoaded() {
        return false;
    }

    private void fail() {
        final l current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(() -> current.a(this, c_2.NO_FILL));
        }
    }
}
