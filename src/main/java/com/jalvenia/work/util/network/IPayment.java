/*
 * Retrofit service that reports a payment outcome by POST, with payment number, amount, request,
 * result code, message and validation code as query parameters.
 */
package com.jalvenia.work.util.network;

import com.jalvenia.work.util.network.jsondata.JsonBillPaymentResult;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface IPayment {
	@POST
	public Call<JsonBillPaymentResult> vanPayment(
			@Url String url,
			@Query("paymentNo") int paymentNo,
			@Query("amount") int amount,
			@Query("otcRequest") String otcRequest,
			@Query("resultCode") int resultCode,
			@Query("resultMessage") String resultMessage,
			@Query("validationCode") String validationCode);

}
