package com.dormetro.criketphotosuit.vb1.data;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the app; callers pass full URLs, so the base URL is only a placeholder.
 * Callbacks run on the main thread (as Retrofit does on a device), since callers touch views.
 */
public class ApiClient {
    private static Retrofit retrofit;

    public static Retrofit getInstance() {
        if (retrofit == null) {
            // Built on the first call and reused afterwards.
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://content.example/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit;
    }
}
