// Stand-in for the Facebook Audience Network SDK: NativeAdBase, shared by NativeAd and NativeBannerAd.
// Never filled: loadAd() reports NO_FILL to the listener set at that time, posted on the main looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class NativeAdBase implements Ad {
    private NativeAdListener listener;

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final NativeAdListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(() -> current.onError(this, AdError.NO_FILL));
        }
    }

    public void unregisterView() {
    }

    public void downloadMedia() {
    }

    public boolean hasCallToAction() {
        return false;
    }

    /**
     * These getters always give null; the SDK returns the loaded ad's text.
     */
    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }
}
