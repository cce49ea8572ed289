// Stand-in for the StartApp SDK: Ad, the type passed to display listeners.
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
}
