// Stand-in for the Facebook Audience Network SDK: NativeBannerAd (never filled; see NativeAdBase).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class r extends NativeAdBase {
    public r(Context context, String placementId) {
    }

    /** registerViewForInteraction */
    public void a(View view, AdIconView icon, List<View> clickableViews) {
    }
}
