/*
 * Covers both launch paths. Without a stored token, nothing starts until the messaging service is
 * handed a new token. With a stored token, LoginActivity opens during setup.
 */
package com.jalvenia.work.jalvenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jalvenia.work.util.MyFirebaseMessagingService;
import com.jalvenia.work.util.MyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Test
    public void withoutTokenWaitsForNewTokenThenOpensLogin() {
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        LoadingActivity activity = controller.get();
        // Nothing may start before a token exists.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
        // The token-refreshed broadcast is delivered on the main looper, which must be idled
        // before the started activity can be read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Runs onDestroy, the path that unregisters the receiver this test registered.
        controller.destroy();
    }

    @Test
    public void withStoredTokenOpensLoginAtOnce() {
        // Stored before the activity is built, so onCreate's check finds it.
        MyInfo.setToken("token-1");

        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
