// Stand-in for the Facebook Audience Network SDK: AdSettings; a(hash) (addTestDevice) does nothing.
package com.facebook.ads;

public final class e_2 {
    private e_2() {
    }

    public static void a(String deviceIdHash) {
    }
}
