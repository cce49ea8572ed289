// Stand-in for the Facebook Audience Network SDK: NativeAdListener.
package com.facebook.ads;

public interface q extends d_2 {
    /** onMediaDownloaded */
    void d(a_2 ad);
}
