/*
 * Gates work on both storage permissions. requestPermission either runs the callback at once or
 * parks it in static fields and asks the system. onRequestPermissionsResult must be fed the
 * activity's result; it takes the parked callback and runs it only when every permission is
 * granted, otherwise it shows the rationale. Only one request is tracked at a time, so a newer
 * request replaces the parked callback and rationale.
 */
package com.dormetro.criketphotosuit.vb1.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * Storage permission gate: runs the callback at once when storage access is granted, otherwise
 * asks for it and runs the callback when the answer (forwarded by BaseActivity) is a grant.
 */
public class PermissionHelper {

    public static final int REQUEST_STORAGE = 1001;

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private static PermissionCallback pendingCallback;
    private static String pendingRationale;
    /**
     * Kept from the asking activity so the denial Toast needs no activity reference.
     */
    private static Context appContext;

    public interface PermissionCallback {
        void onGranted();
    }

    /**
     * snackbarLayout is not used: the rationale is shown as a Toast.
     */
    public static void requestPermission(Activity activity, View snackbarLayout, String rationale,
                                         PermissionCallback callback) {
        if (hasStoragePermission(activity)) {
            // Drops any callback still parked from an earlier request, so a late answer to that
            // request runs nothing.
            pendingCallback = null;
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        pendingCallback = callback;
        pendingRationale = rationale;
        appContext = activity.getApplicationContext();
        ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_STORAGE);
    }

    /** Called by BaseActivity with the system's answer. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_STORAGE) {
            return;
        }
        PermissionCallback callback = pendingCallback;
        // Cleared before running, so one answer runs the callback at most once, even if the result
        // is delivered again.
        pendingCallback = null;
        if (allGranted(grantResults)) {
            if (callback != null) {
                callback.onGranted();
            }
        } else if (appContext != null && !TextUtils.isEmpty(pendingRationale)) {
            Toast.makeText(appContext, pendingRationale, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Every permission in the list must already be granted; a single missing one leads to a
     * request.
     */
    private static boolean hasStoragePermission(Context context) {
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean allGranted(int[] grantResults) {
        // An empty result array means the request was interrupted, and it counts as a denial.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
