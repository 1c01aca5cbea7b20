/*
 * Render loop for a RegistView. It draws when bneedredraw is set, and it also forces a redraw
 * whenever the view's hintShown state disagrees with whether registration is connecting without
 * engine.bregok. Unlike the other draw loops, it sleeps 200 ms only after drawing a frame. When
 * running is found false, it returns immediately.
 */
package net.melsalia.cardroom;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class RegistDrawThread extends Thread {
    final RegistView registView;
    private int delay;
    private volatile boolean running;
    private SurfaceHolder holder;
    private RegistView view;

    public final void setFlag(boolean running) {
        this.running = running;
    }

    @Override
    @SuppressLint(value={"WrongCall"})
    public final void run() {
        while(true) {
            // running is checked at the top of every pass, and the method returns as soon as it is
            // false.
            if(this.running) {
            	// redraw whenever the hint state does not match the connecting state
            	if((!this.registView.engine.bregok && this.registView.connecting) ? !this.registView.hintShown : this.registView.hintShown)
            		this.view.bneedredraw = true;
            	// The check above may have just set this flag. For example, with connecting true,
            	// bregok false and hintShown false, the condition is !hintShown, which is true, so
            	// a frame is drawn. With connecting false and hintShown false, it yields
            	// hintShown, which is false, so no redraw is forced.
            	if(this.view.bneedredraw)
            	{
            		this.view.bneedredraw = false;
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
					// The pause sits inside the redraw branch, so it spaces out drawn frames only.
					try{
						Thread.sleep(this.delay);
					}catch(Exception e){
						e.printStackTrace();
					}
            	}
            } else {
                return;
            }
        }
    }

    public RegistDrawThread(RegistView registView, SurfaceHolder holder, RegistView view) {
        super();
        this.registView = registView;
        this.delay = 200;
        this.holder = holder;
        this.view = view;
    }
}
