/*
 * Retrofit service that posts any map of form fields to a URL and returns the response as a
 * String.
 */
package com.jalvenia.work.util.network;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ISyncHttpPost {
	@FormUrlEncoded
	@POST
	public Call<String> post(
			@Url String url,
			@FieldMap HashMap<String, String> fields);
}
