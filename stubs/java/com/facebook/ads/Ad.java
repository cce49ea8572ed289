// Stand-in for the Facebook Audience Network SDK (a service, not rebuilt): Ad, the type every ad object has.
package com.facebook.ads;

/**
 * This stub's Ad declares nothing, while the SDK's declares methods such as destroy().
 */
public interface Ad {
}
