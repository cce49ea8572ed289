package com.dormetro.criketphotosuit.vb1.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dormetro.criketphotosuit.adsconfig.AdConfigBase;

/**
 * Opens store pages and web links with ACTION_VIEW intents.
 */
public class LinkOpener {

    /** The app's store page: the market app, else the store's web page. */
    public static void openStorePage(Context context, String packageName) {
        try {
            // This throws ActivityNotFoundException when no market app is installed, which falls
            // back to the web page.
            open(context, "market://details?id=" + packageName);
        } catch (ActivityNotFoundException e) {
            openLink(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /** The developer's page listing more apps. */
    public static void openMoreApps(Context context) {
        openLink(context, "https://play.google.com/store/apps/developer?id=" + AdConfigBase.moreAppsTag);
    }

    /** Any URL; nothing happens for an empty URL or when no app can open it. */
    public static void openLink(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            open(context, url);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
