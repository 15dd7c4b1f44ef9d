/*
 * Plain field holder for bill payment data; every value, the amount included, is kept as a string.
 */
package com.jalvenia.work.util.network.jsondata;

public class JsonBillPayment {
    public String paymentNo;               // 納付番号(前回の取引で設定した場合設定する)
    public String amount;                  // 未払い金額
    public String validationCode;          // 実体チェック用データ(納付番号が入力されていた場合の、完全性チェック用情報)
    public String keyColor;                // プロジェクトカラー
}
