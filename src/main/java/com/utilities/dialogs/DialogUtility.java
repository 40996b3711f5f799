/*
 * Static builders for AlertDialogs: a plain OK message, an OK with a callback, and a two-button
 * dialog with a callback. The callback dialogs are not cancelable, so back and outside taps don't
 * close them and they close through a button.
 */
package com.utilities.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dranono_sathi.R;

public class DialogUtility {

    public static void showMessageWithOk(Context context, String message) {
        // A null title shows the message with no title.
        showMessageWithOk(context, null, message);
    }

    public static void showMessageWithOk(Context context, String title, String message) {
        // A null listener means OK just closes the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.ok, null).show();
    }

    public static void showMessageOkWithCallBack(Context context, String message, final AlertDialogCallBack callBack) {
        new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // callBack must not be null, since it is called when OK is tapped.
                        callBack.onFinish();
                    }
                }).show();
    }

    public static void showMessageRetryCancelWithCallBack(Context context, String message, AlertDialogCallBack callBack) {
        // Retry runs onFinish and Cancel runs onCancel.
        showMessageOkCancelWithCallBack(context, message, context.getString(R.string.retry), context.getString(R.string.cancel), callBack);
    }

    public static void showMessageOkCancelWithCallBack(Context context, String message, String ok, String cancel, final AlertDialogCallBack callBack) {
        new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positive button runs onFinish and the negative one runs onCancel.
                        callBack.onFinish();
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onCancel();
                    }
                }).show();
    }
}
