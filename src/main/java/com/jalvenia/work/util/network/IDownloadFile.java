/*
 * Retrofit service with two identical GET calls that fetch whatever @Url names as a raw
 * ResponseBody.
 */
package com.jalvenia.work.util.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface IDownloadFile {
	@GET
	public Call<ResponseBody> downloadPhoto(@Url String fileUrl);

	@GET
	public Call<ResponseBody> downloadFile(@Url String fileUrl);
}
