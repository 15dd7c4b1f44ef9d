/*
 * Small device and parsing helpers: a screen-state test over all displays, an integer parse with a
 * fallback, and a check of whether a given activity is in front.
 */
package com.jalvenia.work.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.util.Log;
import android.view.Display;

public class JalveniaUtil {

    private static final String TAG = "JalveniaUtil";

    /**
     * Treats the screen as on if any display is neither OFF nor DOZE_SUSPEND, so a dozing but
     * unsuspended display counts as on. With no displays it returns false.
     */
    public static boolean isScreenOn() {
        DisplayManager dm = (DisplayManager) MyApp.getContext().getSystemService(Context.DISPLAY_SERVICE);
        for (Display display : dm.getDisplays()) {
            int state = display.getState();
            Log.e(TAG, "isScreenOn: displaystate = " + state);
            if (state != Display.STATE_OFF && state != Display.STATE_DOZE_SUSPEND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns defaultValue for null, empty or non-numeric text; for example, "12a" gives the
     * default.
     */
    public static int parseToInt(String s, int defaultValue) {
        int rst = defaultValue;
        try {
            rst = Integer.parseInt(s);
        } catch (NumberFormatException e) {
        }
        return rst;
    }

    /**
     * Compares the top activity of the newest running task with the runtime class of context, so
     * context should be the activity itself. It expects at least one running task.
     */
    public static boolean isActivityTop(Context context) {
        ActivityManager activityManager = (ActivityManager)context.getSystemService(context.ACTIVITY_SERVICE);
        ComponentName topActivity = activityManager.getRunningTasks(1).get(0).topActivity;

        String topActivityName = topActivity.getClassName();//얻어온 name과 클래스명이 일치하면 자신이 최상위 화면이 됨.
        String className = context.getClass().getName();

        if(topActivityName.equals(className)) return true;

        return false;
    }
}
