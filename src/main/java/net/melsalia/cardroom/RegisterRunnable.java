/*
 * Registers a new account off the UI thread. It sends the username, password, nickname and
 * engine.regSex through reginfo, then polls recvreginfomsg until a reply arrives. The reply text
 * is posted to myHandler as code 103, and when the first element of recvBuffer is 1 the account is
 * logged in with the same credentials. A failed connection posts a fixed error text instead.
 * bregok is set in both outcomes, marking that the attempt has ended.
 */
package net.melsalia.cardroom;

import android.os.Message;
import android.util.Log;

final class RegisterRunnable implements Runnable {
    final String username;
    final String password;
    final String nickname;
    final GameEngine engine;


    RegisterRunnable (GameEngine engine,String username,String password,String nickname)
    {
        this.engine = engine;
        this.username = username;
        this.password = password;
        this.nickname = nickname;
    }
    @Override
    public void run() {
        Log.v("123","normalreg start");
        Log.v("123","normalquickreg end");
        int connectResult = engine.reginfo(username,password,nickname,engine.regSex);
        if(connectResult == 1) {
            Log.v("123", "普通注册连接服务器成功");
            String tmp = "mQuickRegRunnable start";
            // The outer loop exits only through the return that follows a reply with result 1.
            while (true) {
                Log.v("123", tmp);
                int recvreginfo;
                // 未收到完整消息时继续接收，收到空结果时记录等待后再接收
                do {
                    Log.v("123", "recvmsg start");
                    recvreginfo = engine.recvreginfomsg(engine.recvBuffer);
                    Log.v("123", "recvmsg end" + Integer.toString(recvreginfo));
                    if (recvreginfo == 1) {
                        Log.v("123", "注册结果");
                        engine.bregok = true;
                        // The reply text goes into both engine.pendingMessage and the message obj.
                        engine.pendingMessage = engine.getmessage();
                        Message message = Message.obtain();
                        message.what = 103;
                        message.obj = engine.pendingMessage;
                        engine.myHandler.sendMessage(message);
                        // A first element of 1 leads straight to LoginCddGame with the credentials
                        // just registered.
                        if(engine.recvBuffer[0] == 1) {
                            engine.LoginCddGame(String.valueOf(username),String.valueOf(password));
                        }
                        return;
                    }
                } while (recvreginfo != 0);
                tmp = "jixudengdai";
            }
        }
         else {
            Log.v("123", "普通注册连接服务器失败");
            engine.pendingMessage = "连接到服务器失败，可能是网络故障或者服务器维护";
            Message message = Message.obtain();
            message.what = 103;
            message.obj = engine.pendingMessage;
            engine.myHandler.sendMessage(message);
            // On this path bregok is set after the message is posted; on the success path it is
            // set before.
            engine.bregok = true;
        }
    }
}
