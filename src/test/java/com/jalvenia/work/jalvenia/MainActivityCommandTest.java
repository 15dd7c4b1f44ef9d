package com.jalvenia.work.jalvenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalvenia.work.MediaStoreProvider;
import com.jalvenia.work.R;
import com.jalvenia.work.Stub;
import com.jalvenia.work.util.LoginHistoryManager;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;

/** The page commands that call the server stand-in: imagecrop, billpayapp and promotionphoto. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityCommandTest {
    private MainActivity main;
    /**
     * Holds the last URL the activity loaded, which is how page callbacks are seen.
     */
    private ShadowWebView page;

    @Before
    public void setUp() throws Exception {
        Stub.start();
        LoginHistoryManager.loginSave("T100", "1", "sunflower", "", "", "", "teacher1", "pass1234");
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("url", "https://sunflower.school-portal.example/")).setup().get();
        page = shadowOf((WebView) main.findViewById(R.id.activity_main_webview));
    }

    /** Plays the page: sends a command with its data URL-encoded, as the portal does. */
    public static void command(MainActivity main, String cmd, String data) throws Exception {
        WebView webView = main.findViewById(R.id.activity_main_webview);
        // The data is URL-encoded, not JSON-escaped: a quote becomes %22 and a space becomes +, so
        // the data cannot break the outer JSON string.
        String alert = "kkmomandroidappjson_{\"cmd\":\"" + cmd + "\",\"data\":\"" + URLEncoder.encode(data, "UTF-8") + "\"}";
        // The alert URL is empty, and the JsResult's handler ignores the result.
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, "", alert, new JsResult(r -> { }));
    }

    private void command(String cmd, String data) throws Exception {
        command(main, cmd, data);
    }

    private ShadowActivity.IntentForResult waitForResultRequest() throws Exception {
        // A one-element array lets the lambda hand back the Intent it found. waitFor idles the
        // looper until an activity has been started for result.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        Stub.waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    /** Plays uCrop's screen: writes a cropped image at the output URI and answers RESULT_OK. */
    private void crop(ShadowActivity.IntentForResult request) throws Exception {
        assertEquals(UCrop.REQUEST_CROP, request.requestCode);
        Uri output = request.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The input file is copied unchanged to the output path as the "cropped" image; both URIs
        // are file URIs read through getPath().
        Files.copy(new File(((Uri) request.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI)).getPath()).toPath(), new File(output.getPath()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The result Intent carries the output URI, as uCrop's own result would.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
    }

    @Test
    public void imageCropDownloadsCropsUploadsAndCallsThePage() throws Exception {
        command("imagecrop", "{\"imageurl\":\"https://s.app-service.example/images/face.jpg\",\"extraimagedata\":\"callback=afterImageCrop&photo=7\","
                + "\"aspectratio\":\"3:4\",\"urlforupload\":\"https://s.app-service.example/upload/crop.php\"}");

        ShadowActivity.IntentForResult request = waitForResultRequest();
        assertEquals("com.yalantis.ucrop.UCropActivity", request.intent.getComponent().getClassName());
        // The aspectratio "3:4" is split into an X of 3 and a Y of 4.
        assertEquals(3f, request.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0);
        assertEquals(4f, request.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0);
        crop(request);

        // The callback name comes from the callback= part of extraimagedata. It is loaded only
        // after the upload, whose event shows the school id and file name.
        Stub.waitFor(() -> "javascript:afterImageCrop()".equals(page.getLastLoadedUrl()));
        assertTrue(Stub.hasEvent("crop schoolid=sunflower file=kkmomcropimage.jpg"));
    }

    @Test
    public void imageCropWithoutUrlPicksFromTheGalleryFirst() throws Exception {
        // The provider must be registered before the pick result arrives, so the app can resolve
        // the content URI it returns.
        Uri picked = MediaStoreProvider.register().addImage("Camera", "me.jpg", 1000L, Color.YELLOW);
        command("imagecrop", "{\"imageurl\":\"\",\"extraimagedata\":\"callback=afterPick\",\"aspectratio\":\"1:1\",\"urlforupload\":\"https://s.app-service.example/upload/crop.php\"}");

        // An empty imageurl starts the picker at once, with request code 4, and no download wait
        // is needed.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(4, pick.requestCode);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The picked URI goes to uCrop unchanged as its input.
        assertEquals(picked, request.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
    }

    @Test
    public void billPayWithoutCardAppOffersItsInstall() throws Exception {
        command("billpayapp", "{\"paymentNo\":\"9001\",\"amount\":\"35000\",\"validationCode\":\"VC9001\",\"keyColor\":\"336699\"}");

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("안전한 결제를 위한 앱 설치가 필요합니다."));
        // Without the card app, the install offer shows and nothing is started for result.
        assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void billPayThroughCardAppReportsToServerAndCallsThePage() throws Exception {
        PackageInfo cardApp = new PackageInfo();
        cardApp.packageName = "com.nice.appcard";
        // Installing a package with the card app's name is what makes the app see it as present.
        shadowOf(main.getPackageManager()).installPackage(cardApp);

        command("billpayapp", "{\"paymentNo\":\"9001\",\"amount\":\"35000\",\"validationCode\":\"VC9001\",\"keyColor\":\"336699\"}");

        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Request code 5 is how the activity tells the card app's result apart.
        assertEquals(5, request.requestCode);
        Uri payment = request.intent.getData();
        assertEquals("niceappcard", payment.getScheme());
        assertEquals("35000", payment.getQueryParameter("payPrice"));
        String idCd = payment.getQueryParameter("id_cd");
        // id_cd joins the three ids as name__value pairs separated by ___, in the order amount,
        // paymentNo, validationCode; keyColor is not included.
        assertEquals("amount__35000___paymentNo__9001___validationCode__VC9001", idCd);

        // The card app answers with its one-time code and the ids it was given.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("OTC", "otc-5521").putExtra("resultMsg", "승인").putExtra("ID_CD", idCd));

        Stub.waitFor(() -> page.getLastLoadedUrl().startsWith("javascript:afterPaymentComplete"));
        assertEquals("javascript:afterPaymentComplete(9001 , false , '결제가 완료되었습니다.')", page.getLastLoadedUrl());
        assertTrue(Stub.hasEvent("payment 9001 result=0 otc=otc-5521"));

        // The server is down when the card app answers for the next bill: the user is told.
        command("billpayapp", "{\"paymentNo\":\"9002\",\"amount\":\"120000\",\"validationCode\":\"VC9002\",\"keyColor\":\"336699\"}");
        request = shadowOf(main).getNextStartedActivityForResult();
        // Armed before the result arrives, so the report of bill 9002 is the call that fails.
        Stub.failNext("/api/app/api_van_payment.php");
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("OTC", "otc-5522").putExtra("resultMsg", "승인")
                .putExtra("ID_CD", request.intent.getData().getQueryParameter("id_cd")));
        Stub.waitFor(() -> ShadowToast.getLatestToast() != null);
        // A failed report shows a toast in place of the page callback.
        assertEquals("결제 결과를 확인하지 못했습니다. 결제 내역을 확인해 주세요.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void promotionPhotoSharesTheImagesAndCopiesTheText() throws Exception {
        // The text is already percent-encoded inside the data, and command() encodes it again. The
        // app must undo both layers before copying, turning + into a space.
        command("promotionphoto", "{\"count\":2,\"key\":\"summer\",\"text\":\"%EC%97%AC%EB%A6%84+%EC%BA%A0%ED%94%84\"}");

        // enableShareBtn is loaded once both images are ready, and the test waits for it before
        // reading the chooser.
        Stub.waitFor(() -> "javascript:enableShareBtn()".equals(page.getLastLoadedUrl()));

        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The chooser wraps the real ACTION_SEND_MULTIPLE Intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        @SuppressWarnings("unchecked")
        ArrayList<Uri> images = (ArrayList<Uri>) share.getSerializableExtra(Intent.EXTRA_STREAM);
        assertEquals(2, images.size());
        for (Uri image : images) {
            // Shared images are content URIs of the app's own provider authority, opened here
            // through the resolver.
            assertEquals("com.jalvenia.provider", image.getAuthority());
            try (InputStream in = main.getContentResolver().openInputStream(image)) {
                // FF D8 is the JPEG start-of-image marker, so each URI serves a JPEG.
                assertEquals(0xFF, in.read());
                assertEquals(0xD8, in.read());
            }
        }
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("여름 캠프", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(Stub.hasEvent("image summer_2.jpg"));
    }

    @Test
    public void promotionPhotoMissingOnTheServerIsToldAndSharingIsEnabledAgain() throws Exception {
        command("promotionphoto", "{\"count\":1,\"key\":\"winter\",\"text\":\"camp\"}");

        // Sharing is re-enabled even on failure, and a toast shows while no chooser is started.
        Stub.waitFor(() -> "javascript:enableShareBtn()".equals(page.getLastLoadedUrl()));
        assertEquals("이미지를 받지 못했습니다. 다시 시도해 주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
