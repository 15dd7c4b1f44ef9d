/*
 * Retrofit service for the push server: register or unregister a device token under a tag, and
 * report a state for a task and member. Each call takes its endpoint through @Url, sends query
 * parameters and expects JsonSimpleResult.
 */
package com.jalvenia.work.util.network;

import com.jalvenia.work.util.network.jsondata.JsonSimpleResult;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface IJalveniaPush {
	@POST
	public Call<JsonSimpleResult> registerDevice(
			@Url String url,
			@Query("tag") String tag,
			@Query("token") String token,
			@Query("os_type") int os_type,
			@Query("os_ver") String os_ver,
			@Query("device") String device);

	@POST
	public Call<JsonSimpleResult> unregisterDevice(
			@Url String url,
			@Query("tag") String tag,
			@Query("token") String token);

	@POST
	public Call<JsonSimpleResult> check(
			@Url String url,
			@Query("taskid") int taskid,
			@Query("memberid") int memberid,
			@Query("state") int state);
}
