/*
 * Shows a full-screen help page on a SurfaceView: a centred background, a vertically scrolled
 * window into a tall table bitmap, and one button at the top right. Bitmaps are decoded in the
 * constructor and recycled when the view leaves the window. surfaceCreated starts a HelpDrawThread
 * and a 100 ms Timer for HelpTimerTask, and surfaceDestroyed cancels the timer and joins the
 * thread, so the two callbacks must stay paired. Touch-down on button 0 plays sound 4 when sound
 * is enabled and sends message 1 to the engine handler. Vertical drags change scrollOffset, which
 * onDraw reads to pick which rows of the table show.
 */
package net.melsalia.cardroom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

import java.util.Timer;

@SuppressLint("DrawAllocation")
public class HelpView
	extends SurfaceView
	implements SurfaceHolder.Callback
{
	/**
	 * Created anew on each surfaceCreated; the reference is kept so surfaceDestroyed can stop the
	 * thread and join it.
	 */
	private HelpDrawThread drawThread;
	/**
	 * Top-left corner of the background, chosen in initBitmap to centre it; the value is negative
	 * when the bitmap is larger than the screen.
	 */
	public int nLeft = 0;
	public int nTop = 0;
	Timer frameTimer;

	Bitmap backgroundBitmap;
	int pointerX = 0;
	/**
	 * Animation indices advanced by OnTimer: frameIndex cycles 0..3 and subFrameIndex cycles 0..1.
	 */
	int frameIndex = 0;
	int subFrameIndex = 0;
	int frameCounter = 0;
	int subFrameCounter = 0;

	int startOffsetY = 55;

	Bitmap scrollBitmap;
	BitButtonArray buttons;

	public int ndensity;
	GameEngine engine;
	Context context;
	int scrollSpeed = 0;
	/**
	 * Scroll position in 480-high design rows, clamped to 0..940 in onTouchEvent and scaled to
	 * pixels in onDraw.
	 */
	int scrollOffset = 0;
	/**
	 * Y of the last down or move event; each move scrolls by the difference from it.
	 */
	int lastTouchY = 0;

	public HelpView(Context context,GameEngine engine)
	{
		super(context);
		this.engine = engine;
		getHolder().addCallback(this);
		this.context = context;
		initBitmap();
	}

	/**
	 * Picks the decoder by an exact 1280x720 screen; every other size, including the initial -1
	 * values, goes to decode1280x.
	 */
	private static Bitmap decodeScaledBitmap(Resources r,int rid) {
		if(MelsaliaApplication.getInstance().screenWidth==1280&&MelsaliaApplication.getInstance().screenHeight==720){
			return Utils.decodeBgResource123(r, rid);
		}else{
			return Utils.decode1280x(r, rid);
		}
	}

	/**
	 * Skips a null canvas and a null or recycled bitmap, so a frame drawn after destroyBitmap
	 * leaves that bitmap out. The paint argument is ignored and null is always passed on.
	 */
	public void JoyDraw(Canvas canvas,Bitmap bm,float x,float y,Paint paint){
		if(canvas!=null && bm!=null &&bm.isRecycled()==false)
		{
			 canvas.drawBitmap(bm, x, y, null);
		}
	}
	 public void OnTimer()
	  {
	    // From 3 the counter goes to 4, which is above 3, so it wraps to 0. This gives the cycle
	    // 0,1,2,3,0; the sub counter cycles 0,1,0 the same way.
	    frameCounter = frameCounter + 1;
	    if (frameCounter > 3) {
	      frameCounter = 0;
	    }
	    subFrameCounter = subFrameCounter + 1;
	    if (subFrameCounter > 1) {
	      subFrameCounter = 0;
	    }
	    frameIndex = frameCounter;
	    subFrameIndex = subFrameCounter;
	  }
	public int changePix_X(int oldPix)
    {
      // Maps an x on an 800-wide design to screen pixels, multiplying before dividing so precision
      // is kept: 760 on a 1280-wide screen gives 760*1280/800 = 1216.
      return oldPix * MelsaliaApplication.getInstance().screenWidth / 800;
    }

    public int changePix_X(int defaultW, int oldPix)
    {
      return oldPix * defaultW / 800;
    }

    public int changePix_Y(int oldPix)
    {
      // Same for y on a 480-high design: 55 on a 720-high screen gives 39600/480 = 82, with the
      // fraction dropped.
      return oldPix * MelsaliaApplication.getInstance().screenHeight / 480;
    }
    public int changePix_Y(int defaultH, int oldPix)
    {
      return oldPix * defaultH / 480;
    }

	public void destroyBitmap(){
		buttons.destroy();
		Utils.recycle(backgroundBitmap);
		Utils.recycle(scrollBitmap);
	}
	/**
	 * The background must be decoded before nLeft and nTop, which are derived from its size.
	 */
	public void initBitmap(){
		buttons = new BitButtonArray();
		buttons.NewButton1280(getResources(), R.drawable.ext_button_1_, "");
		backgroundBitmap = decodeScaledBitmap(getResources(), R.drawable.ext_help_bg);
		scrollBitmap = decodeScaledBitmap(getResources(), R.drawable.ext_help_table_m);
		nLeft = (engine.screenWidth-backgroundBitmap.getWidth())/2;
		nTop = (engine.screenHeight-backgroundBitmap.getHeight())/2;
		// Places the only button at design (760,0), the top-right corner.
		buttons.SetButtonPos(0,changePix_X(760),changePix_Y(0));
	}

	@Override
	protected void onDetachedFromWindow() {
		TLog.e("rullview", "onDetachedFromWindow");
	    // Recycles the bitmaps when the view is detached; onDraw's recycled checks keep later
	    // frames from drawing them.
	    destroyBitmap();
		super.onDetachedFromWindow();
	}

	/**
	 * Draw order sets the layering: black clear, then the background, then the scroll window, then
	 * the buttons on top.
	 */
	public void onDraw(Canvas canvas) {
		if (canvas == null) {
			return;
		}
		canvas.drawColor(Color.BLACK);;
		 JoyDraw(canvas, backgroundBitmap, nLeft, nTop, null);
	    //draw scroll
	    if(null != scrollBitmap && !scrollBitmap.isRecycled()){
	    	Rect src = new Rect();
	    	Rect dst = new Rect();
	    	src.left = 0;
	    	src.right = changePix_X(scrollBitmap.getWidth());
	    	// The source window starts at the scaled scroll offset and is 435 design rows tall,
	    	// the same as the destination, so there is no vertical stretch. With scrollOffset 100
	    	// on a 720-high screen, src spans rows 150 to 150+652 = 802.
	    	src.top = changePix_Y(scrollOffset);
	    	src.bottom = src.top+changePix_Y(435);
	    	dst.left = changePix_X(10);
	    	dst.right = changePix_X(10)+changePix_X(scrollBitmap.getWidth());
	    	dst.top = changePix_Y(55);
	    	dst.bottom = dst.top + changePix_Y(435);
	    	canvas.drawBitmap(scrollBitmap, src, dst, null);
	    }
		buttons.Draw(canvas);
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
	    {
	      if (buttons.OnClick((int)event.getX(), (int)event.getY()) == 0) {
	        if (engine.soundEnabled) {
	        	MelsaliaApplication.getInstance().soundPool.play(4);
	        }
	        engine.myHandler.sendEmptyMessage(1);
	      }
	      // The button check runs first; this touch y then becomes the drag anchor, and returning
	      // true keeps the later move events coming to this view.
	      lastTouchY = (int)event.getY();
	      return true;
	    }else if (event.getAction() == MotionEvent.ACTION_MOVE){
	    	// The offset is positive when the finger moves up: last 300, now 280 gives +20, which
	    	// moves the table content up.
	    	int offset = lastTouchY - (int)event.getY();
	    	scrollOffset += offset;
	    	lastTouchY = (int)event.getY();
	    	// The offset is clamped to 0..940: a drag past the top stops at 0, and one past the
	    	// end stops at 940.
	    	if(scrollOffset<0){
	    		scrollOffset = 0;
	    	}
	    	if(scrollOffset>(1075-135)){
	    		scrollOffset = 1075-135;
	    	}
	    }

	    return super.onTouchEvent(event);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		drawThread = new HelpDrawThread(this, getHolder(),this);
	    drawThread.setFlag(true);
	    drawThread.start();
	    frameTimer = new Timer();

	    // HelpTimerTask gets this view and runs at once, then every 100 ms.
	    frameTimer.schedule(new HelpTimerTask(this), 0L, 100L);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The timer is cancelled first. The loop then keeps calling join until it returns without
		// interruption, so this method returns only after the draw thread has ended.
		frameTimer.cancel();
		boolean retry = true;
	    drawThread.setFlag(false);
	    while (retry) {
	      try {
	        drawThread.join();
	        retry = false;
	      } catch (InterruptedException e) {}
	    }
	}

}
