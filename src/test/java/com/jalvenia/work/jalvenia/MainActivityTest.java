/*
 * Drives MainActivity under Robolectric with a page address in the "url" extra, then acts as the
 * WebView by calling the activity's WebChromeClient and WebViewClient callbacks directly through
 * the ShadowWebView. Alerts and confirms are checked as dialogs whose button presses set the
 * JsResult. Alert text starting with kkmomandroidappjson_ or kkmomandroidappcommand_ is treated as
 * an app command instead of a message. Link handling is checked for MediaStore downloads, outside
 * intents and in-page navigation, and back presses walk a history built with pushEntryToHistory.
 */
package com.jalvenia.work.jalvenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvenia.work.MediaStoreProvider;
import com.jalvenia.work.R;
import com.jalvenia.work.Stub;
import com.jalvenia.work.util.MyInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The address the activity starts with; it is also the page URL given to every simulated
     * alert, and the load check expects it unchanged, access token included.
     */
    private static final String PAGE = "https://sunflower.school-portal.example/?accesstoken=abc";
    private MainActivity activity;
    private WebView webView;
    private ShadowWebView page;

    @Before
    public void setUp() throws Exception {
        // Runs before buildActivity so the activity's setup already finds the stub in place.
        Stub.start();
        // setup() drives create, start and resume, so the WebView has already been asked to load
        // the url extra by the time get() returns.
        activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("url", PAGE)).setup().get();
        webView = activity.findViewById(R.id.activity_main_webview);
        // The shadow records the URLs the WebView was told to load and exposes the clients the
        // activity installed on it.
        page = shadowOf(webView);
    }

    /** Plays the page: an alert as the WebView would hand it to the app; returns the page's answer. */
    private JsResult alert(String message) {
        // The JsResult callback does nothing; each test reads the answer back with getResult after
        // a button press.
        JsResult result = new JsResult(r -> { });
        page.getWebChromeClient().onJsAlert(webView, PAGE, message, result);
        return result;
    }

    private AlertDialog dialog() {
        // Returns the latest dialog shown anywhere, so each check must come right after the
        // callback that showed it.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(int button) {
        dialog().getButton(button).performClick();
        // Effects of the click may be posted to the main looper; idling runs them before the
        // result is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsTheUrlWithTheAppsUserAgentAndTurnsAlertsIntoDialogs() {
        assertEquals(PAGE, page.getLastLoadedUrl());
        // The user agent must end with the kkmomandroidapp marker followed by version name 1.0 and
        // version code 1.
        assertTrue(webView.getSettings().getUserAgentString().endsWith(";kkmomandroidapp versionname=1.0 versioncode=1"));

        JsResult alert = alert("저장되었습니다.");
        assertEquals("저장되었습니다.", shadowOf(dialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        // OK on an alert confirms the JsResult.
        assertTrue(alert.getResult());

        JsResult confirm = new JsResult(r -> { });
        page.getWebChromeClient().onJsConfirm(webView, PAGE, "삭제할까요?", confirm);
        assertEquals("삭제할까요?", shadowOf(dialog()).getMessage().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        // Cancel on a confirm answers false to the page.
        assertFalse(confirm.getResult());

        // A command prefix followed by JSON cut off mid-object must produce a malformed-command
        // dialog rather than an exception.
        alert("kkmomandroidappjson_{\"cmd\":");
        assertEquals("잘못된 명령 형식입니다.", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void fileLinkIsDownloadedIntoMediaStore() throws Exception {
        // register installs a fake MediaStore provider whose inserted rows the test reads back
        // from media.rows.
        MediaStoreProvider media = MediaStoreProvider.register();

        // True means the WebView must not load the link itself; the download completes
        // asynchronously, so the test waits for the completion toast.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, "https://s.app-service.example/act_download.php?filename=notice.pdf"));
        Stub.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("다운로드가 완료되었습니다.", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // The first inserted row must hold the downloads collection in column 9, the filename
        // parameter as display name in column 2, and in column 1 a path whose bytes match the
        // stub's served file.
        Object[] row = media.rows.get(0);
        assertEquals("downloads", row[9]);
        assertEquals("notice.pdf", row[2]);
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/notice.pdf").toPath()), Files.readAllBytes(new File((String) row[1]).toPath()));

        // A link without a filename parameter keeps the name in its path.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, "https://s.app-service.example/files/notice.pdf"));
        // Waits on the toast count because the first download's toast stays the latest until the
        // second one appears.
        Stub.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("notice.pdf", media.rows.get(1)[2]);
    }

    @Test
    public void outsideLinksStartTheirIntentsAndOthersStay() {
        Application app = RuntimeEnvironment.getApplication();
        // usedefaultbrowser=1 sends even a link on the portal's own host out of the app; this
        // ACTION_VIEW intent is read from the application's shadow.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, "https://sunflower.school-portal.example/intro?usedefaultbrowser=1"));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://sunflower.school-portal.example/intro?usedefaultbrowser=1", browser.getDataString());

        // tel: links open the dialer with ACTION_DIAL, so the number is shown and not called.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:0212345678"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:0212345678"), dial.getData());

        // A plain portal link returns false and is left for the WebView to load.
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(webView, "https://sunflower.school-portal.example/board"));
    }

    @Test
    public void backSkipsRedirectingPagesAndLeavesForLoginOnTheFirstPage() {
        // The history ends with board, a redirecting entry and view, with view as the current
        // entry.
        page.pushEntryToHistory("https://sunflower.school-portal.example/board");
        page.pushEntryToHistory("https://sunflower.school-portal.example/redirectingurl?to=view");
        page.pushEntryToHistory("https://sunflower.school-portal.example/view");

        activity.onBackPressed();
        // One back press from view lands on board, stepping over the entry whose URL contains
        // redirectingurl.
        assertEquals("https://sunflower.school-portal.example/board", webView.copyBackForwardList().getCurrentItem().getUrl());

        activity.onBackPressed();
        activity.onBackPressed();
        // By the third press the first page is reached, so back starts LoginActivity and finishes
        // this activity instead of going back further.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshTokenCommandClearsTokenAndRestartsLoading() {
        // Seeds a stored token so that clearing it can be observed.
        MyInfo.setToken("old-token");

        alert("kkmomandroidappjson_{\"cmd\":\"refreshtoken\",\"data\":\"\"}");

        assertEquals("", MyInfo.getToken());
        Intent loading = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        // CLEAR_TASK on the LoadingActivity intent drops the existing task, this activity
        // included.
        assertTrue((loading.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void viewPdfOpensChooserAndGotoLoginOpensLogin() {
        // The viewPdf data is URL-encoded; the activity decodes it into the data of an ACTION_VIEW
        // intent typed application/pdf and wraps that in a chooser.
        alert("kkmomandroidappjson_{\"cmd\":\"viewPdf\",\"data\":\"https%3A%2F%2Fs.app-service.example%2Ffiles%2Fnotice.pdf\"}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", view.getType());
        assertEquals("https://s.app-service.example/files/notice.pdf", view.getDataString());

        // The kkmomandroidappcommand_ form carries its command in the text itself, with no JSON.
        alert("kkmomandroidappcommand_portal_gotologin");
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
