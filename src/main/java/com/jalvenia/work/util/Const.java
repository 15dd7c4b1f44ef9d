/*
 * Gathers application-wide constants: intent and bundle keys, request codes, preference name and
 * keys, a multipart field name, a notification channel id, a login endpoint and a size limit.
 */
package com.jalvenia.work.util;

public class Const {
    public static String PARAM_PHOTO_UPLOAD = "photoupload";
    /**
     * Request codes are distinct values 1 to 5, so each can be told apart when a result code is
     * compared against them.
     */
    public static final int REQUEST_PHOTO_UPLOAD_FOLDER = 1;
    public static final int REQUEST_PHOTO_UPLOAD = 2;
    public static final int REQUEST_FILE_CHOOSER = 3;
    public static final int REQUEST_PICK_FROM_GALLERY = 4;
    public static final int REQUEST_BILL_PAYMENT = 5;
    public static final String PARAM_GALLERY_FOLDER_INFO = "folder info";
    public static String PARAM_PHOTO_UPLOAD_BUNDLE = "photoupload_bundle";
    public static final String BRAND_NAME = "brand_name";
    public static final String TOKEN = "token";
    public static final String LOGIN_CODE = "login_code";
    public static final String IS_SAVE = "is_save";
    public static final String PREF_NAME = "jalvenia";
    public static final String LOGIN_HISTORY = "login_history";
    public static final String ACTION_TOKEN_REFRESHED = "action_token_refreshed";
    public static final String BINARY_FIELD_NAME = "uploadfile";
    public static String NOTIFICATION_CHANNEL_ID = "jalvenia_default_channel_20220125";
    public static final String URL_LOGIN = "https://s.service.example/api/app/api_getquicklogincodeformobile.php";
    /**
     * Not final, like a few other entries here, so it can be reassigned at runtime.
     */
    public static int MAX_LONG_SIDE = 3600;

    public static final String LOGIN_TAG = "login_tag";

    public static final String WRITING_MENU = "writing_menu";
    public static final String WRITING_MENU_TITLE = "writing_menu_title";
}
