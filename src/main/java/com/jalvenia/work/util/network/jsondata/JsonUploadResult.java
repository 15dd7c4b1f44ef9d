/*
 * Upload result with public fields and no defaults: result 0 and every string null.
 */
package com.jalvenia.work.util.network.jsondata;

public class JsonUploadResult {
    public int result;
    public String filenumber;
    public String errormessage;
    public String thumbnailrul;
}
