/*
 * Login result kept in private fields behind set/get pairs, some in lower case such as setresult
 * and getresult, others in camel case such as setBrandname. It holds values like the public-field
 * login class, plus two writing menu fields, and its error message field has no encoding suffix.
 * Strings default to empty except brandlogourl, which starts null.
 */
package com.jalvenia.work.util.network.jsondata;

public class JsonResultLogin {
    //ログイン処理結果をjsonに変換するためのクラス
    private String result = "";  //処理結果
    private String logincode = "";  // ログインコード
    private String errormessage= ""; //エラーメッセージ
    private String urlencoded_errormessage = "";
    private String brandname = "";
    /**
     * The only field with no initial value, so getBrandlogourl returns null until it is set.
     */
    private String brandlogourl;
    private String tag = "";
    private String writingmenu = "";
    private String writingmenutitle_utf8 = "";

    /**
     * No setter checks its input, so passing null replaces the empty default with null.
     */
    public void setresult(String result){
        this.result = result;
    }
    public String getresult(){
        return this.result;
    }
    public void setlogincode(String logincode){
        this.logincode = logincode;
    }
    public String getlogincode(){
        return this.logincode;
    }
    public void seterrormessage(String errormessage){
        this.errormessage = errormessage;
    }
    public String geterrormessage(){
        return this.errormessage;
    }
    public void seturlencoded_errormessage(String urlencoded_errormessage){
        this.urlencoded_errormessage = urlencoded_errormessage;
    }
    public String geturlencoded_errormessage(){
        return urlencoded_errormessage;
    }
    public void setBrandname(String brandname){
        this.brandname = brandname;
    }
    public String getBrandname(){
        return this.brandname;
    }
    public void setBrandlogourl(String brandlogourl){
        this.brandlogourl = brandlogourl;
    }
    public String getBrandlogourl(){
        return this.brandlogourl;
    }
    public void setTag(String tag){
        this.tag = tag;
    }
    public String getTag(){
        return this.tag;
    }
    /**
     * The two writing menu fields appear only in this login class, not in the public-field one.
     */
    public String getWritingmenu(){
        return this.writingmenu;
    }
    public void setWritingmenu(String writingmenu){
        this.writingmenu = writingmenu;
    }
    public String getWritingmenutitle_utf8(){
        return writingmenutitle_utf8;
    }
    public void setWritingmenutitle_utf8(String writingmenutitle_utf8){
        this.writingmenutitle_utf8 = writingmenutitle_utf8;
    }
}
