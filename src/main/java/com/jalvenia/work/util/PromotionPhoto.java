/*
 * Downloads a numbered series of promotion images one at a time, saves each to the external cache
 * and shares them all together with a caption. setParam must run first to supply the data and the
 * MainActivity. promote(i) fetches image i and, from the download callback, calls itself with i+1
 * until i passes count. It then copies the decoded text to the clipboard and opens a share
 * chooser. Each file's content URI is collected in images, which is shared across the whole chain,
 * and both endings, shared or failed, re-enable the activity's share button.
 */
package com.jalvenia.work.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.jalvenia.work.jalvenia.MainActivity;
import com.jalvenia.work.util.network.NetworkManager;
import com.jalvenia.work.util.network.jsondata.JsonPromotionPhoto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.apache.sanselan.util.IOUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PromotionPhoto {
    private static final String TAG = PromotionPhoto.class.getSimpleName();
    private MainActivity parent;
    private JsonPromotionPhoto jsonPromotionPhoto;
    /**
     * This list is only ever added to, so URIs from an earlier run on the same instance stay in it
     * and are shared again.
     */
    private ArrayList<Uri> images = new ArrayList<>();
    /**
     * Returns this so promote can be chained on. promote throws NullPointerException if it runs
     * before this.
     */
    public PromotionPhoto setParam(JsonPromotionPhoto jsonPromotionPhoto, MainActivity activity) {
        this.jsonPromotionPhoto = jsonPromotionPhoto;
        this.parent = activity;
        return this;
    }
    public void promote(int i) {
        Log.e(TAG,"promote: "+i);
        // Image numbers run up to count inclusive. With count 3, promote(1) fetches _1 to _3 and
        // promote(4) shares. With count 0, promote(1) shares at once with no images.
        if(i <= jsonPromotionPhoto.count) {
            String url = "https://s.app-service.example/share/promotion/" + jsonPromotionPhoto.key + "_" + i + ".jpg";
            NetworkManager.getInstance().downloadPhoto(url, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(response.isSuccessful()) {
                        try {
                            // A random UUID name keeps files from different runs from overwriting
                            // each other.
                            File dir = new File(MyApp.getContext().getExternalCacheDir(), "/"+ UUID.randomUUID().toString()+".jpg");

                            FileOutputStream fileOutputStream = new FileOutputStream(dir);

                            IOUtils.copyStreamToStream(response.body().byteStream(), fileOutputStream);

                            // The stream is closed before the URI is built, so the file is
                            // complete by the time it is shared.
                            fileOutputStream.close();
                            // The authority must match a FileProvider the app declares, or
                            // getUriForFile throws IllegalArgumentException.
                            Uri uri = FileProvider.getUriForFile(MyApp.getContext(), "com.jalvenia.provider", dir);
                            images.add(uri);
                            parent.grantUriPermission("com.jalvenia.provider", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            parent.grantUriPermission("com.jalvenia.provider", uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            parent.grantUriPermission("com.jalvenia.provider", uri, Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

                            // download the next image; sharing starts once all are fetched
                            promote(i+1);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            failed();
                        } catch (IOException e) {
                            e.printStackTrace();
                            failed();
                        }
                    } else {
                        failed();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network error ends the chain the same way a non-success response does.
                    failed();
                }
            });
        } else {
            try {
                // The text arrives percent-encoded. If decoding fails, it keeps its encoded form.
                jsonPromotionPhoto.text = URLDecoder.decode(jsonPromotionPhoto.text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            // The caption goes to the clipboard because the share intent carries only the images,
            // so the user pastes it into the target app.
            ClipboardManager clipboard = (ClipboardManager)parent.getSystemService(parent.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("content", jsonPromotionPhoto.text);
            clipboard.setPrimaryClip(clip);

            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("image/jpeg");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_STREAM, images);
            Intent chooser = Intent.createChooser(shareIntent, "Share Images");

            List<ResolveInfo> resInfoList =
                    parent.getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);

            // FileProvider content URIs are readable only by apps granted access, so each package
            // the chooser intent resolves to gets read and write grants on every image.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                for(Uri uri : images) {
                    parent.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }

            parent.startActivity(chooser);
            // Re-enables the share button, as failed does on the error path.
            parent.enablePromotionPageShareBtn();
        }
    }

    // An image that cannot be fetched or saved ends the chain; the user is told and may share again.
    private void failed() {
        Toast.makeText(MyApp.getContext(), "이미지를 받지 못했습니다. 다시 시도해 주세요.", Toast.LENGTH_SHORT).show();
        parent.enablePromotionPageShareBtn();
    }
}
