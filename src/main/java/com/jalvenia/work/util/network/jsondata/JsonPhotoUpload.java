/*
 * Bean with getters and setters for photo upload settings. It carries the same values as the
 * Parcelable gallery parameter class, but has no sort flag and cannot be passed through a Parcel.
 * Strings start empty and numbers start at 0, so a field reads null only after a setter is given
 * null.
 */
package com.jalvenia.work.util.network.jsondata;

public class JsonPhotoUpload  {

    private String tempkey = "";
    private String type = "";
    private int filenumberfrom = 0;
    /**
     * Stays 0 until setMaxlongside is called; no setter here checks its value.
     */
    private int maxlongside = 0;
    private int maxfilecount = 0;
    private String urlforonefile = "";
    private String urlforoverall = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTempkey() {
        return tempkey;
    }

    public void setTempkey(String tempkey) {
        this.tempkey = tempkey;
    }


    public int getFilenumberfrom() {
        return filenumberfrom;
    }

    public void setFilenumberfrom(int filenumberfrom) {
        this.filenumberfrom = filenumberfrom;
    }

    public int getMaxlongside() {
        return maxlongside;
    }

    public void setMaxlongside(int maxlongside) {
        this.maxlongside = maxlongside;
    }

    public int getMaxfilecount() {
        return maxfilecount;
    }

    public void setMaxfilecount(int maxfilecount) {
        this.maxfilecount = maxfilecount;
    }

    public String getUrlforonefile() {
        return urlforonefile;
    }

    public void setUrlforonefile(String urlforonefile) {
        this.urlforonefile = urlforonefile;
    }

    public String getUrlforoverall() {
        return urlforoverall;
    }

    public void setUrlforoverall(String urlforoverall) {
        this.urlforoverall = urlforoverall;
    }
}
