// Stand-in for the Facebook Audience Network SDK: AdChoicesView, here a plain empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class b_2 extends View {
    public b_2(Context context, a_2 ad, boolean expandable) {
        super(context);
    }
}
