// Stand-in for the Facebook Audience Network SDK: AdSettings; addTestDevice does nothing.
package com.facebook.ads;

public final class AdSettings {
    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
    }
}
