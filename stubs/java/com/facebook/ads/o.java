// Stand-in for the Facebook Audience Network SDK: NativeAd (never filled; see NativeAdBase).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class o extends NativeAdBase {
    public o(Context context, String placementId) {
    }

    /** registerViewForInteraction */
    public void a(View view, MediaView media, AdIconView icon, List<View> clickableViews) {
    }
}
