/*
 * Builds a confirmation dialog once, in the constructor. The positive button runs the caller's
 * listener, and the negative button has no listener, so it only closes the dialog; each show()
 * creates a new dialog from the same builder.
 */
package com.veldania.souyue.service.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Asks before a download over a mobile network. */
public class DownloadAlert {
    private final AlertDialog.Builder builder;

    public DownloadAlert(Context context, DialogInterface.OnClickListener onOk) {
        builder = new AlertDialog.Builder(context).setMessage("当前不是WiFi网络，确定下载吗？")
                .setPositiveButton("下载", onOk).setNegativeButton("取消", null);
    }

    public void show() {
        builder.show();
    }
}
