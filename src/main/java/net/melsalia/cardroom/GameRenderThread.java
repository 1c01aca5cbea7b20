/*
 * Redraws the game view on a background thread every pass, unlike the room thread, which checks
 * first. Each pass, when the player is logged in and a network message has arrived, it pulls the
 * new state through GetNetGameInfo. It then locks the canvas, draws under the holder's lock, posts
 * the canvas and sleeps 60 ms. The loop runs only while setFlag(true) holds, so that call must
 * come before start.
 */
package net.melsalia.cardroom;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class GameRenderThread extends Thread {
    /**
     * A 60 ms sleep caps the loop at about 16 passes a second, fewer once drawing time is added.
     */
    private int frameDelay = 60;
    private SurfaceHolder holder; // 用于在线程中获取Canvas
    private GameView gameView;
    private volatile boolean running = false; // 线程运行的标志

    public GameRenderThread(SurfaceHolder holder,GameView gview) {
        this.holder = holder;//SurfaceView的控制器
        this.gameView=gview;
    }
    @SuppressLint("WrongCall")
    @Override
    public void run() {
        while(running) {
            if(gameView.engine.loggedIn && gameView.engine.msgReceived){
                // The flag is cleared before GetNetGameInfo runs, so a message that arrives during
                // the read is picked up on the next pass.
                gameView.engine.msgReceived = false;
                gameView.GetNetGameInfo();
            }
            Canvas canvas = null;
            try {
                // Exceptions from locking or drawing are swallowed, so one failed frame does not
                // end the thread.
                canvas = holder.lockCanvas(null);//锁定Cnavas
                // 需要执行的子方法
                synchronized(holder) {
                    gameView.onDraw(canvas);
                }
            } catch(Exception e) {

            } finally {
                // do this in a finally so that if an exception is thrown
                // during the above, we don't leave the Surface in an
                // inconsistent state
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            try
            {
                Thread.sleep(frameDelay);//休眠后进入下一个循环
            } catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    public void setFlag(boolean run)//据标志位，设置线程是否在运行
    {
        running=run;
    }
}
