package com.jalvenia.work.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void newTokenIsStoredAndBroadcast() {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-2");

        assertEquals("token-2", MyInfo.getToken());
        List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(Const.ACTION_TOKEN_REFRESHED, sent.get(sent.size() - 1).getAction());
    }
}
