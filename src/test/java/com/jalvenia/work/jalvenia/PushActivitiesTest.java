/*
 * Checks how the app acts on push data that arrives in intent extras. A tapped push goes through
 * PushProcessActivity, which cancels the notification whose id is the push's task_id, reports a
 * state for the task to the stub server, and forwards either to MainActivity marked as from a push
 * or to LoginActivity. MainActivity then signs in again with the login stored by
 * LoginHistoryManager.loginSave and loads the pushed URL with a login code appended. Server calls
 * show up as stub events that the tests wait on, since that work completes asynchronously.
 */
package com.jalvenia.work.jalvenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.jalvenia.work.R;
import com.jalvenia.work.Stub;
import com.jalvenia.work.util.LoginHistoryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** A push tapped (PushProcessActivity) and a push alerted with the screen off (PushAlertActivity). */
@RunWith(RobolectricTestRunner.class)
public class PushActivitiesTest {
    /**
     * The pushed page already has a query string, so the test expects the login code to be
     * appended with &.
     */
    private static final String NOTICE = "https://sunflower.school-portal.example/notice?id=3";

    @Before
    public void setUp() throws Exception {
        Stub.start();
    }

    /**
     * task_id is an int here, and the tag T100 matches the tag the login is saved under.
     */
    private static Intent tapped(int taskId, String value) {
        return new Intent().putExtra("task_id", taskId).putExtra("member_id", 7).putExtra("tag", "T100").putExtra("type", "url").putExtra("value", value);
    }

    @Test
    public void tappedPushLogsInAgainWithTheSavedLoginAndOpensThePushedUrl() throws Exception {
        // Saves a login for tag T100, the tag the pushed intent carries, so the push can sign in
        // again without the login screen.
        LoginHistoryManager.loginSave("T100", "1", "sunflower", "", "", "", "teacher1", "pass1234");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 61 equals the push's task_id; the count dropping to 0 after
        // PushProcessActivity runs shows that it cancels the notification by that id.
        manager.notify(61, new Notification());
        assertEquals(1, shadowOf(manager).size());

        PushProcessActivity process = Robolectric.buildActivity(PushProcessActivity.class, tapped(61, NOTICE)).setup().get();

        assertEquals(0, shadowOf(manager).size());
        Intent toMain = shadowOf(process).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals("push", toMain.getStringExtra("from"));
        // The report for a push that is opened with a saved login carries state 4; the
        // login-screen fallback in the next test reports state 3.
        Stub.waitFor(() -> Stub.hasEvent("check taskid=61 memberid=7 state=4"));

        // Robolectric only records started activities, so the forwarded intent is launched here by
        // hand.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        ShadowWebView page = shadowOf((WebView) main.findViewById(R.id.activity_main_webview));
        Stub.waitFor(() -> page.getLastLoadedUrl() != null);
        // The login code is taken from the stub's recorded login event by removing everything up
        // to and including logincode=.
        String code = Stub.lastEvent("login sunflower tag=T100").replaceAll(".*logincode=", "");
        assertEquals(NOTICE + "&logincode=" + code, page.getLastLoadedUrl());

        // The login server is down when the next push is tapped.
        Stub.failNext("/api/app/api_getquicklogincodeformobile.php");
        MainActivity down = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        Stub.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("서버 오류로 로그인하지 못했습니다. 잠시 후 다시 시도해 주세요.", ShadowToast.getTextOfLatestToast());
        // A null last URL shows that the pushed page was not loaded without a login code.
        assertEquals(null, shadowOf((WebView) down.findViewById(R.id.activity_main_webview)).getLastLoadedUrl());
    }

    @Test
    public void tappedPushWithoutSavedLoginOrWithAMissingFieldOpensLogin() throws Exception {
        // No login is saved yet, so the tapped push goes straight to LoginActivity.
        ActivityController<PushProcessActivity> controller = Robolectric.buildActivity(PushProcessActivity.class, tapped(62, NOTICE)).setup();
        assertEquals(LoginActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        LoginHistoryManager.loginSave("T100", "1", "sunflower", "", "", "", "teacher1", "pass1234");
        // newIntent delivers a second push to the same activity; with a login saved but an empty
        // value it still opens LoginActivity and reports state 3 for task 63.
        controller.newIntent(tapped(63, ""));
        assertEquals(LoginActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        Stub.waitFor(() -> Stub.hasEvent("check taskid=63 memberid=7 state=3"));
    }

    @Test
    public void alertShowsDecodedMessageAndOkOpensPushProcessing() {
        // Here task_id is a String and msg is URL-encoded with + for a space; the dialog must show
        // the decoded text.
        Intent push = new Intent().putExtra("tag", "T100").putExtra("task_id", "64").putExtra("msg", "%EC%83%88+%EC%86%8C%EC%8B%9D");
        PushAlertActivity alert = Robolectric.buildActivity(PushAlertActivity.class, push).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("새 소식", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent process = shadowOf(alert).getNextStartedActivity();
        assertEquals(PushProcessActivity.class.getName(), process.getComponent().getClassName());
        // PushProcessActivity must receive the task id as an int, 64, and the tag unchanged.
        assertEquals(64, process.getIntExtra("task_id", 0));
        assertEquals("T100", process.getStringExtra("tag"));
        assertTrue(alert.isFinishing());
    }

    @Test
    public void alertClosesOnCancelAndOnScreenOff() {
        Intent push = new Intent().putExtra("tag", "T100").putExtra("task_id", "65").putExtra("msg", "hello");
        PushAlertActivity cancelled = Robolectric.buildActivity(PushAlertActivity.class, push).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.isFinishing());
        // Cancel finishes the alert without starting anything.
        assertEquals(null, shadowOf(cancelled).getNextStartedActivity());

        PushAlertActivity screenOff = Robolectric.buildActivity(PushAlertActivity.class, push).setup().get();
        // The activity finishes when it receives an ACTION_SCREEN_OFF broadcast; idling the looper
        // delivers it.
        screenOff.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screenOff.isFinishing());
    }
}
