/*
 * When the user confirms the upgrade dialog, this shows a horizontal progress dialog and starts
 * UpdateDownloadThread. That thread downloads the update from updateInfo.getUrl, installs it and
 * dismisses the dialog.
 */
package net.melsalia.cardroom;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.melsalia.utils.TLog;

final class UpdateDownloadListener implements DialogInterface.OnClickListener {
    final ChuDaDiActivity activity;

    UpdateDownloadListener(ChuDaDiActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        TLog.v("updater","下载apk,更新");
        ProgressDialog pd;    //进度条对话框
        // The dialog is built and shown here on the UI thread, before the worker starts, because
        // the worker receives it already shown.
        pd = new ProgressDialog(activity);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        UpdateDownloadThread updateDownLoadThread =new UpdateDownloadThread(activity,pd);
        updateDownLoadThread.start();
    }
}
