/*
 * Render loop for an InputView surface. While the volatile running flag is set, it locks the
 * canvas, lets the view draw under the holder's monitor, posts the canvas and sleeps 500 ms.
 * running starts false, so setFlag(true) must come before start(); setFlag(false) ends the loop
 * only after the current frame and sleep.
 */
package net.melsalia.cardroom;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class InputDrawThread extends Thread {
    final InputView inputView;
    private int delay;
    private volatile boolean running;
    private SurfaceHolder holder;
    private InputView view;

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

    public InputDrawThread(InputView inputView, SurfaceHolder holder, InputView view) {
        super();
        this.inputView = inputView;
        // A half-second pause caps redraws at about two per second.
        this.delay = 500;
        this.holder = holder;
        this.view = view;
    }
}
