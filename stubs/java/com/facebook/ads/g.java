// Stand-in for the Facebook Audience Network SDK: AdView (banner). An empty view that is never filled:
// a() (loadAd) reports NO_FILL to the listener set at that time, posted on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class g extends FrameLayout implements a_2 {
    private d_2 listener;

    public g(Context context, String placementId, f size) {
        super(context);
    }

    public void setAdListener(d_2 listener) {
        this.listener = listener;
    }

    public void a() {
        final d_2 l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.a(this, c_2.NO_FILL));
        }
    }
}
