/*
 * Carries gallery upload settings between Android components through a Parcel. writeToParcel
 * writes the eight fields in a fixed order, and the protected constructor, reached through
 * CREATOR, reads them back in that same order. The two methods must stay in step whenever a field
 * is added or moved.
 */
package com.jalvenia.work.util.network.jsondata;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class JsonGalleryCommandParam implements Parcelable {
    private static String TAG = "JsonGalleryCommandParam";
    public String tempkey;   //uploadbox.phpでuploadgroupを識別するためのtempkey
    public String type;  // 画像をアップロードする先のaffiliateのtype
    public int filenumberfrom; //アップロードされるファイルにつけられる番号は、このファイル番号からインクリメンタルな値がつけられる
    public int maxlongside;  //ファイルの長辺の最大値。短辺をはみ出して長辺の最大値を超えるときは短辺の最大値で丸める。ファイルに対するリサイズ処理結果に影響。
    public int maxfilecount;
    public String urlforonefile;
    public String urlforoverall;
    public boolean sortBySelection;

    /**
     * Reads the fields in the exact order writeToParcel wrote them; a mismatch would shift every
     * later value into the wrong field.
     */
    protected JsonGalleryCommandParam(Parcel in) {
        Log.e(TAG, "JsonGalleryCommandParam: init");
        tempkey = in.readString();
        type = in.readString();
        filenumberfrom = in.readInt();
        maxlongside = in.readInt();
        maxfilecount = in.readInt();
        urlforonefile = in.readString();
        urlforoverall = in.readString();
        // The boolean travels as one byte, and any non-zero byte reads back as true.
        sortBySelection = in.readByte() != 0;
    }

    public static final Creator<JsonGalleryCommandParam> CREATOR = new Creator<JsonGalleryCommandParam>() {
        @Override
        public JsonGalleryCommandParam createFromParcel(Parcel in) {
            Log.e(TAG, "createFromParcel");
            return new JsonGalleryCommandParam(in);
        }

        @Override
        public JsonGalleryCommandParam[] newArray(int size) {
            Log.e(TAG, "newArray");
            return new JsonGalleryCommandParam[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Log.e(TAG, "writeToParcel: ");
        dest.writeString(tempkey);
        dest.writeString(type);
        dest.writeInt(filenumberfrom);
        dest.writeInt(maxlongside);
        dest.writeInt(maxfilecount);
        dest.writeString(urlforonefile);
        dest.writeString(urlforoverall);
        // Writes 1 for true and 0 for false, matching the byte the constructor reads.
        dest.writeByte((byte) (sortBySelection?1:0));
    }


    @Override
    public int describeContents() {
        Log.e(TAG, "describeContents: desc");
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }
}
