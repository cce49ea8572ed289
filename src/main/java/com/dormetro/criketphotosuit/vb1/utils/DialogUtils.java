package com.dormetro.criketphotosuit.vb1.utils;

import android.content.Context;

import com.dormetro.criketphotosuit.vb1.R;

/**
 * Shortcuts for the app's standard dialogs.
 */
public class DialogUtils {

    /**
     * Shows a cancelable Yes/No dialog titled with the app name.
     */
    public static void showConfirmDialog(Context context, String message, ConfirmDialog.ConfirmCallback callback) {
        // The button labels are fixed English text. The dialog is cancelable, so the back key ends
        // it with only onDismiss.
        new ConfirmDialog(context).show(context.getString(R.string.app_name), message, "Yes", "No", true, callback);
    }
}
