/*
 * Routes a tapped push to the right screen and reports to the server that it was confirmed.
 * onCreate and onNewIntent both pass their intent to processPush. processPush clears all of the
 * app's notifications and records the confirmation, with a state that depends on which entry point
 * ran. processContentNew then opens LoginActivity or MainActivity, and this activity finishes.
 */
package com.jalvenia.work.jalvenia;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.jalvenia.work.util.LoginHistoryManager;
import com.jalvenia.work.util.PushManager;

public class PushProcessActivity extends Activity {

    private static final String TAG = PushProcessActivity.class.getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(TAG, "onCreate: processpush");
        processPush(getIntent(), "onCreate");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes later getIntent calls return this newest intent instead of the one that
        // first created the activity.
        setIntent(intent);

        Log.e(TAG, "onNewIntent: processpush");
        processPush(intent, "onNewIntent");
    }

    /**
     * kind is the caller's name. "onNewIntent" means the activity was already alive and is
     * reported as CHECK_STATE_CONFIRMED_WHILERUNNING; anything else is reported as
     * CHECK_STATE_CONFIRMED_WHILEOFF. Returns true only when a positive task_id was handled.
     */
    private boolean processPush(Intent intent, String kind) {
        String tag = intent.getStringExtra("tag");
        String type = intent.getStringExtra("type");
        String value = intent.getStringExtra("value");
        int taskId = intent.getIntExtra("task_id", 0);
        int memberId = intent.getIntExtra("member_id", 0);


        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not just the one that was
        // tapped.
        manager.cancelAll();


        // A missing task_id defaults to 0, so such intents do nothing beyond clearing
        // notifications and closing this screen.
        if (taskId > 0) {
            if (kind.equals("onNewIntent")) {
                // member_id defaults to 0 when absent, so "0" is sent in that case.
                PushManager.check(String.valueOf(taskId), String.valueOf(memberId),
                        PushManager.CHECK_STATE_CONFIRMED_WHILERUNNING);
            }
            else {
                PushManager.check(String.valueOf(taskId), String.valueOf(memberId),
                        PushManager.CHECK_STATE_CONFIRMED_WHILEOFF);
            }

            processContentNew(tag, type, value);

            return true;
        }

        finish();
        return false;
    }


    /**
     * If tag, type or value is null or empty, the user is sent to the login screen. Otherwise a
     * "url" push goes to MainActivity with value as the URL, or to login when no stored login
     * exists for the tag.
     */
    private void processContentNew(String tag, String type, String value) {

        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(type) || TextUtils.isEmpty(value)) {
            Intent i = new Intent(PushProcessActivity.this, LoginActivity.class);
            // NEW_TASK combined with CLEAR_TASK removes every activity already in the task, so the
            // started screen becomes its only entry.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();

            return;
        }

        // Only the "url" type is routed. Other types start nothing and close this screen.
        if (type.equals("url")) {
            // An empty tag on the returned history record is read as no stored login for this tag.
            // The comparison ignores case but can only match the empty string.
            if (LoginHistoryManager.getLoginHistoryByTag(this, tag).getTag().equalsIgnoreCase("")) {
                Intent loginIntent = new Intent(this, LoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
                finish();
            }
            else {
                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.putExtra("tag", tag);
                mainIntent.putExtra("url", value);
                // The extra "from" = "push" is passed along with the tag and URL to MainActivity.
                mainIntent.putExtra("from", "push");
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
                finish();
            }
        } else {
            finish();
        }
    }
}
