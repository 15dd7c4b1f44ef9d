/*
 * Retrofit service for a one-file multipart upload: a schoolid part, a free-form data part and a
 * file part whose form name and file name are set by the caller's MultipartBody.Part.
 */
package com.jalvenia.work.util.network;

import com.jalvenia.work.util.network.jsondata.JsonSimpleResult;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface ISimpleUploadPhoto {
    @Multipart
    @POST
    public Call<JsonSimpleResult> upload(@Url String url,
                                         @Part("schoolid") RequestBody schoolid,
                                         @Part("data") RequestBody data,
                                         @Part MultipartBody.Part file);
}
