/*
 * Background worker that downloads the recommended app from updateInfo.newapp_url, waits 3000 ms,
 * installs the file and then dismisses the progress dialog. On any exception along the way, it
 * dismisses the dialog and posts code 2 to activity.messageHandler.
 */
package net.melsalia.cardroom;

import android.app.ProgressDialog;
import android.os.Message;

import java.io.File;

final class NewAppDownloadThread extends Thread {
    final ChuDaDiActivity activity;
    final ProgressDialog progressDialog;

    NewAppDownloadThread(ChuDaDiActivity activity,ProgressDialog progressDialog) {
        this.activity = activity;
        this.progressDialog = progressDialog;
    }
    @Override
    public void run() {
        // 实现下载
        try {
            File file = activity.downloadApk(activity.updateInfo.newapp_url, progressDialog);
            sleep(3000);
            activity.installApk(file);
            // 结束掉进度条对话框
            progressDialog.dismiss();
        } catch (Exception e) {
            progressDialog.dismiss();
            // The failure message carries only what = 2, with no payload.
            Message msg = new Message();
            msg.what = 2;
            activity.messageHandler.sendMessage(msg);
            e.printStackTrace();
        }
    }
}
