/*
 * Opens LoginActivity once a push token is known. onCreate checks the stored token and either
 * forwards at once or registers a receiver for the token-refreshed broadcast, which forwards the
 * same way when it arrives. The receiver field is set only on the waiting path, so onDestroy
 * unregisters only when it is non-null.
 */
package com.jalvenia.work.jalvenia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.jalvenia.work.R;
import com.jalvenia.work.util.Const;
import com.jalvenia.work.util.MyInfo;

/**
 * The launcher. Login needs the push token, so it opens LoginActivity once a token is stored,
 * waiting for MyFirebaseMessagingService's broadcast when there is none yet.
 */
public class LoadingActivity extends Activity {
    private BroadcastReceiver mReceiverTokenRefreshed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        if (!TextUtils.isEmpty(MyInfo.getToken())) {
            gotoLogin();
            return;
        }

        mReceiverTokenRefreshed = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                gotoLogin();
            }
        };
        // Not exported, so only broadcasts sent from inside the app can trigger the forward.
        ContextCompat.registerReceiver(this, mReceiverTokenRefreshed, new IntentFilter(Const.ACTION_TOKEN_REFRESHED), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        if (mReceiverTokenRefreshed != null) {
            unregisterReceiver(mReceiverTokenRefreshed);
        }
        super.onDestroy();
    }

    private void gotoLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing takes this screen off the back stack, so Back from login does not return here.
        finish();
    }
}
