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
    static RemoteMessage push(String taskId, String message) {
        return new RemoteMessage.Builder("app@fcm").addData("msg", "new fcm message").addData("fcmType", "url")
                .addData("fcmValue", "https://sunflower.school-portal.example/notice?id=3").addData("fcmMessage", message)
                .addData("fcmTaskid", taskId).addData("fcmTag", "T100").addData("fcmMemberid", "7").build();
    }

    @Test
    public void newTokenIsStoredAndBroadcast() {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-2");

        assertEquals("token-2", MyInfo.getToken());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(Const.ACTION_TOKEN_REFRESHED, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void pushRaisesBadgeNotifiesOnTheChannelAndReportsReceived() throws Exception {
        Stub.start();

        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(push("51", "새 공지가 있습니다."));

        assertEquals(1, MyInfo.getPushRecv(app));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(Const.NOTIFICATION_CHANNEL_ID));
        Notification notification = shadowOf(manager).getNotification(51);
        assertEquals(Const.NOTIFICATION_CHANNEL_ID, notification.getChannelId());
        assertEquals("새 공지가 있습니다.", shadowOf(notification).getContentText());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushProcessActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(51, tap.getIntExtra("task_id", 0));
        assertEquals(7, tap.getIntExtra("member_id", 0));
        assertEquals("T100", tap.getStringExtra("tag"));
        assertEquals("url", tap.getStringExtra("type"));
        assertEquals("https://sunflower.school-portal.example/notice?id=3", tap.getStringExtra("value"));
        assertNull(shadowOf(app).getNextStartedActivity());
        Stub.waitFor(() -> Stub.hasEvent("check taskid=51 memberid=7 state=2"));
    }

    @Test
    public void pushWithScreenOffOpensTheAlert() throws Exception {
        Stub.start();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setState(Display.STATE_OFF);

        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(push("52", "%EC%83%88+%EC%86%8C%EC%8B%9D"));

        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(PushAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("52", alert.getStringExtra("task_id"));
        assertEquals("T100", alert.getStringExtra("tag"));
        assertEquals("%EC%83%88+%EC%86%8C%EC%8B%9D", alert.getStringExtra("msg"));
    }
}
