/*
 * Hosts the app's web pages in a WebView and acts on requests from those pages. A page calls
 * JavaScript alert() with a prefixed string, and onJsAlert turns it into a native action such as
 * gallery upload, image crop, image viewing, payment, promotion photo, PDF viewing, token refresh
 * or going back to login. Results from those actions come back through onActivityResult or
 * Retrofit callbacks and are handed back to the page by loading a "javascript:" URL through
 * loadPage. Download links are taken over in MyWebViewClient: on Q and later they are saved
 * through MediaStore, and on older versions through DownloadManager. Intents marked as coming from
 * a push notification log in again with a stored login history before the target URL is opened.
 */
package com.jalvenia.work.jalvenia;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalvenia.imageviewer.ImageViewerActivity;
import com.jalvenia.imageviewer.ImageViewerParam;
import com.jalvenia.work.R;
import com.jalvenia.work.jalvenia.gallery.GalleryFolderActivity;
import com.jalvenia.work.util.Const;
import com.jalvenia.work.util.KisPayment.KisPayment;
import com.jalvenia.work.util.JalveniaUtil;
import com.jalvenia.work.util.LoginHistory;
import com.jalvenia.work.util.LoginHistoryManager;
import com.jalvenia.work.util.MyApp;
import com.jalvenia.work.util.MyInfo;
import com.jalvenia.work.util.PromotionPhoto;
import com.jalvenia.work.util.network.NetworkManager;
import com.jalvenia.work.util.network.jsondata.JsonBillPayment;
import com.jalvenia.work.util.network.jsondata.JsonBillPaymentResult;
import com.jalvenia.work.util.network.jsondata.JsonCommand;
import com.jalvenia.work.util.network.jsondata.JsonGalleryCommandParam;
import com.jalvenia.work.util.network.jsondata.JsonImageCropParam;
import com.jalvenia.work.util.network.jsondata.JsonLoginResult;
import com.jalvenia.work.util.network.jsondata.JsonPromotionPhoto;
import com.jalvenia.work.util.network.jsondata.JsonSimpleResult;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.apache.sanselan.util.IOUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the WebView, the pending crop parameters and the two receivers that are registered in
 * onCreate and unregistered in onDestroy.
 */
public class MainActivity extends AppCompatActivity {

    private final String TAG = "MainActivity";
    /**
     * Fixed name in the cache directory, so each crop overwrites the previous crop output.
     */
    private final String CROPPED_IMAGE_CACHE_FILENAME = "kkmomcropimage.jpg";
    private WebView mWebView;
    private ValueCallback<Uri> mUploadMessage;
    private MainViewModel mViewModel;
    private DownloadManager mDownloadManager;
    /**
     * External-storage folder that DownloadManager saves into below Q; downloadFileP refuses any
     * destination that resolves outside it.
     */
    private File mDestinationDir;
    private View mCustomView = null;
    private RelativeLayout mContentView = null;
    private FrameLayout mCustomViewContainer = null;
    private WebChromeClient.CustomViewCallback mCustomViewCallback = null;
    private final Handler mHandler = new Handler();
    /**
     * Set only by the "imagecrop" page command, then read by openImageCropActivity and by the
     * UCrop result handler, so a crop or gallery result that arrives before that command has run
     * has no parameters to use.
     */
    private JsonImageCropParam mJsonImageCropParam;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        getSupportActionBar().hide();

        Log.d("mainactivity", "oncreate");

        mViewModel = ViewModelProviders.of(this).get(MainViewModel.class);

        mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Created with mkdir, which makes only the last folder, and a failure is ignored here; the
        // download receiver's message refers to this folder name.
        mDestinationDir = new File(Environment.getExternalStorageDirectory(), "jalvenia download");
        if (!mDestinationDir.exists()) {
            mDestinationDir.mkdir();
        }

