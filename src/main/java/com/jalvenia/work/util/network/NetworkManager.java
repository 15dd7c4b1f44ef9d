/*
 * Sends the app's HTTP requests through Retrofit and hands results to callers asynchronously. A
 * stateless singleton: each public method builds a fresh Retrofit for one host, creates the
 * matching service interface and enqueues one call, so requests share nothing but constants. Most
 * methods split a full URL into a host, used as the base URL, and a relative path passed through
 * @Url. Results go to the caller's Callback or, for fire-and-forget requests, to EmptyCallback.
 * Photo uploads stream through anonymous RequestBody objects that report to
 * OnUploadProgressListener while OkHttp writes the body.
 */
package com.jalvenia.work.util.network;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.jalvenia.work.util.JalveniaImageHelper;
import com.jalvenia.work.util.JalveniaImageUriHelper;
import com.jalvenia.work.util.Const;
import com.jalvenia.work.util.MyApp;
import com.jalvenia.work.util.PushManager;
import com.jalvenia.work.util.network.customizedconverter.CGsonConverterFactory;
import com.jalvenia.work.util.network.jsondata.JsonBillPaymentResult;
import com.jalvenia.work.util.network.jsondata.JsonLoginResult;
import com.jalvenia.work.util.network.jsondata.JsonSimpleResult;
import com.jalvenia.work.util.network.jsondata.JsonUploadResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.BufferedSink;

