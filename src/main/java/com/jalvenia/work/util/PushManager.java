/*
 * Sends device registration, unregistration and notification-state reports to the push server
 * through NetworkManager. Each URL is the host constant joined to a script path, for example
 * PUSH_SERVER_HOST plus CHECK_SCRIPT for check.
 */
package com.jalvenia.work.util;

import android.text.TextUtils;

import com.jalvenia.work.util.network.NetworkManager;

public class PushManager {
    /**
     * 푸시서버 도메인
     */
    public static final String PUSH_SERVER_HOST = "https://s.app-service.example";
    public static final String REGISTER_SCRIPT = "/api/push/register.php";
    public static final String UNREGISTER_SCRIPT = "/api/push/unregister.php";
    public static final String CHECK_SCRIPT = "/api/push/check.php";
    public static final int OS_TYPE_ANDROID = 2;
    public static int CHECK_STATE_RECEIVED = 2;
    public static int CHECK_STATE_CONFIRMED_WHILERUNNING = 3;
    public static int CHECK_STATE_CONFIRMED_WHILEOFF = 4;

    static PushManager instance = new PushManager();
    private PushManager() {

    }

    public static void registerDevice(String tag, String deviceToken) {
        NetworkManager.getInstance().registerDeviceToJalveniaPushServer(PUSH_SERVER_HOST+REGISTER_SCRIPT, tag, deviceToken);
    }

    public static void unregisterDevice(String tag, String deviceToken) {
        NetworkManager.getInstance().unregisterDeviceToJalveniaPushServer(PUSH_SERVER_HOST+UNREGISTER_SCRIPT, tag, deviceToken);
    }
    public static void check(String taskId, String memberId, int state) {
        // Nothing is sent unless both ids are non-empty and both give a non-zero result from
        // parseToInt. Because 0 is also the fallback passed here, an id that parses to 0 is
        // treated as missing and the report is dropped without notice.
        if(!TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(memberId)) {
            int iTaskId = JalveniaUtil.parseToInt(taskId, 0);
            int iMemberId = JalveniaUtil.parseToInt(memberId, 0);
            if(iTaskId != 0 && iMemberId != 0) {
                NetworkManager.getInstance().check(PUSH_SERVER_HOST+CHECK_SCRIPT, iTaskId, iMemberId, state);
            }
        }
    }
}
