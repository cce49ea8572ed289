// Stand-in for the Facebook Audience Network SDK: NativeBannerAd (never filled; see NativeAdBase).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
    }

    /**
     * Registers nothing, unlike the SDK.
     */
    public void registerViewForInteraction(View view, AdIconView icon, List<View> clickableViews) {
    }
}
