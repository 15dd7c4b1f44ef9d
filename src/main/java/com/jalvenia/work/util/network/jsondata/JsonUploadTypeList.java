/*
 * Bean listing upload type names, with the count held as a string beside the list. Nothing here
 * keeps typecount in step with the size of typearr. Both strings start empty, and the list starts
 * empty.
 */
package com.jalvenia.work.util.network.jsondata;

import java.util.ArrayList;

public class JsonUploadTypeList {
    private String result = "";
    private String typecount = "";
    private ArrayList<String> typearr = new ArrayList<>();

    public JsonUploadTypeList(){

    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTypecount() {
        return typecount;
    }

    public void setTypecount(String typecount) {
        this.typecount = typecount;
    }

    public ArrayList<String> getTypearr() {
        return typearr;
    }

    public void setTypearr(ArrayList<String> typearr) {
        this.typearr = typearr;
    }
}
