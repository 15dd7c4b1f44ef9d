/*
 * Result holder whose constructor sets error code 1 and an empty message until they are changed.
 */
package com.jalvenia.work.util.network.jsondata;

public class JsonSimpleResult {
    public int result;
    public String message;                // 処理結果詳細

    public JsonSimpleResult() {
        message = "";
        result = 1;
    }
}
