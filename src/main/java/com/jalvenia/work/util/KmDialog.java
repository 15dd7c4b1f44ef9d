/*
 * Shows the app's standard dialogs and a short toast. Each dialog is built fresh on the given
 * context and carries the same fixed title.
 */
package com.jalvenia.work.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class KmDialog {

    private static final String title = "크크맘페이지";

    /**
     * With the null listener the confirm button still closes the dialog, and nothing else runs.
     */
    public static void confirm(Context context,  String message)
    {
        confirm(context, message, null);
    }

    public static void confirm(Context context,  String message,  DialogInterface.OnClickListener listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("확인", listener);
        builder.show();
    }

    /**
     * Either listener may be null; the dialog closes after either button is pressed.
     */
    public static void yesno(Context context,  String message,  DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("예", yesListener);
        builder.setNegativeButton("아니오", noListener);
        builder.show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Tapping an item calls listener with that item's index as which and closes the list. The
     * extra close button only dismisses the dialog.
     */
    public static void showQuery(Context context, String[] items, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(title);

        alertBuilder.setItems(items, listener);
        alertBuilder.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }
}
