// Stand-in for the Facebook Audience Network SDK: AdChoicesView, here a plain empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAdBase ad, boolean expandable) {
        // The ad and expandable arguments are ignored, whereas the SDK's view shows the ad's
        // AdChoices icon.
        super(context);
    }
}
