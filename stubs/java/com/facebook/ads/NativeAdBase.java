// Stand-in for the Facebook Audience Network SDK: NativeAdBase, shared by o (NativeAd) and r (NativeBannerAd).
// Never filled: i() (loadAd) reports NO_FILL to the listener set at that time, posted on the main looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class NativeAdBase implements a_2 {
    private q listener;

    /** setAdListener */
    public void a(q listener) {
        this.listener = listener;
    }

    /** loadAd */
    public void i() {
        final q current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(() -> current.a(this, c_2.NO_FILL));
        }
    }

    /** unregisterView */
    public void w() {
    }

    /** downloadMedia */
    public void j() {
    }

    /** hasCallToAction */
    public boolean l() {
        return false;
    }

    /** getAdvertiserName */
    public String n() {
        return null;
    }

    /** getAdBodyText */
    public String o() {
        return null;
    }

    /** getAdCallToAction */
    public String p() {
        return null;
    }

    /** getAdSocialContext */
    public String q() {
        return null;
    }

    /** getSponsoredTranslation */
    public String r() {
        return null;
    }
}
