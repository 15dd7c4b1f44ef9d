/*
 * Result holder whose defaults, before any assignment, mean error: result 1, empty message and
 * number 0.
 */
package com.jalvenia.work.util.network.jsondata;

public class JsonBillPaymentResult {
    public String message = "";                      // 処理結果詳細
    public int result = 1;                                // 処理結果(0=正常、1=エラー)
    public int paymentNo = 0;                 // 受講番号
}
