/*
 * Retrofit service for uploading a batch of files one request at a time and then closing the
 * batch. upload sends one multipart request per file, numbered by filenumber; finish posts the
 * school, tag and tempkey with the total file count as query parameters. Both take their endpoint
 * through @Url.
 */
package com.jalvenia.work.util.network;

import com.jalvenia.work.util.network.jsondata.JsonSimpleResult;
import com.jalvenia.work.util.network.jsondata.JsonUploadResult;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface IUploadFile {
	@Multipart
	@POST
	public Call<JsonUploadResult> upload(
			@Url String url,
			@Part("schoolid") RequestBody schoolid,
			@Part("tag") RequestBody tag,
			@Part("tempkey") RequestBody tempkey,
			@Part("filenumber") int filenumber,
			@Part("isteacher") boolean isTeacher,
			@Part("target") RequestBody target,
			@Part("type") RequestBody type,
			@Part MultipartBody.Part file);

	@POST
	public Call<JsonSimpleResult> finish(
			@Url String url,
			@Query("schoolid") String schoolid,
			@Query("tag") String tag,
			@Query("tempkey") String tempkey,
			@Query("isteacher") boolean isTeacher,
			@Query("totalfilenumber") int totalfilenumber);
}
