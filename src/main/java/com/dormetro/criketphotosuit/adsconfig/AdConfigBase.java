/*
 * Abstract base that holds one shared static tag string, inherited by AdManager.
 */
package com.dormetro.criketphotosuit.adsconfig;

public abstract class AdConfigBase {

    public static String moreAppsTag = "AnyMoreApps";

}
