/*
 * Retrofit service for login: posts a form-encoded body with school, role flag, child name and
 * birthday, id, password and push token to the @Url path, returning JsonLoginResult.
 */
package com.jalvenia.work.util.network;

import com.jalvenia.work.util.network.jsondata.JsonLoginResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ILogin {
	@FormUrlEncoded
	@POST
	public Call<JsonLoginResult> login(
			@Url String url,
			@Field("schoolid") String schoolid,
			@Field("isteacher") int isteacher,
			@Field("kidname") String kidname,
			@Field("kidname_utf8") String kidname_utf8,
			@Field("kidbirthday") String kidbirthday,
			@Field("id") String id,
			@Field("password") String password,
			@Field("token") String token);
}
