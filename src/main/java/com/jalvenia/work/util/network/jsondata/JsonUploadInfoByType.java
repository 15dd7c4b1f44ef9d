/*
 * Bean describing what may be uploaded for one content type: a list of text/value targets plus
 * limits and upload addresses. Every value, counts and sizes included, is held as a string, so
 * callers must convert them. All strings start empty, and the target list starts as an empty list.
 */
package com.jalvenia.work.util.network.jsondata;

import java.util.ArrayList;

public class JsonUploadInfoByType {
        //アップロードすべきコンテンツのタイプを取得するためのクラス
    private String result = "";
    private String targetcount = "";
    /**
     * Starts as an empty list, so getTarget returns null only after setTarget was given null.
     * getTarget hands back this same list, so a caller's changes show up here.
     */
    private ArrayList<UploadInfoByTypeTarget> target = new ArrayList<>();
    private String urlforonefile = "";
    private String urlforoverall = "";
    private String tempkey = "";
    private String titledisable = "";
    /**
     * Kept as text like the other limits, for example "10" rather than 10, so it must be parsed
     * before any comparison.
     */
    private String maxfilecount = "";
    private String maxfilesize_mb = "";
    private String filetype = "";
    public JsonUploadInfoByType(){

    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTargetcount() {
        return targetcount;
    }

    public void setTargetcount(String targetcount) {
        this.targetcount = targetcount;
    }

    public ArrayList<UploadInfoByTypeTarget> getTarget() {
        return target;
    }

    public void setTarget(ArrayList<UploadInfoByTypeTarget> target) {
        this.target = target;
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

    public String getTempkey() {
        return tempkey;
    }

    public void setTempkey(String tempkey) {
        this.tempkey = tempkey;
    }

    public String getTitledisable() {
        return titledisable;
    }

    public void setTitledisable(String titledisable) {
        this.titledisable = titledisable;
    }

    public String getMaxfilecount() {
        return maxfilecount;
    }

    public void setMaxfilecount(String maxfilecount) {
        this.maxfilecount = maxfilecount;
    }

    public String getMaxfilesize_mb() {
        return maxfilesize_mb;
    }

    public void setMaxfilesize_mb(String maxfilesize_mb) {
        this.maxfilesize_mb = maxfilesize_mb;
    }

    /**
     * Not a static class, so each instance belongs to an enclosing JsonUploadInfoByType and cannot
     * be created without one. It pairs a display text with a value, both empty by default.
     */
    public class UploadInfoByTypeTarget{
            private String text = "";
            private String value = "";
        public UploadInfoByTypeTarget(){

        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
