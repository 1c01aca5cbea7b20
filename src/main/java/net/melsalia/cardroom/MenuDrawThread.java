/*
 * Render loop for a MenuView that draws only when the view's needRedraw flag is set. It checks the
 * flag every 60 ms, clears it and draws one frame under the holder's monitor. The loop keeps
 * polling while the volatile running flag, set through setFlag, stays true.
 */
package net.melsalia.cardroom;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class MenuDrawThread extends Thread {
    final MenuView menuView;
    private int delay;
    private volatile boolean running;
    private SurfaceHolder holder;
    private MenuView view;

    public final void setFlag(boolean running) {
        this.running = running;
    }

    @Override
    @SuppressLint(value={"WrongCall"})
    public final void run() {
        while(this.running) {
		    	if(this.view.needRedraw)
		    	{
					// Clearing the flag before drawing means a request raised during this frame
					// triggers one more frame on a later pass.
					this.view.needRedraw = false;
		            Canvas canvas = null;
					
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
		    	}
			try{
				Thread.sleep(this.delay);
			}catch(Exception e){
				e.printStackTrace();
			}
        }
    }

    public MenuDrawThread(MenuView menuView, SurfaceHolder holder, MenuView view) {
        super();
        this.menuView = menuView;
        this.delay = 60;
        this.holder = holder;
        this.view = view;
    }
}
