/*
 * Render loop for a HelpView surface. While the volatile running flag is set, it locks the
 * holder's canvas, has the view draw into it while holding the holder's monitor, posts the canvas
 * and then sleeps 100 ms, so it draws at most about ten frames a second. running starts false, so
 * setFlag(true) must come before start(); setFlag(false) takes effect only between frames.
 */
package net.melsalia.cardroom;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class HelpDrawThread extends Thread {
    final HelpView helpView;
    private int delay;
    /**
     * Volatile so that a setFlag call from another thread is seen by the loop on its next check.
     */
    private volatile boolean running;
    private SurfaceHolder holder;
    private HelpView view;

    public final void setFlag(boolean running) {
        this.running = running;
    }

    @Override
    @SuppressLint(value={"WrongCall"})
    public final void run() {
        Canvas canvas;
        while(this.running) {
            canvas = null;
            try {
                canvas = this.holder.lockCanvas(null);
                synchronized(this.holder){view.onDraw(canvas);}
            } catch (Exception e) {
                // a failed frame is skipped; the canvas is still released below
            } finally {
                if(canvas != null) {
                    this.holder.unlockCanvasAndPost(canvas);
                }

            }
			try{
				Thread.sleep(this.delay);
			}catch(Exception e){
				e.printStackTrace();
			}
        }

    }

    public HelpDrawThread(HelpView helpView, SurfaceHolder holder, HelpView view) {
        super();
        this.helpView = helpView;
        this.delay = 100;
        this.holder = holder;
        this.view = view;
    }
}
