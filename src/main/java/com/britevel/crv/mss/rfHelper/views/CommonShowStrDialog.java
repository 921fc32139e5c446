/*
 * Builds and shows an alert with the given message as soon as it is constructed. The confirm
 * button calls listener.confirm when a listener is given. When showCancel is true, a cancel button
 * is added that only closes the dialog.
 */
package com.britevel.crv.mss.rfHelper.views;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.britevel.crv.mss.rfHelper.Callback.CommonInterface;

public class CommonShowStrDialog {
    public CommonShowStrDialog(Context context, String str, boolean showCancel, final CommonInterface.confirmInter listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(str);
        // Back and outside taps cannot close it, so the user has to press a button.
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null){
                    listener.confirm();
                }
            }
        });
        if (showCancel){
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        // No reference to the dialog is kept, so callers cannot dismiss it later.
        builder.create().show();
    }
}
