/*
 * Routes the launch in one step. Offline, FirstActivity opens at once. Online, an AppData request
 * is posted, and a successful reply is parsed into AppListModel and stored in AppConfig's static
 * fields, with the served version code compared against the installed one. Every path, including a
 * failed call or a parse error, ends in openHome, which finishes this screen.
 */
package com.dormetro.criketphotosuit.vb1.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.data.ApiClient;
import com.dormetro.criketphotosuit.vb1.data.ApiService;
import com.dormetro.criketphotosuit.vb1.data.model.AppListModel;
import com.dormetro.criketphotosuit.vb1.network.ConnectionUtils;
import com.dormetro.criketphotosuit.vb1.utils.AppConfig;
import com.google.gson.Gson;

import java.util.ArrayList;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. Online, it asks the content service for the app data, fills AppConfig and opens
 * the home screen, flagging an update when the served version code is newer than the app's.
 * Offline, or when the request fails, the home screen opens without data.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (!ConnectionUtils.isOnline()) {
            openHome(false);
            return;
        }
        ApiService apiService = ApiClient.getInstance().create(ApiService.class);
        Call<ResponseBody> call = apiService.postData(
                "http://content.example/api/public/" + getPackageName() + "/AppData",
                AppConfig.buildRequest("AppData", new ArrayList<>()));
        call.enqueue(new Callback<ResponseBody>() {
            // ApiClient posts callbacks to the main looper, so starting an activity from here runs
            // on the main thread.
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                boolean update = false;
                // try-with-resources closes the body even when parsing throws. A non-success
                // response or a null body skips parsing and opens home without the update flag.
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        AppListModel appData = new Gson().fromJson(body.string(), AppListModel.class);
                        if (appData != null) {
                            AppConfig.appData = appData;
                            // A missing or empty list keeps whatever fullScreenApps AppConfig
                            // already holds.
                            if (appData.getFullScreenApps() != null && !appData.getFullScreenApps().isEmpty()) {
                                AppConfig.fullScreenApps = appData.getFullScreenApps();
                            }
                            // For example, a served 12 against an installed 10 flags an update. If
                            // the package lookup fails, the installed code counts as 0, so any
                            // positive served code flags one.
                            update = appData.getVersionCode() > getAppVersionCode();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                openHome(update);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                openHome(false);
            }
        });
    }

    /**
     * Reads the deprecated int versionCode field of this app's own package.
     */
    private int getAppVersionCode() {
        try {
            //noinspection deprecation
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void openHome(boolean isUpdateAvailable) {
        Intent intent = new Intent(this, FirstActivity.class);
        // The extra is added only when true, so the receiver must treat a missing extra as false.
        if (isUpdateAvailable) {
            intent.putExtra("isUpdateAvailable", true);
        }
        startActivity(intent);
        // Finishing keeps the splash out of the back stack.
        finish();
    }
}
