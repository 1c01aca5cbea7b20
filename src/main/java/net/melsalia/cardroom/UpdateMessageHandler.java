/*
 * Turns updater codes into UI on the handler's looper thread. Code 0 offers an upgrade using the
 * description from updateInfo. Codes 1 and 2 show long toasts for a failed update check and a
 * failed download. Code 3 recommends another app. In each dialog the confirm button starts the
 * matching download listener and cancel changes nothing.
 */
package net.melsalia.cardroom;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class UpdateMessageHandler extends Handler {
    final ChuDaDiActivity activity;

    UpdateMessageHandler(ChuDaDiActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage (Message msg){
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:       //对话框通知用户升级程序
                //弹出对话框通知用户更新程序
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle("版本升级");
                // updateInfo must be filled before code 0 is sent, because the description is read
                // from it here.
                builder.setMessage(this.activity.updateInfo.getDescription());
                //当点确定按钮时，从服务器上下载更新apk包，并安装
                builder.setPositiveButton("确定",new UpdateDownloadListener(this.activity));
                //当点取消按钮时，不做操作
                builder.setNegativeButton("取消",new UpdateCancelListener(this.activity));
                AlertDialog dialog = builder.create();
                dialog.show();
                break;
            case 1:   //获取服务器更新信息失败
                //提示无法获取更新信息
                Toast.makeText(this.activity.getApplicationContext(), "获取服务器更新信息失败", Toast.LENGTH_LONG).show();
                break;
            case 2:
                //下载apk出错
                Toast.makeText(this.activity.getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
                break;
            case 3:       //对话框推荐新应用
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this.activity);
                builder1.setTitle("应用推荐");
                // Case 3 reads the newapp_description field directly, while case 0 uses
                // getDescription.
                builder1.setMessage(this.activity.updateInfo.newapp_description);
                //当点确定按钮时，从服务器上下载最新apk包，并安装
                builder1.setPositiveButton("确定",new NewAppDownloadListener(this.activity));
                //当点取消按钮时，不做操作
                builder1.setNegativeButton("取消",new NewAppCancelListener(this.activity));
                AlertDialog dialog1 = builder1.create();
                dialog1.show();
                break;
            // Codes other than 0 to 3 are ignored.
            default:
                break;

        }
    }
}
