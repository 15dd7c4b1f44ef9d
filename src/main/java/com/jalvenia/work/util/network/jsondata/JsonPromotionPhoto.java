/*
 * Promotion photo entry; the empty constructor leaves count at 0 and both strings null.
 */
package com.jalvenia.work.util.network.jsondata;

public class JsonPromotionPhoto {
    public int count;                 // 掲載対象件数
    public String key;                // 掲載対象のレコード（写真）キー + type
    public String text;               // 対応するテキストメッセージ

    public JsonPromotionPhoto(){}
}
