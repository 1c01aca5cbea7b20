/*
 * When the user confirms the recommended-app dialog, this shows a horizontal progress dialog on
 * the UI thread and starts NewAppDownloadThread.
 */
package net.melsalia.cardroom;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.melsalia.utils.TLog;

final class NewAppDownloadListener implements DialogInterface.OnClickListener {
    final ChuDaDiActivity activity;

    NewAppDownloadListener(ChuDaDiActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        TLog.v("updater","下载apk,更新");
        ProgressDialog pd;    //进度条对话框
        // The dialog is created and shown here, then handed to the worker, which passes it to
        // downloadApk and dismisses it on success or failure.
        pd = new ProgressDialog(activity);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载应用");
        pd.show();
        new NewAppDownloadThread(activity,pd).start();
    }
}
