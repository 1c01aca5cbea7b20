/*
 * Render loop for a LoginView that redraws only on request. Every 100 ms it checks the view's
 * bneedredraw flag; when the flag is set, it clears it and draws one frame through the
 * SurfaceHolder. Other code asks for a frame by setting bneedredraw, and the loop runs only while
 * setFlag(true) is in effect.
 */
package net.melsalia.cardroom;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

final class LoginDrawThread extends Thread {
    final LoginView loginView;
    private int delay;
    private volatile boolean running;
    private SurfaceHolder holder;
    private LoginView view;

    public final void setFlag(boolean running) {
        this.running = running;
    }

    @Override
    @SuppressLint(value={"WrongCall"})
    public final void run() {
        while(this.running) {
            	if(this.view.bneedredraw)
            	{
            		// The flag is cleared before drawing. A request made while this frame is being
            		// drawn therefore produces another frame on the next pass instead of being
            		// lost.
            		this.view.bneedredraw = false;
	                Canvas canvas = null;
	    			
	                try {
	                	canvas = this.holder.lockCanvas(null);
	                    synchronized(this.holder){
	                    	view.onDraw(canvas);
	                    }
	                } catch (Exception e) {
	                	// A failed frame is dropped; the finally block still posts any canvas that
	                	// was locked.
	                	;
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

    public LoginDrawThread(LoginView loginView, SurfaceHolder holder, LoginView view) {
        super();
        this.loginView = loginView;
        this.delay = 100;
        this.holder = holder;
        this.view = view;
    }
}