        // Not exported, so this receiver hears the system's download-complete broadcast but cannot
        // be reached by other apps' broadcasts sent directly to it.
        ContextCompat.registerReceiver(this, mReceiverFileDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_NOT_EXPORTED);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("push");

        ContextCompat.registerReceiver(this, mReceiverPush, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        String tag = getIntent().getStringExtra("tag");
        String redirectUrl = getIntent().getStringExtra("url");
        String from = getIntent().getStringExtra("from");
        try {
            // initLayout must run before any loadPage call because it assigns mWebView; if the
            // package lookup fails, the stack trace is printed and the page still loads with the
            // default user agent.
            initLayout();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // On a recreated activity nothing is loaded here: onRestoreInstanceState later restores
        // the WebView's saved history and page.
        if (savedInstanceState != null) {
            Log.e(TAG, "onCreate: saved instance 있음");
        }
        else {
            Log.e(TAG, "onCreate: saved instance 없음");
            // A push intent carries the stored login tag, so the URL is opened only after a fresh
            // login adds a logincode to it.
            if (from != null && from.equalsIgnoreCase("push")) {
                loadPageAfterLogin(redirectUrl, tag);
            } else {
                loadPage(redirectUrl);
            }
        }

        Log.d(TAG, "onCreated!!");
    }

    @Override
    public void onStart() {
        super.onStart();

        // The CookieSyncManager singleton is created here so that the getInstance calls in
        // onResume, onPause and onPageFinished find an instance.
        CookieSyncManager.createInstance(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onPause() {
        super.onPause();

        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onDestroy() {
        // Both receivers were registered in onCreate and are removed before super.onDestroy so the
        // activity is not left registered after it is gone.
        unregisterReceiver(mReceiverPush);
        unregisterReceiver(mReceiverFileDownloadComplete);

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Const.REQUEST_FILE_CHOOSER) { // 일반파일 업로드
            // The WebView file callback must receive exactly one value; a cancel or empty result
            // sends null, and the field is cleared so a later result cannot answer it twice.
            if (mUploadMessage == null) return;

            Uri result = null;

            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }

            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == Const.REQUEST_PHOTO_UPLOAD_FOLDER) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Tells the page that the gallery upload screen finished with a result, so the
                    // page can refresh itself.
                    loadPage("javascript:afterPhotoUploadActivity()");
                }
            }
        } else if(requestCode == Const.REQUEST_PICK_FROM_GALLERY){ // 이미지파일 선택
            if (resultCode == RESULT_OK) {
                Uri resultUri = data.getData();
                // The picked image goes into UCrop with the aspect ratio from mJsonImageCropParam;
                // the crop result returns under UCrop.REQUEST_CROP below.
                openImageCropActivity(resultUri);
            }
        } else if (requestCode == UCrop.REQUEST_CROP) { // 이미지자르기 결과
            if (resultCode == RESULT_OK) {
                Uri resultUri = UCrop.getOutput(data);

                // Uploads the cropped file to the URL the page supplied, along with the school id
                // from the last login and the page's extra data; mSimpleResultCallback then calls
                // the page function whose name is in the reply.
                NetworkManager.getInstance()
                                .simpleUploadPhoto(
                                        resultUri,
                                        mJsonImageCropParam.urlforupload,
                                        LoginHistoryManager.getLastLoginHistory().getSchoolId(),
                                        mJsonImageCropParam.extraimagedata,
                                        mSimpleResultCallback
                                        );

            } else if (resultCode == UCrop.RESULT_ERROR) {
                UCrop.getError(data);
            }
        } else if(requestCode == 5){ // Kis payappcard result
            if(resultCode == RESULT_OK){
                // The payment app's result intent is passed to KisPayment.callApi, and its server
                // reply becomes a call into the page.
                KisPayment.callApi(resultCode,data, new Callback<JsonBillPaymentResult>() {
                    @Override
                    public void onResponse(Call<JsonBillPaymentResult> call, Response<JsonBillPaymentResult> response) {
                        if (!response.isSuccessful()) {
                            Toast.makeText(getApplicationContext(), "결제 결과를 확인하지 못했습니다. 결제 내역을 확인해 주세요.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        int paymentno = response.body().paymentNo;
                        String message = response.body().message;
                        // The page expects a JavaScript boolean, so result 1 becomes the literal
                        // true and any other number false.
                        String result = response.body().result == 1 ? "true" : "false";

                        String param = "afterPaymentComplete" + "(" + paymentno + " , ";
                        param = param + result + " , " ;
                        // Backslashes are escaped first and quotes second, so the quote escapes
                        // are not themselves doubled; for example paymentNo 12, result 1 and
                        // message O'k give afterPaymentComplete(12 , true , 'O\'k').
                        param = param + "'" + message.replace("\\", "\\\\").replace("'", "\\'") + "'" + ")" ;

                        loadPage("javascript:" + param);
                    }

                    @Override
                    public void onFailure(Call<JsonBillPaymentResult> call, Throwable t) {
                        Toast.makeText(getApplicationContext(), "인터넷 연결을 확인해 주세요.", Toast.LENGTH_SHORT).show();
                    }
                });
            } else if(resultCode == RESULT_CANCELED){ //nice canceled
                Log.i("kis","사용자 취소");
            }
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // setIntent makes the getIntent calls below read the new intent rather than the one
            // that first started the activity.
            setIntent(intent);


            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("push");
            // Registers the push receiver again on each new intent, in addition to the
            // registration in onCreate.
            ContextCompat.registerReceiver(this, mReceiverPush, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

            String tag = getIntent().getStringExtra("tag");
            String redirectUrl = getIntent().getStringExtra("url");
            String from = getIntent().getStringExtra("from");

            if (from != null && from.equalsIgnoreCase("push")) {
                loadPageAfterLogin(redirectUrl, tag);
            } else if (from != null && from.equalsIgnoreCase("gallery")) {
                Log.e(TAG, "test");
                loadPage("javascript:afterPhotoUploadActivity()");
            } else {
                loadPage(redirectUrl);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed");

        WebBackForwardList backForwardList = mWebView.copyBackForwardList();
        // Logs the whole history for tracing only; the decision below uses just the current index
        // and the URLs before it.
        for (int i = 0; i < backForwardList.getSize(); i++) {
            Log.e(TAG, String.valueOf(i) + backForwardList.getItemAtIndex(i).getUrl());
        }
        Log.e(TAG, "current index = " + backForwardList.getCurrentIndex());
        // At the first history entry there is nowhere to go back to, so the user is sent to
        // LoginActivity and this activity finishes.
        if (backForwardList.getCurrentIndex() == 0) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            int index = backForwardList.getCurrentIndex() - 1;
            int backStep = -1;
            // Skips back over every entry whose URL contains "redirectingurl". For example, with
            // history [start, A, redirectingurl, B] and current index 3, index 2 is skipped so
            // backStep becomes -2, index 1 stops the loop, and the WebView lands on A instead of
            // bouncing through the redirect. If every earlier entry is a redirect, it goes back to
            // index 0.
            while (index >= 0) {
                if (backForwardList.getItemAtIndex(index).getUrl().indexOf("redirectingurl") == -1) {
                    break;
                }
                backStep--;
                index--;
            }
            Log.e(TAG, "backstep count = " + String.valueOf(backStep));
            mWebView.goBackOrForward(backStep);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's history in the bundle; onRestoreInstanceState reads it back, which
        // is why onCreate loads nothing when a saved state exists.
        mWebView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.e(TAG, "onRestoreInstanceState: ");
        super.onRestoreInstanceState(savedInstanceState);
        mWebView.restoreState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        // Landscape is shown full screen and portrait gets the status bar back; this runs only for
        // configuration changes the activity handles itself.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Decides which navigations leave the WebView: returning true means the app handled the URL
     * and the WebView does not load it.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUri(request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            return handleUri(Uri.parse(url));
        }

        private boolean handleUri(Uri parseUri) {

            Log.e(TAG, "shouldOverrideUrlLoading들어옴");
            String url = parseUri.toString();

            Log.e(TAG, "url = " + url);

            // Matching uses only the end of the full URL string, so a file link followed by a
            // query string, such as report.pdf?v=2, is not treated as a download unless it goes
            // through act_download.php.
            if(url.endsWith(".jpg")|| url.endsWith(".jpeg")|| url.endsWith(".ppt") || url.endsWith(".pptx") || url.endsWith(".hwp") || url.endsWith(".pdf") || url.endsWith(".xls") || url.endsWith(".xlsx") || (url.indexOf("act_download.php") >= 0))        {
                Log.e(TAG, "다운로드 가능 url");

                // From Q onward the file is fetched with Retrofit and written through MediaStore;
                // earlier versions hand the URL to DownloadManager.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    downloadFileQ(url);
                }else{
                    downloadFileP(url);
                }

                return true;
            } else if(url.contains("video.media-host.example") || url.contains("usedefaultbrowser")){// 동영상 웹으로 열기
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApp.getContext().startActivity(intent);

                return true;
            }else if(url.startsWith("tel:")){// 전화걸기
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
                startActivity(intent);
                return true;
            }else{
                Log.e(TAG, "보통 url");
                Log.e(TAG, "url = " + url);
            }

            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Writes the session cookies to storage after each page load so a restart keeps the
            // login cookies.
            CookieSyncManager.getInstance().sync();
        }

    }

    /**
     * Receives the image the page asked to crop by URL: the body is saved under a random name in
     * the cache directory so earlier downloads are not overwritten, and the saved file then goes
     * to UCrop. An unsuccessful response or a network failure does nothing visible.
     */
    Callback<ResponseBody> mDownloadResultCallbackForCrop  = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (response.isSuccessful()) {
                try {
                    File outFile = new File(getCacheDir(), UUID.randomUUID().toString() + ".jpg");
                    FileOutputStream fos = new FileOutputStream(outFile);
                    IOUtils.copyStreamToStream(response.body().byteStream(), fos);
                    fos.close();

                    openImageCropActivity(Uri.fromFile(outFile));

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "이미지를 저장하지 못했습니다.", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "이미지를 저장하지 못했습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {

        }
    };


    private void downloadFileP(String url){
        Uri aUri = Uri.parse(url);
        DownloadManager.Request aRequest = new DownloadManager.Request(aUri);

        // The server can name the file with a filename query parameter; for example,
        // act_download.php?filename=plan.hwp is saved as plan.hwp.
        String filename = aUri.getQueryParameter("filename");
        // A link without a filename parameter is saved under the last part of its path.
        if (filename == null) {
            filename = aUri.getLastPathSegment();
        }

        File destination = new File(mDestinationDir, filename);
        try {
            // Canonical paths resolve ".." and links, so a name like ../x.pdf resolves outside the
            // download folder and nothing is enqueued.
            String basePath = mDestinationDir.getCanonicalPath() + File.separator;
            if (!destination.getCanonicalPath().startsWith(basePath)) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        aRequest.setDestinationUri(Uri.fromFile(destination));

        // The finished download is announced by the ACTION_DOWNLOAD_COMPLETE broadcast that
        // mReceiverFileDownloadComplete shows as a toast.
        mDownloadManager.enqueue(aRequest);
    }

    private void downloadFileQ(String url){

        NetworkManager.getInstance().downloadFile(url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The version is checked again inside the callback because MediaStore.Downloads
                // exists only from Q, even though only the Q branch calls this method.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    if (response.isSuccessful()) {
                        Uri aUri = Uri.parse(url);
                        String filename = aUri.getQueryParameter("filename");
                        if (filename == null) {
                            filename = aUri.getLastPathSegment();
                        }

                        String mimeType = "";

                        if(url.endsWith(".jpg") || url.endsWith(".jpeg")
                                || url.indexOf("photo.php")>=0 || url.indexOf("mimeType=image")>=0
                                || filename.endsWith(".png")|| filename.endsWith(".gif")|| filename.endsWith(".jpg")|| filename.endsWith(".jpeg")){
                            mimeType = "image/*";
                        } else{
                            mimeType="*/*";
                        }

                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                        contentValues.put(MediaStore.MediaColumns.TITLE,filename);

                        Uri collection;

                        // mimeType always holds one of the two string literals, and literals are
                        // interned, so this identity comparison chooses the image collection
                        // exactly when the image branch above ran.
                        if(mimeType =="image/*"){
                            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        }else{
                            collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                        }

                        ContentResolver contentResolver = MainActivity.this.getContentResolver();
                        // insert returns null if the provider refuses the row; in that case no
                        // stream is opened and nothing is written, but the completion toast below
                        // still shows.
                        Uri uri = contentResolver.insert(collection, contentValues);

                        try {
                            OutputStream fos = null ;

                            if(uri!=null) {
                                fos = contentResolver.openOutputStream(uri);
                            }

                            if(fos!=null) {
                                IOUtils.copyStreamToStream(response.body().byteStream(), fos);
                                fos.close();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // 10 dp converted to pixels; for example, a density of 3.0 gives 30 px of
                        // padding around the toast text.
                        int padding = (int) (10 * getResources().getDisplayMetrics().density);
                        TextView textView = new TextView(MyApp.getContext());
                        textView.setPadding(padding, padding, padding, padding);
                        textView.setBackgroundColor(ContextCompat.getColor(MyApp.getContext(), R.color.darkGray));
                        textView.setTextColor(ContextCompat.getColor(MyApp.getContext(), android.R.color.white));
                        textView.setText("다운로드가 완료되었습니다.");

                        Toast toast = Toast.makeText(MyApp.getContext(), "", Toast.LENGTH_SHORT);
                        toast.setView(textView);
                        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
                        toast.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "인터넷 연결을 확인해 주세요.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity in the task and removes the
     * screens above it; this activity then finishes too.
     */
    private void gotoLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        Log.d("mainactivity", "finish전");
        finish();
        Log.d("mainactivity", "finish후");
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Two prefixes are recognised. The command prefix can appear anywhere in the message
            // and only its _gotologin form is acted on, while the JSON prefix must start the
            // message. Every other message is shown as an ordinary dialog.
            if (message.indexOf("kkmomandroidappcommand_") >= 0) {
                if (message.indexOf("_gotologin") >= 0) {
                    result.cancel();
                    gotoLogin();
                } else{
                    // Command messages that are not _gotologin fall back to the WebView's default
                    // alert handling.
                    return super.onJsAlert(view, url, message, result);
                }
            } else if (message.indexOf("kkmomandroidappjson_") == 0) {
                // The alert is cancelled at once so the page's alert() call returns without
                // waiting while the command runs.
                result.cancel();

                try {
                    // replace removes every occurrence of the prefix, not just the leading one.
                    // The rest must be a JsonCommand whose data field is URL-encoded JSON for the
                    // chosen command.
                    String jsonStr = message.replace("kkmomandroidappjson_", "");

                    JsonCommand command = new Gson().fromJson(jsonStr, JsonCommand.class);

                    // A cmd value that matches no branch does nothing.
                    if(command.getCmd().equals("photoupload")){

                        String decodedData = URLDecoder.decode(command.getData(), "UTF-8");

                        JsonGalleryCommandParam galleryParam = new Gson().fromJson(decodedData, JsonGalleryCommandParam.class);

                        // Opens the gallery upload screen; its result comes back under
                        // REQUEST_PHOTO_UPLOAD_FOLDER and runs afterPhotoUploadActivity in the
                        // page.
                        gotoPhotoDirect(galleryParam);

                    }else if(command.getCmd().equals("imageview")){
                        String decodedData = URLDecoder.decode(command.getData(), "UTF-8");
                        ImageViewerParam imageViewerParam = new Gson().fromJson(decodedData, ImageViewerParam.class);
                        ImageViewerActivity.startImageViewer(MainActivity.this, imageViewerParam);

                    }else if(command.getCmd().equals("imagecrop")){
                        String decodedData = URLDecoder.decode(command.getData(), "UTF-8");
                        // Stored in the field because the crop continues in callbacks after this
                        // method returns.
                        mJsonImageCropParam = new Gson().fromJson(decodedData, JsonImageCropParam.class);

                        // An image URL is downloaded and cropped; without one, the user picks an
                        // image in the gallery, and its result arrives under
                        // REQUEST_PICK_FROM_GALLERY.
                        if ( TextUtils.isEmpty(mJsonImageCropParam.imageurl) == false ) {
                            // 이미지 주소에서 다운로드 후 자르기
                            NetworkManager.getInstance().downloadPhoto( mJsonImageCropParam.imageurl, mDownloadResultCallbackForCrop );
                        } else {
                            // 갤러리에서 이미지 선택
                            Intent choosePictureIntent = new Intent(Intent.ACTION_PICK);
                            choosePictureIntent.setType(MediaStore.Images.Media.CONTENT_TYPE);
                            startActivityForResult(choosePictureIntent, Const.REQUEST_PICK_FROM_GALLERY); // 이미지선택
                        }

                    } else if(command.getCmd().equals("refreshtoken")){
                        // The stored token is cleared and LoadingActivity starts in a new, cleared
                        // task, which removes this activity and lets the token be fetched again.
                        MyInfo.setToken("");
                        Intent intent = new Intent(MainActivity.this, LoadingActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        overridePendingTransition(0, 0);

                    }else if(command.getCmd().equals("billpayapp")){

                        String decodedData = URLDecoder.decode(command.getData(), "UTF-8");
                        JsonBillPayment pParam = new Gson().fromJson(decodedData, JsonBillPayment.class);

                        // Starts the payment app; its result is handled in onActivityResult, where
                        // the server check calls afterPaymentComplete in the page.
                        new KisPayment(MainActivity.this).callNiceAppCardApp(pParam);

                    } else if(command.getCmd().equals("promotionphoto")){
                        String decodedData = URLDecoder.decode(command.getData(), "UTF-8");

                        JsonPromotionPhoto promotionPhoto = new Gson().fromJson(decodedData, JsonPromotionPhoto.class);

                        // The PromotionPhoto helper gets this activity along with the parsed
                        // parameters.
                        new PromotionPhoto().setParam(promotionPhoto, MainActivity.this).promote(1);

                    } else if(command.getCmd().equals("viewPdf")){

                        String decodedData = URLDecoder.decode(command.getData(), "UTF-8");

                        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                        // After decoding, the data is the PDF's URI itself, not JSON.
                        viewIntent.setDataAndType(Uri.parse(decodedData), "application/pdf");

                        // A chooser is forced so the user picks the viewer even if a default app
                        // is set.
                        Intent newIntent = Intent.createChooser(viewIntent, "PDF를 볼 앱을 선택하세요.");
                        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(newIntent);
                    }

                } catch (UnsupportedEncodingException e) {
                    (new AlertDialog.Builder(MainActivity.this))
                            .setTitle("크크맘페이지 오류")
                            .setMessage("잘못된 명령 인코딩입니다.")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                } catch (JsonParseException e) {
                    (new AlertDialog.Builder(MainActivity.this))
                            .setTitle("크크맘페이지 오류")
                            .setMessage("잘못된 명령 형식입니다.")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                }
            } else {
                (new android.app.AlertDialog.Builder(MainActivity.this))
                        .setTitle("크크맘페이지")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
            }

            // Always reports the alert as handled, so the WebView never shows its own alert
            // dialog.
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            (new android.app.AlertDialog.Builder(MainActivity.this))
                    .setTitle("크크맘페이지")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    })
                    .create()
                    .show();

            return true;
        }
    };

    /**
     * SINGLE_TOP avoids a second gallery screen if it is already on top; the gallery screen is
     * started for a result so onActivityResult can tell the page when the upload finishes.
     */
    private void gotoPhotoDirect(JsonGalleryCommandParam param) {
        Intent intent = new Intent(this,GalleryFolderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(Const.PARAM_PHOTO_UPLOAD, param);
        startActivityForResult(intent, Const.REQUEST_PHOTO_UPLOAD_FOLDER);
    }

    /**
     * Requires mJsonImageCropParam with aspectratio in the form "X:Y"; for example, "16:9" gives
     * 16 and 9. A value without a colon or with non-numeric parts throws here.
     */
    private void openImageCropActivity(Uri sourceUri) {
        // The crop result is written to the fixed cache file, and the UCrop result handler uploads
        // it from there.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), CROPPED_IMAGE_CACHE_FILENAME));
        int aspectRatioX;
        int aspectRatioY;

        UCrop.Options options = new UCrop.Options();

        String[] ratio = mJsonImageCropParam.aspectratio.split(":");
        aspectRatioX = Integer.parseInt(ratio[0]);
        aspectRatioY = Integer.parseInt(ratio[1]);

        // Hiding the bottom controls removes the ratio choices, so the user crops at the ratio the
        // page asked for.
        options.setHideBottomControls(true);
        options.setToolbarColor(ContextCompat.getColor(this, R.color.darkGray));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.brightGray));

        UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(aspectRatioX, aspectRatioY)
                .withOptions(options)
                .withMaxResultSize(android.R.attr.maxWidth, android.R.attr.maxHeight)
                .start(MainActivity.this);
    }

    private void initLayout() throws PackageManager.NameNotFoundException {
        setContentView(R.layout.activity_main);

        mWebView = findViewById(R.id.activity_main_webview);

        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // JavaScript must be enabled for the alert-based command channel and for the javascript:
        // calls that loadPage makes.
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setJavaScriptEnabled(true);

        WebSettings webSettings = mWebView.getSettings();

        // The pages can detect the app from the user agent; for example, version name 1.2 and code
        // 12 append ";kkmomandroidapp versionname=1.2 versioncode=12" to the WebView's default
        // string.
        StringBuffer userAgent = new StringBuffer(webSettings.getUserAgentString())
                .append(";kkmomandroidapp")
                .append(" versionname=" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName)
                .append(" versioncode=" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        webSettings.setUserAgentString(userAgent.toString());
        // Wide viewport with overview mode lays pages out at their declared width and zooms out to
        // fit the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
    }

    private void loadPage(String url) {
        // All calls back into the page go through here as "javascript:" URLs, so they run in
        // whatever page is currently loaded.
        mWebView.loadUrl(url);
        Log.d(TAG, "Url : " + url);
    }

    private void loadPageAfterLogin(final String url, String tag) {

        // Logs in again with the login history stored under the push tag before the target page is
        // opened.
        requestLogin(tag, new Callback<JsonLoginResult>() {
            @Override
            public void onResponse(Call<JsonLoginResult> call, Response<JsonLoginResult> response) {
                if (!response.isSuccessful()) {
                    Toast.makeText(getApplicationContext(), "서버 오류로 로그인하지 못했습니다. 잠시 후 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only result "1" loads the page; any other result leaves the current page as it
                // is without a message.
                if (response.body().result.equalsIgnoreCase("1")) {       // result값이 1인경우(로그인 성공한경우)

                    String logincode = response.body().logincode;
                    // The URL must already have a query string, since the code is appended with
                    // "&"; for example, page?id=3 becomes page?id=3&logincode=abc.
                    String finalUrl = url + "&logincode=" + logincode;
                    loadPage(finalUrl);
                }
            }

            @Override
            public void onFailure(Call<JsonLoginResult> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "인터넷 연결을 확인해 주세요.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void requestLogin(final String tag, Callback<JsonLoginResult> callback) {

        // The tag selects which stored login is used for this push.
        final LoginHistory loginHistory = LoginHistoryManager.getLoginHistoryByTag(this, tag);

        String schoolId, isIdType, nameKidName, nameKidBirth, nameKidPw, idId, idPw, token;
        // Login type "1" sends the id and password; any other type sends the child's name and
        // birth date with the name-login password, and the unused fields are empty strings.
        if (loginHistory.getLoginType().equalsIgnoreCase("1")) {  // IdType 로그인시
            isIdType = "true";
            schoolId = loginHistory.getSchoolId();
            idId = loginHistory.getIdId();
            idPw = loginHistory.getIdPw();
            token = MyInfo.getToken();

            nameKidName = "";
            nameKidBirth = "";
            nameKidPw = "";
        } else {                                 // NameKid 로그인시
            isIdType = "false";
            schoolId = loginHistory.getSchoolId();
            nameKidName = loginHistory.getNameKidName();
            nameKidBirth = loginHistory.getNameKidBirth();
            nameKidPw = loginHistory.getNameKidPw();
            token = MyInfo.getToken();

            idId = "";
            idPw = "";
        }

        NetworkManager
                .getInstance()
                .login(
                        schoolId,
                        isIdType.equalsIgnoreCase("true"),
                        nameKidName,
                        nameKidBirth,
                        idId,
                        isIdType.equalsIgnoreCase("true") ? idPw : nameKidPw,
                        token,
                        callback);

    }

    /**
     * Runs the page's enableShareBtn function in the currently loaded page.
     */
    public void enablePromotionPageShareBtn(){
        loadPage("javascript:enableShareBtn()");
    }

    /**
     * Shows a full-width toast at the bottom of the screen when the system broadcasts that a
     * DownloadManager download has finished.
     */
    private BroadcastReceiver mReceiverFileDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            TextView textView = new TextView(context);
            textView.setPadding(padding, padding, padding, padding);
            textView.setBackgroundColor(ContextCompat.getColor(context, R.color.darkGray));
            textView.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            textView.setText("jalvenia download 폴더에\n다운로드가 완료되었습니다.");

            Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            toast.setView(textView);
            toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
            toast.show();
        }
    };



    private BroadcastReceiver mReceiverPush = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When a push broadcast arrives and this activity is not on top, it finishes, so the
            // push flow can open a fresh instance.
            if (JalveniaUtil.isActivityTop(MainActivity.this) == false) {
                finish();
            }
        }
    };

    /**
     * Handles the crop upload reply: on result 1 the message field holds a page function name, for
     * example reloadPhoto, which runs as javascript:reloadPhoto(). Other results and failures are
     * only logged.
     */
    Callback<JsonSimpleResult> mSimpleResultCallback = new Callback<JsonSimpleResult>() {
        @Override
        public void onResponse(Call<JsonSimpleResult> call, Response<JsonSimpleResult> response) {
            if (response.isSuccessful()) {
                Log.e(TAG, "response successful");
                JsonSimpleResult result = response.body();
                    if (result.result == 1) {
                        Log.e(TAG, "body result 1");
                        String callbackFunctionName = response.body().message; // 메시지에 호출할 자바스크립트 함수 이름이 들어있음
                        loadPage("javascript:" + callbackFunctionName + "()");
                    }
            }
        }

        @Override
        public void onFailure(Call<JsonSimpleResult> call, Throwable t) {
            Log.e(TAG, "failure");
        }
    };

}
