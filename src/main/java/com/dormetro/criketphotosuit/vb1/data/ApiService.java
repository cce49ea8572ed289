package com.dormetro.criketphotosuit.vb1.data;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The content service: every category is a POST of a JSON request to its own URL.
 */
public interface ApiService {
    @POST
    Call<ResponseBody> postData(@Url String url, @Body JsonObject body);
}
