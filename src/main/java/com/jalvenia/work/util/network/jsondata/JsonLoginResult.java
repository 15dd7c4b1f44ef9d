/*
 * Login result with public fields; every string except brandlogourl starts empty, while
 * brandlogourl starts null.
 */
package com.jalvenia.work.util.network.jsondata;

public class JsonLoginResult {

    //ログイン処理結果をjsonに変換するためのクラス
    public String result = "";  //処理結果
    public String logincode = "";  // ログインコード
    public String errormessage_utf8 = ""; //エラーメッセージ
    public String urlencoded_errormessage = "";
    public String brandname = "";
    public String brandlogourl;
    public String tag = "";

}
