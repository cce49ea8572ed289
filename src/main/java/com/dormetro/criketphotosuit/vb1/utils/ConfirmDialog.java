/*
 * Builds and shows an AlertDialog from the given texts, routes its two buttons and its dismissal
 * to one ConfirmCallback (which may be null), and returns the shown dialog so the caller can
 * dismiss it later.
 */
package com.dormetro.criketphotosuit.vb1.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * A Yes/No dialog that reports the choice and the dismissal to a ConfirmCallback.
 */
public class ConfirmDialog {

    public interface ConfirmCallback {
        void onConfirm();

        void onCancel();

        void onDismiss();
    }

    private final Context context;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public AlertDialog show(String title, String message, String yes, String no, boolean cancelable,
                            final ConfirmCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(yes, (d, which) -> {
                    if (callback != null) callback.onConfirm();
                })
                .setNegativeButton(no, (d, which) -> {
                    if (callback != null) callback.onCancel();
                })
                .setOnDismissListener(d -> {
                    // Runs after either button as well, since a button tap dismisses the dialog,
                    // and alone when a cancelable dialog is closed by back or an outside tap.
                    if (callback != null) callback.onDismiss();
                })
                .create();
        dialog.show();
        return dialog;
    }
}
