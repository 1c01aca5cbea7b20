/*
 * Moves from the splash screen to the game. It initializes game sound on the application object,
 * starts ChuDaDiActivity, then finishes the splash so Back does not return to it.
 */
package net.melsalia.cardroom;

import android.content.Intent;

final class SplashToMainRunnable implements Runnable {
    final SplashActivity activity;

    SplashToMainRunnable(SplashActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
		/* 创建启动一个Activity的Intent对象 */
        MelsaliaApplication.getInstance().initGameSound();
        Intent mainIntent = new Intent(activity, ChuDaDiActivity.class);
		/* 通过startActivity启动Activity */
        activity.startActivity(mainIntent);
		/* 指定系统启动完ChuDaDiActivity之后就将SplashActivity这个Activity关闭 */
        activity.finish();
    }


}
