/*
 * Plain field holder for image crop settings: the source image, extra data sent by the server, the
 * ratio and the upload address.
 */
package com.jalvenia.work.util.network.jsondata;

public class JsonImageCropParam {
    public String imageurl;                   // 切り取り元のイメージファイルURL
    public String extraimagedata;             // 切り取り元イメージファイルに合わせて、サーバから事前に返却される付加データ
    public String aspectratio;                // 切り取り時のアスペクト比（ 幅:高さ ）
    public String urlforupload;               // 切り取り作業終了後のアップロード先URL。（ネイティブAPIへのPOST URL。この後もUploadBoxはこの様にしてPOSTする）
}
