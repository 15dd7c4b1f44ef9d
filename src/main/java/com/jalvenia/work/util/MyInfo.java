/*
 * Reads and writes the app's settings in one private SharedPreferences file named jalvenia, with
 * one getter and setter per key. Most methods reach it through MyApp.getContext(). The brand name
 * methods and getPushRecv take a Context instead, which opens the same file. Every setter uses
 * commit, which writes to disk before returning and so blocks the calling thread.
 */
package com.jalvenia.work.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class MyInfo {
    public static void setBrandName(Context context, String name) {
        SharedPreferences pref = context.getSharedPreferences("jalvenia", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("brand_name", name);
        edit.commit();
    }

    public static String getBrandName(Context context) {
        SharedPreferences pref = context.getSharedPreferences("jalvenia", Activity.MODE_PRIVATE);
        return pref.getString("brand_name", "");
    }

    public static void setIsSave(boolean is) {
        SharedPreferences pref = MyApp.getContext().getSharedPreferences("jalvenia", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("is_save", is);
        edit.commit();
    }

    public static boolean getIsSave() {
        SharedPreferences pref = MyApp.getContext().getSharedPreferences("jalvenia", Activity.MODE_PRIVATE);
        // Defaults to true when never set.
        return pref.getBoolean("is_save", true);
    }

    public static void setLoginCode(String code) {
        SharedPreferences pref = MyApp.getContext().getSharedPreferences("jalvenia", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("login_code", code);
        edit.commit();
    }

    public static String getLoginCode() {
        SharedPreferences pref = MyApp.getContext().getSharedPreferences("jalvenia", Activity.MODE_PRIVATE);
        return pref.getString("login_code", "");
    }

    public static void setWritingMenu(String menu) {
        SharedPreferences pref = MyApp.getContext().getSharedPreferences("jalvenia", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("writing_menu", menu);
        edit.commit();
    }

    public static String getWritingMenu() {
        SharedPreferences pref = MyApp.getContext().getSharedPreferences("jalvenia", Activity.MODE_PRIVATE);
        return pref.getString("writing_menu", "");
    }

    public static void setWritingMenuTitle(String title) {
        SharedPreferences pref = MyApp.getContext().getSharedPreferences("jalvenia", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("writing_menu_title", title);
        edit.commit();
    }

    public static String getWritingMenuTitle() {
        SharedPreferences pref = MyApp.getContext().getSharedPreferences("jalvenia", Activity.MODE_PRIVATE);
        return pref.getString("writing_menu_title", "");
    }

    public static void setLoginTag(String tag) {
        SharedPreferences pref = MyApp.getContext().getSharedPreferences("jalvenia", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("login_tag", tag);
        edit.commit();
    }

    public static String getLoginTag() {
        SharedPreferences pref = MyApp.getContext().getSharedPreferences("jalvenia", Activity.MODE_PRIVATE);
        return pref.getString("login_tag", "");
    }

    /**
     * Holds the JSON array of LoginHistory entries. An empty string means no history, which is the
     * case LoginHistoryManager checks for first.
     */
    public static void setLoginHistory(String history) {
        SharedPreferences pref = MyApp.getContext().getSharedPreferences("jalvenia", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("login_history", history);
        edit.commit();
    }

    public static String getLoginHistory() {
        SharedPreferences pref = MyApp.getContext().getSharedPreferences("jalvenia", Activity.MODE_PRIVATE);
        return pref.getString("login_history", "");
    }

    public static void setPushRecv(int recvCount) {
        SharedPreferences pref = MyApp.getContext().getSharedPreferences("jalvenia", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("push_recv", recvCount);
        edit.commit();
    }

    /**
     * Starts at 0 when never set, so the first push counted by the messaging service makes it 1.
     */
    public static int getPushRecv(Context context) {
        SharedPreferences pref = context.getSharedPreferences("jalvenia", Activity.MODE_PRIVATE);
        return pref.getInt("push_recv", 0);
    }

    public static void setToken(String token) {
        SharedPreferences pref = MyApp.getContext().getSharedPreferences("jalvenia", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("token", token);
        edit.commit();
    }

    public static String getToken() {
        SharedPreferences pref = MyApp.getContext().getSharedPreferences("jalvenia", Activity.MODE_PRIVATE);
        return pref.getString("token", "");
    }

    /**
     * Stored as an int rather than a boolean. getRecvOn returns 1 when the value was never set.
     */
    public static void setRecvOn(int isOn) {
        SharedPreferences pref = MyApp.getContext().getSharedPreferences("jalvenia", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("recv_on", isOn);
        edit.commit();
    }

    public static int getRecvOn() {
        SharedPreferences pref = MyApp.getContext().getSharedPreferences("jalvenia", Activity.MODE_PRIVATE);
        return pref.getInt("recv_on", 1);
    }
}
