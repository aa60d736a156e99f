// Part of the host-app stand-in: the host's dialog helper, showing plain android.app.AlertDialogs.
package com.yy.mobile.ui.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogLinkManager {
    private final Activity activity;

    public DialogLinkManager(Activity activity) {
        this.activity = activity;
    }

    public boolean isActivityAvailable() {
        return activity != null && !activity.isFinishing();
    }

    public void showOkCancelDialog(String title, String message, String okText, String cancelText,
            boolean outsideCancelable, boolean backCancelable, final OkCancelDialogListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(backCancelable)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onOk();
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(outsideCancelable);
        dialog.show();
    }

    public void showOkDialog(String title, String message, String okText,
            boolean backCancelable, boolean outsideCancelable, final OkDialogListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(backCancelable)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onOk();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(outsideCancelable);
        dialog.show();
    }

    public interface OkCancelDialogListener {
        void onOk();

        void onCancel();
    }

    public interface OkDialogListener {
        void onOk();
    }
}
