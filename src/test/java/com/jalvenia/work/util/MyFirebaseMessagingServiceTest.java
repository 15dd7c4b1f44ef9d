/*
 * Runs MyFirebaseMessagingService under Robolectric with data messages built like real pushes and
 * checks what it leaves behind. A new token must be stored and broadcast. Each push must be
 * counted, posted on the app's channel with a tap intent that carries that push's own fields, and
 * reported back as received. With the display off, a push must start the alert activity.
 */
package com.jalvenia.work.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.Display;

import com.google.firebase.messaging.RemoteMessage;
import com.jalvenia.work.Stub;
import com.jalvenia.work.jalvenia.PushAlertActivity;
import com.jalvenia.work.jalvenia.PushProcessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Plays Firebase Cloud Messaging: a push as the push server sends it. */
    static RemoteMessage push(String taskId, String message, String url) {
        // Every field is a data entry and there is no notification payload. Tag and member id are
        // fixed, so pushes differ only in task id, message and URL.
        return new RemoteMessage.Builder("app@fcm").addData("msg", "new fcm message").addData("fcmType", "url")
                .addData("fcmValue", url).addData("fcmMessage", message)
                .addData("fcmTaskid", taskId).addData("fcmTag", "T100").addData("fcmMemberid", "7").build();
    }

    @Test
    public void newTokenIsStoredAndBroadcast() {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-2");

        assertEquals("token-2", MyInfo.getToken());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the newest broadcast is examined, so other broadcasts sent earlier in the run do
        // not affect the result.
        assertEquals(Const.ACTION_TOKEN_REFRESHED, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void eachPushNotifiesOnTheChannelWithItsOwnTapAndReportsReceived() throws Exception {
        Stub.start();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        // The two pushes have different task ids, and the notifications are looked up by those ids
        // (88 and 89), so both must exist side by side and the second must not replace the first.
        service.onMessageReceived(push("88", "소풍 안내", "https://sunflower.school-portal.example/trip?id=5"));
        service.onMessageReceived(push("89", "식단 안내", "https://sunflower.school-portal.example/meal?id=6"));

        // Robolectric gives each test a fresh application, so the expected count of 2 is one per
        // push.
        assertEquals(2, MyInfo.getPushRecv(app));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(Const.NOTIFICATION_CHANNEL_ID));
        Notification notification = shadowOf(manager).getNotification(88);
        assertEquals(Const.NOTIFICATION_CHANNEL_ID, notification.getChannelId());
        assertEquals("소풍 안내", shadowOf(notification).getContentText());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushProcessActivity.class.getName(), tap.getComponent().getClassName());
        // Task and member ids arrive as strings in the push data but must come out as int extras
        // on the tap intent. Tag, type and value stay strings.
        assertEquals(88, tap.getIntExtra("task_id", 0));
        assertEquals(7, tap.getIntExtra("member_id", 0));
        assertEquals("T100", tap.getStringExtra("tag"));
        assertEquals("url", tap.getStringExtra("type"));
        assertEquals("https://sunflower.school-portal.example/trip?id=5", tap.getStringExtra("value"));
        Intent secondTap = shadowOf(shadowOf(manager).getNotification(89).contentIntent).getSavedIntent();
        assertEquals(89, secondTap.getIntExtra("task_id", 0));
        assertEquals("https://sunflower.school-portal.example/meal?id=6", secondTap.getStringExtra("value"));
        // Unlike the screen-off case below, these pushes must not start any activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The check reports are awaited rather than asserted at once. Each must carry its own task
        // id, member id 7 from the push data, and state 2, the value this test expects for a
        // received push. The lines have the form StubServer records for a check.php call.
        Stub.waitFor(() -> Stub.hasEvent("check taskid=88 memberid=7 state=2") && Stub.hasEvent("check taskid=89 memberid=7 state=2"));
    }

    @Test
    public void pushWithScreenOffOpensTheAlert() throws Exception {
        Stub.start();
        // Turning the default display off is the condition under which this test expects the alert
        // activity to be started.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setState(Display.STATE_OFF);

        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(push("52", "%EC%83%88+%EC%86%8C%EC%8B%9D", "https://sunflower.school-portal.example/notice?id=3"));

        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(PushAlertActivity.class.getName(), alert.getComponent().getClassName());
        // Here task_id is a string extra, unlike the int extra on the notification tap intent, and
        // msg is passed on exactly as received, without decoding.
        assertEquals("52", alert.getStringExtra("task_id"));
        assertEquals("T100", alert.getStringExtra("tag"));
        assertEquals("%EC%83%88+%EC%86%8C%EC%8B%9D", alert.getStringExtra("msg"));
    }
}
