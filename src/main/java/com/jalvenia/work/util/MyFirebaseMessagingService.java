/*
 * Handles Firebase Cloud Messaging callbacks. A new token is stored in MyInfo and announced with a
 * broadcast. A data message whose msg value is "new fcm message" raises the stored badge count and
 * posts a notification that opens PushProcessActivity. It then reports receipt through
 * PushManager.check and, when no display is on, wakes the screen and starts PushAlertActivity. The
 * fcm-prefixed data keys carry the type, value, text, task id, tag and member id.
 */
package com.jalvenia.work.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalvenia.work.R;
import com.jalvenia.work.jalvenia.LoadingActivity;
import com.jalvenia.work.jalvenia.PushAlertActivity;
import com.jalvenia.work.jalvenia.PushProcessActivity;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = "MyFirebaseMessagingService";

    private Handler mHandler = new Handler();

    /**
     * Stores the token before broadcasting Const.ACTION_TOKEN_REFRESHED, so a receiver can already
     * read the new value through MyInfo.getToken.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e(TAG, "FCM Refreshed token");

        MyInfo.setToken(token);

        Intent intent = new Intent(Const.ACTION_TOKEN_REFRESHED);
        sendBroadcast(intent);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        Log.i(TAG, "onMessage - Received message");

        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            Log.e(TAG, entry.getKey() + " : " + entry.getValue());
        }

        // Only this marker value leads to any handling; other data messages are only logged.
        if(message.getData().get("msg").equals("new fcm message")) {
            String type = message.getData().get("fcmType");

            String sendValue = message.getData().get("fcmValue");
            String pushMsg = message.getData().get("fcmMessage");
            String taskId = message.getData().get("fcmTaskid");
            String tag = message.getData().get("fcmTag");
            String memberId = message.getData().get("fcmMemberid");

            // The badge, the notification and the receipt report all happen before the screen
            // check, so they run whether or not the screen is on.
            increaseBadge(this);
            newNotification(this, pushMsg, taskId, memberId, tag, type, sendValue);
            PushManager.check(taskId, memberId, PushManager.CHECK_STATE_RECEIVED);

            if(!JalveniaUtil.isScreenOn()) {
                showLockScreen(this);
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
                startActivity(new Intent(this, PushAlertActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("tag", tag).putExtra("task_id", taskId).putExtra("msg", pushMsg));
            }
        }
    }

    /**
     * Takes a wake lock that turns the screen on and releases itself after 1000 ms.
     * ON_AFTER_RELEASE keeps the screen lit for a while after that release.
     */
    private void showLockScreen( Context context ) {
        Log.e(TAG, "showLockScreen: ");

        // 스크린
        PowerManager pm =  (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "myApp:notificationLock");
        wakeLock.acquire(1000);
    }

    /**
     * Posts nothing when msg is null. taskId and memberId must be decimal integer strings, because
     * they are parsed for the extras, the request code and the notification id.
     */
    private void newNotification(Context context, String msg, String taskId, String memberId, String tag, String type, String value) {
        Log.e(TAG, "newNotification");
        if (msg != null) {
            Intent popupIntent = new Intent(context, PushProcessActivity.class);
            popupIntent.putExtra("task_id", Integer.parseInt(taskId));
            popupIntent.putExtra("member_id", Integer.parseInt(memberId));
            popupIntent.putExtra("tag", tag);
            popupIntent.putExtra("type", type);
            popupIntent.putExtra("value", value);
            // CLEAR_TOP reuses a PushProcessActivity already in the task by clearing the
            // activities above it. NO_HISTORY keeps it off the back stack once the user leaves it.
            popupIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            popupIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
            // Using the task id as both request code and notification id keeps one notification
            // per task. A second push for the same task replaces the first, and
            // FLAG_UPDATE_CURRENT gives its PendingIntent the newer extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(taskId) /* Request code */, popupIntent,
                    flags);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, Const.NOTIFICATION_CHANNEL_ID)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentTitle("크크맘페이지")
                    .setContentText(msg)
                    .setSmallIcon(R.mipmap.ic_next)
                    .setColor(getResources().getColor(R.color.iconBackground))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setCategory(Notification.CATEGORY_SOCIAL)
                    .setAutoCancel(true);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(Integer.parseInt(taskId), notificationBuilder.build());
        }
    }

    /**
     * The count lives in MyInfo's push_recv value. Each call adds one, stores it, and sends a
     * launcher badge broadcast that names LoadingActivity as the icon's activity.
     */
    public void increaseBadge(Context context) {
        int badge = MyInfo.getPushRecv(context);
        badge++;
        MyInfo.setPushRecv(badge);

        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", badge);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", LoadingActivity.class.getName());


        sendBroadcast(intent);
    }
}
