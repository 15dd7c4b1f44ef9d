/*
 * Shows a pushed message as a dialog over the lock screen and, on OK, hands the task to
 * PushProcessActivity. onCreate reads the tag, the task id and the URL-encoded message from the
 * launching intent, builds and shows the dialog, vibrates when the ringer is on vibrate, and then
 * registers a screen-off receiver. The dialog and that receiver are the shared state. They are
 * torn down by the OK and cancel buttons, by screen-off and by onDestroy, and every one of these
 * paths ends in finish().
 */
package com.jalvenia.work.jalvenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.jalvenia.work.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PushAlertActivity extends Activity {

    public static final String TAG = PushAlertActivity.class.getSimpleName();
    BroadcastReceiver mScreenReceiver;

    private String mTaskId = "";
    private String mTag = "";
    private AlertDialog mAlertDialog = null;
    private static PowerManager.WakeLock mCpuWakeLock;

    /**
     * Performs the same hand-off as the dialog's OK button: it parses the task id, opens
     * PushProcessActivity without keeping it in history, and closes this screen.
     */
    private View.OnClickListener mOnClickConfirm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int taskId = Integer.parseInt(mTaskId);
            Intent newIntent = new Intent(PushAlertActivity.this, PushProcessActivity.class);
            newIntent.putExtra("task_id", taskId);
            newIntent.putExtra("tag", mTag);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(newIntent);
            finish();
        }
    };

    private View.OnClickListener mOnClickClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "PushAlertActivity - onCreate");

        mTag = getIntent().getStringExtra("tag");
        // task_id arrives here as a String extra, unlike the int that PushProcessActivity reads.
        mTaskId = getIntent().getStringExtra("task_id");
        String message = getIntent().getStringExtra("msg");

        // The message is URL-encoded, so "+" becomes a space and percent escapes are decoded as
        // UTF-8; for example "a+b%21" becomes "a b!". If the exception is thrown, the raw string
        // is kept.
        try {
            message = URLDecoder.decode(message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

            Log.e(TAG, "UnsupportedEncodingException");
        }


        setContentView(R.layout.activity_push_dialog_new);

        mAlertDialog = new AlertDialog.Builder(this)
                .setTitle("크크맘페이지")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // PushProcessActivity reads task_id with getIntExtra, so the string must be
                    // converted here. A value that is null or is not a decimal integer makes
                    // parseInt throw NumberFormatException.
                    int taskId = Integer.parseInt(mTaskId);
                    Intent newIntent = new Intent(PushAlertActivity.this, PushProcessActivity.class);
                    newIntent.putExtra("task_id", taskId);
                    newIntent.putExtra("tag", mTag);
                    // FLAG_ACTIVITY_NO_HISTORY keeps PushProcessActivity off the back stack once
                    // it moves on, and the finish() that follows removes this alert too, so Back
                    // does not return to either.
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(newIntent);
                    finish();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    finish();
                })
                .create();

        mAlertDialog.show();


        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        // Only vibrate mode gives feedback here, a single 1000 ms vibration. Normal mode just
        // logs, and silent mode matches no case.
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_VIBRATE:
                v.vibrate(1000);
                break;

            case AudioManager.RINGER_MODE_NORMAL:
                Log.e(TAG, "onCreate: sound played");
                break;
        }



        // Lets this activity show above the keyguard and turns the screen on, so an alert that
        // arrives while the device is locked or asleep can be seen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);


        registerScreenReceiver();
    }

    /**
     * Screen-off broadcasts reach only receivers registered at run time, which is why registration
     * happens in code. The null check stops a second call from registering a second receiver.
     */
    private void registerScreenReceiver() {
        if (mScreenReceiver == null) {
            mScreenReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        Log.e(TAG, "ACTION_SCREEN_OFF");

                        // Clearing the field after dismissing makes the check in onDestroy skip a
                        // second dismiss.
                        if (mAlertDialog != null && mAlertDialog.isShowing()) {
                            mAlertDialog.dismiss();
                            mAlertDialog = null;
                        }

                        // Closing on screen-off means a stale alert is not left waiting when the
                        // device wakes again.
                        finish();
                    }
                }
            };

            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            registerReceiver(mScreenReceiver, filter);
        }
    }

    private void unregisterScreenReceiver() {
        if (mScreenReceiver != null) {
            unregisterReceiver(mScreenReceiver);
            mScreenReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "PushAlertDialog - onDestroy");

        // Dismissing the dialog before the activity goes away keeps its window from being leaked.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }

        super.onDestroy();

        // unregisterScreenReceiver nulls the field, so a repeated call does nothing. Without that,
        // unregistering the same receiver twice would throw IllegalArgumentException.
        unregisterScreenReceiver();
    }
}
