/*
 * Retrofit service posting one push-log record to a per-call URL; the task id, tag and each stage
 * of the push message travel as query parameters.
 */
package com.jalvenia.work.util.network;

import com.jalvenia.work.util.network.jsondata.JsonSimpleResult;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface IGcmLog {
	@POST
	public Call<JsonSimpleResult> sendGcmLog(
			@Url String url,
			@Query("taskid") String taskid,
			@Query("tag") String tag,
			@Query("orgcontent") String orgcontent,
			@Query("pushmsg") String pushmsg,
			@Query("decodedpushmsg") String decodedpushmsg,
			@Query("redecodedpushmsg") String redecodedpushmsg);
}
