/*
 * Holds one saved login entry, which LoginHistoryManager writes to and reads from JSON with Gson.
 */
package com.jalvenia.work.util;

public class LoginHistory {
    /**
     * Gson uses these field names as JSON keys, so renaming a field makes saved entries read back
     * with that field at its default. Tag is the key that LoginHistoryManager matches, ignoring
     * case.
     */
    private String Tag = "";
    /**
     * Defaults to "0". The other fields default to empty strings unless a setter or the stored
     * JSON puts null in.
     */
    private String LoginType = "0";
    private String SchoolId = "";
    private String NameKidName = "";
    private String NameKidBirth = "";
    private String NameKidPw = "";
    private String IdId = "";
    private String IdPw = "";

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public String getLoginType() {
        return LoginType;
    }

    public void setLoginType(String loginType) {
        LoginType = loginType;
    }

    public String getSchoolId() {
        return SchoolId;
    }

    public void setSchoolId(String schoolId) {
        SchoolId = schoolId;
    }


    public String getNameKidName() {
        return NameKidName;
    }

    public void setNameKidName(String nameKidName) {
        NameKidName = nameKidName;
    }

    public String getNameKidBirth() {
        return NameKidBirth;
    }

    public void setNameKidBirth(String nameKidBirth) {
        NameKidBirth = nameKidBirth;
    }

    public String getNameKidPw() {
        return NameKidPw;
    }

    public void setNameKidPw(String nameKidPw) {
        NameKidPw = nameKidPw;
    }

    public String getIdId() {
        return IdId;
    }

    public void setIdId(String idId) {
        IdId = idId;
    }

    public String getIdPw() {
        return IdPw;
    }

    public void setIdPw(String idPw) {
        IdPw = idPw;
    }

}
