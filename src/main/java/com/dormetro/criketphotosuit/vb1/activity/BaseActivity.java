/*
 * Every screen that extends this gets the framework's permission-result handling first, then the
 * same request code, permissions and grant results passed unchanged to PermissionHelper's static
 * handler.
 */
package com.dormetro.criketphotosuit.vb1.activity;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.dormetro.criketphotosuit.vb1.utils.PermissionHelper;

/**
 * Base of the app's screens: hands runtime permission results on to PermissionHelper.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A static call, so the helper receives the results from whichever screen made the
        // request.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
