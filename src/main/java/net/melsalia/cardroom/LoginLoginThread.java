/*
 * Logs in on a background thread. It calls the engine's LoginCddGame with the name and password
 * held on the LoginView and stores the result code there. On success (code 1) it polls every 10 ms
 * until engine.paused is set elsewhere, then dismisses the login dialog. Any other code dismisses
 * the dialog and posts message 103, with a failure text that ends in the code, to the engine
 * handler.
 */
package net.melsalia.cardroom;

import android.os.Message;

final class LoginLoginThread extends Thread {
    final LoginView loginView;

    LoginLoginThread(LoginView loginView) {
        super();
        this.loginView = loginView;
    }

    @Override
    public final void run() {
    	this.loginView.engine.exitPending = false;
        this.loginView.loginResult = this.loginView.engine.LoginCddGame(this.loginView.inputName, this.loginView.inputPwd);
        this.loginView.engine.userName = this.loginView.inputName;
        // paused is cleared here, so the wait below ends only after another component sets it
        // again.
        this.loginView.engine.paused = false;
        //等于1说明登录服务器成功
        if (this.loginView.loginResult == 1) {
        	while(!this.loginView.engine.paused)
        	{
        		try {
					sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        	}
        }
        this.loginView.loginDialog.dismiss();
        if (this.loginView.loginResult != 1) {
        	this.loginView.engine.pendingMessage = "連接到遊戲伺服器失敗。" + Integer.toString(loginView.loginResult);
        	Message message = Message.obtain();
			message.what = 103;
			message.obj = this.loginView.engine.pendingMessage;
			this.loginView.engine.myHandler.sendMessage(message);
        }
    }
}
