/*
 * Redraws the network room view on a background thread, but only when needed. Roughly every 100 ms
 * it checks for a redraw request: a set bneedredraw, a showing golden effect, shown coins that
 * differ from gameEngine.myInfo, or two seconds without a draw. If one is found, it locks the
 * surface canvas, calls onDraw under the holder's lock and posts the canvas. setFlag(true) must
 * come before start, or run ends at once; setFlag(false) stops the loop after the current pass.
 */
package net.melsalia.cardroom;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import java.util.Calendar;

final class CddNetRoomRenderThread extends Thread {
    private int frameDelay = 100;
    private SurfaceHolder holder; // 用于在线程中获取Canvas
    /**
     * The constructor receives two views: run reads state from roomView but draws through
     * roomViewRef.
     */
    private CddNetRoomView roomViewRef;
    private volatile boolean running = false; // 线程运行的标志
    /**
     * Wall-clock milliseconds of the last draw, used to force a redraw after 2000 ms of idle time.
     */
    private long lastDrawTime=0;
    final CddNetRoomView roomView;
    public CddNetRoomRenderThread(CddNetRoomView roomView, SurfaceHolder holder, CddNetRoomView roomview) {
        this.roomView = roomView;
        this.holder = holder;//SurfaceView的控制器
        this.roomViewRef=roomview;
        Calendar c = Calendar.getInstance();
        lastDrawTime=c.getTime().getTime();
    }
    @SuppressLint("WrongCall")
    @Override
    public void run() {

        while(running) {
            // A redraw is requested on every pass while the golden effect shows or the coin count
            // shown on screen has not caught up with the engine value.
            if(this.roomView.showGolden || this.roomView.shownCoins != this.roomView.gameEngine.myInfo){
                roomViewRef.bneedredraw = true;
            }
            Calendar c = Calendar.getInstance();
            // Forced refresh: if the last draw was at 10000 ms, the pass at 12000 ms or later
            // redraws and also sets the engine's game-redraw flag.
            if(c.getTime().getTime()-lastDrawTime>=2000)
            {
                roomViewRef.gameEngine.bneedgameredraw = true;
                roomViewRef.bneedredraw = true;
            }
            if(roomViewRef.bneedredraw) {
                // The flag is cleared before drawing, so a request raised during onDraw is served
                // on the next pass instead of being lost.
                roomViewRef.bneedredraw = false;
                Canvas canvas = null;
                lastDrawTime=c.getTime().getTime();
                try {
                    canvas= holder.lockCanvas(null);//锁定Cnavas
                    // 需要执行的子方法
                    synchronized(holder) {
                        roomViewRef.onDraw(canvas);
                    }
                } catch(Exception e){
                } finally
                {
                    // lockCanvas can return null when the surface is not ready; a null canvas is
                    // never posted.
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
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
    /**
     * Because running is volatile, a change made from another thread is seen by the loop at its
     * next check.
     */
    public void setFlag(boolean run)//据标志位，设置线程是否在运行
    {
        running=run;
    }
}