import org.apache.sanselan.SanselanUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NetworkManager {
    public static final String TAG = NetworkManager.class.getSimpleName();
    private final static String PORT = "";
    private final static String IMAGE_SERVER_PORT = "";
    /**
     * Chunk size for copying image bytes into the request; progress is recomputed once per chunk,
     * so this also sets how often it can change.
     */
    private static final int BUFFER_SIZE = 16384;
    /**
     * Created when the class loads, so getInstance needs no locking; the instance carries no
     * per-request state.
     */
    private static final NetworkManager ourInstance = new NetworkManager();

    public static NetworkManager getInstance() {
        return ourInstance;
    }

    private NetworkManager() {
    }

    /**
     * Formats a byte count in the largest unit whose whole value is nonzero, truncating: 900 gives
     * 900B, 2048 gives 2KB, and 1,500,000 gives 1MB because 1,500,000 / 1,048,576 truncates to 1.
     */
    private String getSmartSize(long size) {
        String bytesSize = size + "B";
        long kSize = size / 1024;
        long mSize = size / (1024 * 1024);
        if (mSize > 0) {
            bytesSize = mSize + "MB";
        } else if (kSize > 0) {
            bytesSize = kSize + "KB";
        }
        return bytesSize;
    }

    /**
     * Posts a push-log record to a fixed host and path and discards the response through
     * EmptyCallback, so the caller learns nothing of success or failure.
     */
    public void sendGcmLog(String taskid, String tag, String orgcontent, String pushMsg, String decodedpushmsg, String redecodedpushmsg) {
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl("http://api.server.example")
                .addConverterFactory(CGsonConverterFactory.create())
                .build();
        IGcmLog api = retrofit.create(IGcmLog.class);
        Call<JsonSimpleResult> call = api.sendGcmLog("api/app/api_gcmlog.php", taskid, tag, orgcontent, pushMsg, decodedpushmsg, redecodedpushmsg);
        call.enqueue(new EmptyCallback<JsonSimpleResult>());
    }

    /**
     * Closes a batch of uploadPhoto calls by sending schoolid, tag, tempkey and the file count;
     * the result goes to callback.
     */
    public void finishOverallPhotoUpload(String fullUrl, String schoolid, String tag, String tempkey, int totalfilenumber, Callback<JsonSimpleResult> callback) {
        if (fullUrl == null)
            return;
        int pos = fullUrl.indexOf("/", 8);  // "http://" 또는 "https://"
        // A URL with nothing after the host gives -1; the method then returns silently and
        // callback is never called.
        if (pos < 0) {
            return;
        }
        String hostAddress = fullUrl.substring(0, pos);
        String path = fullUrl.substring(pos + 1);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(hostAddress)
                .addConverterFactory(CGsonConverterFactory.create())
                .build();
        IUploadFile api = retrofit.create(IUploadFile.class);
        // Through @Url the relative path is resolved against hostAddress, giving back the original
        // full URL; isteacher is fixed to true.
        Call<JsonSimpleResult> call = api.finish(path, schoolid, tag, tempkey, true, totalfilenumber);
        call.enqueue(callback);
    }

    /**
     * Uploads one local image file as the multipart part uploadfile, with schoolid, tag and
     * tempKey as text parts and fileNo as the file number. The image is prepared only when OkHttp
     * writes the body, so the resizing and the progress calls run on OkHttp's thread after enqueue
     * has returned. Uses the same URL split and silent return as finishOverallPhotoUpload.
     */
    public void uploadPhoto(final int index, final String originFilePath, String fullUrl, String schoolid,
                            String tag, String tempKey, int fileNo, final OnUploadProgressListener uploadProgressListener, Callback<JsonUploadResult> callback) {
        if (fullUrl == null)
            return;
        int pos = fullUrl.indexOf("/", 8);  // "http://" 또는 "https://"
        if (pos < 0) {
            return;
        }
        String hostAddress = fullUrl.substring(0, pos);
        String path = fullUrl.substring(pos + 1);
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl(hostAddress)
                .addConverterFactory(CGsonConverterFactory.create())
                .build();
        IUploadFile api = retrofit.create(IUploadFile.class);
        // No contentLength override, so the body's length is unknown to OkHttp and the file is
        // produced while it is being sent.
        RequestBody loadFile = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("image/*");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                File originFile = new File(originFilePath);
                String title = originFile.getName() + " (파일 준비중)";
                // Reports 0% with a preparing label before the slow image work; the listener is
                // called here without a null check, so callers must pass one.
                uploadProgressListener.onProgress(index, 0, title);
                // Each upload writes its scaled copy to this one fixed path under the app's files
                // directory; the size sent and shown below is that copy's, not the original's.
                String target_image = MyApp.getContext().getFilesDir() + "/kkmompage/upload_tmp.jpg";
                Bitmap bmp = JalveniaImageHelper.loadBitmapFromFile(MyApp.getContext(), originFilePath);
                // An undecodable file stops writing the body with FileNotFoundException, and the
                // call then ends in callback.onFailure.
                if (bmp == null) {
                    throw new FileNotFoundException(originFilePath);
                }
                bmp = JalveniaImageHelper.resizeBitmapImage(bmp, Const.MAX_LONG_SIDE);    // 업로드시 이미지 사이즈는 여기서 조절함

                int rotateAngle = JalveniaImageHelper.getPhotoOrientationDegree(originFilePath);
                if (rotateAngle != 0) {
                    bmp = JalveniaImageHelper.rotateBitmap(bmp, rotateAngle);
                }
                JalveniaImageHelper.saveImageToFile(bmp, target_image, JalveniaImageUriHelper.JPG_QUALITY);
                File copyFile = new File(target_image);
                SanselanUtil.copyExifData(originFile, copyFile, null, 1, bmp.getWidth(), bmp.getHeight());

                FileInputStream inputStream = new FileInputStream(copyFile);
                byte[] buffer = new byte[BUFFER_SIZE];
                // fileSize is the re-encoded copy's length; an empty copy ends the loop at once,
                // so the division below never sees zero.
                long fileSize = copyFile.length();
                long uploadSize = 0;
                int lastPercentage = 0;
                int readBytes;
                while ((readBytes = inputStream.read(buffer)) != -1) {
                    sink.write(buffer, 0, readBytes);
                    uploadSize += readBytes;
                    if (uploadProgressListener != null) {
                        // Integer percentage: with fileSize 65,536, after one 16,384-byte chunk
                        // this gives 25. A new label is built and sent only when the value
                        // changes, so a file produces at most about 100 progress calls.
                        int percentage = (int) (100 * uploadSize / fileSize);
                        if (lastPercentage != percentage) {
                            lastPercentage = percentage;
                            String smartSize = getSmartSize(uploadSize);
                            String smartOriginSize = getSmartSize(fileSize);
                            // For 524,288 of 1,048,576 bytes the label reads name (512KB/1MB).
                            title = originFile.getName() + " (" + smartSize + "/" + smartOriginSize + ")";
                            uploadProgressListener.onProgress(index, percentage, title);
                        }
                    }
                }
                inputStream.close();
                // onFinished means the body was fully written, not that the server accepted it;
                // the server's answer arrives afterwards in callback.
                if (uploadProgressListener != null) {
                    uploadProgressListener.onFinished(index);
                }
            }
        };
        // The part carries the original file's name, though its bytes are the re-encoded JPEG.
        MultipartBody.Part body = MultipartBody.Part.createFormData("uploadfile", new File(originFilePath).getName(), loadFile);

        // String parts are wrapped as text/plain bodies; the same tempKey value fills the tempkey,
        // target and type parts, and isteacher is sent as true.
        Call<JsonUploadResult> call = api.upload(path,
                RequestBody.create(MediaType.parse("text/plain"), schoolid),
                RequestBody.create(MediaType.parse("text/plain"), tag),
                RequestBody.create(MediaType.parse("text/plain"), tempKey),
                fileNo,
                true,
                RequestBody.create(MediaType.parse("text/plain"), tempKey),
                RequestBody.create(MediaType.parse("text/plain"), tempKey),
                body);

        call.enqueue(callback);
    }

    /**
     * Like uploadPhoto, but the image is named by a URI string and its bytes are streamed as
     * JalveniaImageUriHelper.getImageInputStream returns them, with no decoding here; the part and
     * progress label use the fixed name image.jpg.
     */
    public void uploadPhotoR(final int index, final String originFileUri, String fullUrl, String schoolid,
                            String tag, String tempKey, int fileNo, final OnUploadProgressListener uploadProgressListener, Callback<JsonUploadResult> callback) {
        if (fullUrl == null)
            return;
        int pos = fullUrl.indexOf("/", 8);  // "http://" 또는 "https://"
        if (pos < 0) {
            return;
        }
        String hostAddress = fullUrl.substring(0, pos);
        String path = fullUrl.substring(pos + 1);
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl(hostAddress)
                .addConverterFactory(CGsonConverterFactory.create())
                .build();
        IUploadFile api = retrofit.create(IUploadFile.class);
        RequestBody loadFile = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("image/*");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                InputStream inputStream = JalveniaImageUriHelper.getImageInputStream(originFileUri);
                // An image that cannot be opened or decoded fails the upload through onFailure.
                if (inputStream == null) {
                    throw new FileNotFoundException(originFileUri);
                }

                // The stream is checked before the 0% report, so an unreadable URI fails without
                // any progress call.
                String title = "(파일 준비중)";
                uploadProgressListener.onProgress(index, 0, title);

                byte[] buffer = new byte[BUFFER_SIZE];
                // fileSize comes from available(), the count of bytes readable without blocking,
                // so the total shown can differ from the bytes actually sent.
                long fileSize = inputStream.available();
                long uploadSize = 0;
                int lastPercentage = 0;
                int readBytes;
                while ((readBytes = inputStream.read(buffer)) != -1) {
                    sink.write(buffer, 0, readBytes);
                    uploadSize += readBytes;
                    // available() may report 0 for streams of unknown length
                    if (uploadProgressListener != null && fileSize > 0) {
                        int percentage = (int) (100 * uploadSize / fileSize);
                        if (lastPercentage != percentage) {
                            lastPercentage = percentage;
                            String smartSize = getSmartSize(uploadSize);
                            String smartOriginSize = getSmartSize(fileSize);
                            title = "image.jpg" + " (" + smartSize + "/" + smartOriginSize + ")";
                            uploadProgressListener.onProgress(index, percentage, title);
                        }
                    }
                }
                inputStream.close();
                if (uploadProgressListener != null) {
                    uploadProgressListener.onFinished(index);
                }
            }
        };
        MultipartBody.Part body = MultipartBody.Part.createFormData("uploadfile", "image.jpg", loadFile);

        Call<JsonUploadResult> call = api.upload(path,
                RequestBody.create(MediaType.parse("text/plain"), schoolid),
                RequestBody.create(MediaType.parse("text/plain"), tag),
                RequestBody.create(MediaType.parse("text/plain"), tempKey),
                fileNo,
                true,
                RequestBody.create(MediaType.parse("text/plain"), tempKey),
                RequestBody.create(MediaType.parse("text/plain"), tempKey),
                body);

        call.enqueue(callback);
    }

    /**
     * Fetches fullUrl and passes the raw ResponseBody to callback; no converter is added because
     * Retrofit returns ResponseBody without one. A null or host-only URL returns without calling
     * callback.
     */
    public void downloadPhoto(String fullUrl, Callback<ResponseBody> callback) {
        if (fullUrl == null)
            return;
        int pos = fullUrl.indexOf("/", 8);  // "http://" 또는 "https://"
        if (pos < 0) {
            return;
        }
        String hostAddress = fullUrl.substring(0, pos);
        String path = fullUrl.substring(pos + 1);
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl(hostAddress)
                .build();
        IDownloadFile download = retrofit.create(IDownloadFile.class);
        Call<ResponseBody> call = download.downloadPhoto(path);
        call.enqueue(callback);
    }

    /**
     * Same as downloadPhoto apart from the service method it calls.
     */
    public void downloadFile(String fullUrl, Callback<ResponseBody> callback) {
        if (fullUrl == null)
            return;
        int pos = fullUrl.indexOf("/", 8);  // "http://" 또는 "https://"
        if (pos < 0) {
            return;
        }
        String hostAddress = fullUrl.substring(0, pos);
        String path = fullUrl.substring(pos + 1);
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl(hostAddress)
                .build();
        IDownloadFile download = retrofit.create(IDownloadFile.class);
        Call<ResponseBody> call = download.downloadFile(path);
        call.enqueue(callback);
    }

    /**
     * Uploads a file URI in one multipart request with no progress reporting; OkHttp reads the
     * file at originFileUri.getPath() when it writes the body, so a missing file ends in
     * onFailure. The part's file name is the URI's last path segment, and the numbered Log.e lines
     * show which early return, if any, was taken.
     */
    public void simpleUploadPhoto(final Uri originFileUri, String fullUrl, String schoolid, String data, Callback<JsonSimpleResult> callback) {
        Log.e(TAG, "simpleUploadPhoto 1");
        if (fullUrl == null)
            return;
        Log.e(TAG, "simpleUploadPhoto 2");
        int pos = fullUrl.indexOf("/", 8);  // "http://" 또는 "https://"
        if (pos < 0) {
            return;
        }
        Log.e(TAG, "simpleUploadPhoto 3");
        String hostAddress = fullUrl.substring(0, pos);
        String path = fullUrl.substring(pos + 1);
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl(hostAddress)
                .addConverterFactory(CGsonConverterFactory.create())
                .build();
        ISimpleUploadPhoto api = retrofit.create(ISimpleUploadPhoto.class);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), new File(originFileUri.getPath()));
        MultipartBody.Part body = MultipartBody.Part.createFormData("uploadfile", originFileUri.getLastPathSegment(), requestBody);
        Call<JsonSimpleResult> call = api.upload(path, RequestBody.create(MediaType.parse("text/plain"), schoolid), RequestBody.create(MediaType.parse("text/plain"), data), body);
        Log.e(TAG, "simpleUploadPhoto 4");
        call.enqueue(callback);
        Log.e(TAG, "simpleUploadPhoto 5");
    }

    /**
     * Ignores both the response and any failure, for requests whose outcome callers do not need.
     * It is a non-static inner class, so each instance is tied to a NetworkManager and outside
     * code must create it through one.
     */
    public class EmptyCallback<T> implements Callback<T> {
        public EmptyCallback() {
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
        }
    }

    /**
     * Removes the token under tag at the push server, ignoring the result; same URL split and
     * silent return as the other methods.
     */
    public void unregisterDeviceToJalveniaPushServer(String fullUrl, String tag, String token) {
        if (fullUrl == null)
            return;
        int pos = fullUrl.indexOf("/", 8);  // "http://" 또는 "https://"
        if (pos < 0) {
            return;
        }
        String hostAddress = fullUrl.substring(0, pos);
        String path = fullUrl.substring(pos + 1);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(hostAddress)
                .addConverterFactory(CGsonConverterFactory.create())
                .build();
        IJalveniaPush api = retrofit.create(IJalveniaPush.class);
        Call<JsonSimpleResult> call = api.unregisterDevice(path, tag, token);
        call.enqueue(new EmptyCallback<JsonSimpleResult>());
    }

    /**
     * Registers the token under tag together with the OS type constant, the SDK level as a string
     * and the device model; the result is ignored.
     */
    public void registerDeviceToJalveniaPushServer(String fullUrl, String tag, String token) {
        if (fullUrl == null)
            return;
        int pos = fullUrl.indexOf("/", 8);  // "http://" 또는 "https://"
        if (pos < 0) {
            return;
        }
        String hostAddress = fullUrl.substring(0, pos);
        String path = fullUrl.substring(pos + 1);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(hostAddress)
                .addConverterFactory(CGsonConverterFactory.create())
                .build();
        IJalveniaPush api = retrofit.create(IJalveniaPush.class);
        Call<JsonSimpleResult> call = api.registerDevice(path, tag, token, PushManager.OS_TYPE_ANDROID, String.valueOf(Build.VERSION.SDK_INT), Build.MODEL);
        call.enqueue(new EmptyCallback<JsonSimpleResult>());
    }

    /**
     * Posts taskId, memberId and state to fullUrl as query parameters and ignores the result.
     */
    public void check(String fullUrl, int taskId, int memberId, int state) {
        if (fullUrl == null)
            return;
        int pos = fullUrl.indexOf("/", 8);  // "http://" 또는 "https://"
        if (pos < 0) {
            return;
        }
        String hostAddress = fullUrl.substring(0, pos);
        String path = fullUrl.substring(pos + 1);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(hostAddress)
                .addConverterFactory(CGsonConverterFactory.create())
                .build();
        IJalveniaPush api = retrofit.create(IJalveniaPush.class);
        Call<JsonSimpleResult> call = api.check(path, taskId, memberId, state);
        call.enqueue(new EmptyCallback<JsonSimpleResult>());
    }

    public void vanPayment(int paymentNo, int amount, String otcRequest, int resultCode, String resultMessage, String validationCode, Callback<JsonBillPaymentResult> callback) {
        String paymentUrl = "https://api.server.example/api/app/api_van_payment.php";
        String paymentPath;
        int pos = paymentUrl.indexOf("/", 8);  // "http://" 또는 "https://"
        paymentPath = new String(paymentUrl.substring(pos + 1));
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl("https://api.server.example")
                .addConverterFactory(CGsonConverterFactory.create())
                .build();
        IPayment api = retrofit.create(IPayment.class);
        // paymentUrl is absolute, and Retrofit sends an absolute @Url as is instead of resolving
        // it against the base URL; the server's JsonBillPaymentResult goes to callback.
        Call<JsonBillPaymentResult> call = api.vanPayment(paymentUrl, paymentNo, amount, otcRequest, resultCode, resultMessage, validationCode);
        call.enqueue(callback);
    }

    /**
     * Posts the login form to a fixed endpoint; isTeacher becomes 1 or 0, and the same kidname
     * value fills both kidname and kidname_utf8.
     */
    public void login(String schoolid, boolean isTeacher, String kidname, String kidbirthday, String id, String password, String token, Callback<JsonLoginResult> callback) {
        String loginUrl = "https://api.server.example/api/app/api_getquicklogincodeformobile.php";
        int loginPos = loginUrl.indexOf("/", 8);  // "http://" 또는 "https://"
        // loginPath is everything after the slash that follows the host, resolved by Retrofit
        // against the base URL.
        String loginPath = loginUrl.substring(loginPos + 1);
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl("https://api.server.example")
                .addConverterFactory(CGsonConverterFactory.create())
                .build();
        ILogin api = retrofit.create(ILogin.class);
        Call<JsonLoginResult> call = api.login(loginPath, schoolid, isTeacher ? 1 : 0, kidname, kidname, kidbirthday, id, password, token);
        call.enqueue(callback);
    }
}
