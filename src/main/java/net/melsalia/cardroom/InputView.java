/*
 * Shows a setup screen on a SurfaceView with a centred background, two toggle buttons of which one
 * is visible at a time, a confirm button and a top-right button. The constructor fills the
 * engine's first four nIdx entries with random 0 or 1 and only then decodes bitmaps, because
 * initBitmap reads nIdx[0] to pick the visible toggle. A tap on a toggle flips both buttons'
 * visibility and nIdx[0] together. Confirm sends message 2 and the top-right button sends message
 * 1 to the engine handler. An InputDrawThread runs between surfaceCreated and surfaceDestroyed,
 * and the bitmaps are recycled on detach.
 */
package net.melsalia.cardroom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

import java.util.Random;

public class InputView extends SurfaceView implements SurfaceHolder.Callback{
	/**
	 * Top-left corner of the background, set in initBitmap to centre it on the engine's screen
	 * size.
	 */
	public int nLeft=0,nTop=0;

	/**
	 * pressedBitmap and selectedBitmap are the check marks onDraw draws under whichever toggle
	 * state holds.
	 */
	Bitmap backgroundBitmap,pressedBitmap,selectedBitmap;
	BitButtonArray buttons;
	GameEngine engine;
	public InputView(Context context,GameEngine gEngine)
	{
		super(context);
		engine = gEngine;
		getHolder().addCallback(this);

	    // Each of nIdx[0..3] gets 0 or 1; this must run before initBitmap, which reads nIdx[0].
	    Random rnd = new Random();
	    for (int i = 0; i < 4; i++)
	    {
	      engine.nIdx[i] = rnd.nextInt(2);
	    }
	    initBitmap();
	}
	/**
	 * Decodes with decodeBgResource123 only for an exact 1280x720 screen, otherwise with
	 * decode1280x.
	 */
	public Bitmap From1280(Resources r,int rid) {
		if(MelsaliaApplication.getInstance().screenWidth==1280&&MelsaliaApplication.getInstance().screenHeight==720){
			return Utils.decodeBgResource123(r, rid);
		}else{
			return Utils.decode1280x(r, rid);
		}
	}
	/**
	 * Draws at (x,y) only when both the canvas and the bitmap are usable, so nothing is drawn
	 * after destroyBitmap; the paint argument is not used.
	 */
	public void JoyDraw(Canvas canvas,Bitmap bm,float x,float y,Paint p){
		if(canvas!=null && bm!=null&&bm.isRecycled()==false)
		{
			 canvas.drawBitmap(bm, x, y, null);
		}
	}

	public int changePix_X(int oldPix)
    {
      // Unlike HelpView, scales by the engine's screen size: design x 340 on a 1280-wide screen
      // gives 544.
      return oldPix * engine.screenWidth / 800;
    }

    public int changePix_X(int defaultW, int oldPix)
    {
      return oldPix * defaultW / 800;
    }

    public int changePix_Y(int oldPix)
    {
      // Design y 400 on a 720-high screen gives 400*720/480 = 600.
      return oldPix * engine.screenHeight / 480;
    }
    public int changePix_Y(int defaultH, int oldPix)
    {
      return oldPix * defaultH / 480;
    }

	public void destroyBitmap(){
		buttons.destroy();
		Utils.recycle(backgroundBitmap);
		Utils.recycle(pressedBitmap);
		Utils.recycle(selectedBitmap);
	}
	/**
	 * Button indexes are fixed by add order: 0 confirm, 1 and 2 the toggles sharing row 120, 3 the
	 * top-right button. onTouchEvent relies on this order.
	 */
	public void initBitmap(){
		backgroundBitmap = From1280(getResources(), R.drawable.ddz9_long);
		pressedBitmap = From1280(getResources(), R.drawable.checkbox_checked);
		selectedBitmap = From1280(getResources(), R.drawable.checkbox_grey);
	    nLeft = (engine.screenWidth-backgroundBitmap.getWidth())/2;
		nTop = (engine.screenHeight-backgroundBitmap.getHeight())/2;
		buttons = new BitButtonArray();
		buttons.NewButton1280(getResources(), R.drawable.ddz9_bt1, "");
	    buttons.NewButton1280(getResources(), R.drawable.checkbox, "");
	    buttons.NewButton1280(getResources(), 2131099818, "");
	    buttons.NewButton1280(getResources(), R.drawable.ext_button_1_, "");

	    // Positions 0 to 2 use this view's engine-based scaling, while button 3 goes through
	    // Utils.
	    buttons.SetButtonPos(0, changePix_X(340), changePix_Y(400));
	    buttons.SetButtonPos(1, changePix_X(120), changePix_Y(120));
	    buttons.SetButtonPos(2, changePix_X(440), changePix_Y(120));
	    buttons.SetButtonPos(3, Utils.changePix_X(760),Utils.changePix_Y(0));
	    // Exactly one of buttons 1 and 2 is visible at a time, first as nIdx[0] stands: button 2
	    // for 1, button 1 for 0.
	    buttons.GetButton(1).Visibled = engine.nIdx[0] == 0;
	    buttons.GetButton(2).Visibled = engine.nIdx[0] != 0;
	}

	  @SuppressLint("WrongCall")
	public void myDraw()
	  {
	  }

	 @Override
	protected void onDetachedFromWindow() {
		
		TLog.e("GameView", "onDetachedFromWindow");
		destroyBitmap();
		super.onDetachedFromWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (canvas == null) {
			return ;
		}
		canvas.drawColor(Color.BLACK);;
		JoyDraw(canvas, backgroundBitmap,nLeft,nTop,null);
		
		if(!buttons.GetButton(1).Visibled)
		  {
			JoyDraw(canvas, pressedBitmap,changePix_X(120),changePix_Y(120),null);
		  } else{
			  
			  JoyDraw(canvas, selectedBitmap,changePix_X(440),changePix_Y(120),null);
		  }
	    buttons.Draw(canvas);
	}
	 public boolean onTouchEvent(MotionEvent ev)
	  {
		 if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			 // The index of the hit button decides the action; a negative value means no button
			 // was hit.
			 int button = buttons.OnClick((int)ev.getX(), (int)ev.getY());
			      boolean bDraw = button >= 0 ? true : false;
			      if (button == 0) {
			         engine.myHandler.sendEmptyMessage(2);
			      }
			      else if (button == 1) {
			        // Keeps the rule that exactly one toggle is visible and that nIdx[0] matches
			        // it: tapping button 1 shows button 2 and stores 1, and the next branch does
			        // the reverse.
			        buttons.GetButton(1).Visibled = false;
			        buttons.GetButton(2).Visibled = true;
			        engine.nIdx[0] = 1;
			      }
			      else if (button == 2) {
			        buttons.GetButton(1).Visibled = true;
			        buttons.GetButton(2).Visibled = false;
			        engine.nIdx[0] = 0;
			      }
			      else if (button == 3) {
			    	  engine.myHandler.sendEmptyMessage(1);
			      }
			      if (bDraw)
			        myDraw();
		 }

		    // Every event, including a hit, goes on to the superclass, and this method returns its
		    // result.
		    return super.onTouchEvent(ev);
	  }

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread is made for each surface; surfaceDestroyed stops it and joins it before the
		// surface goes.
		drawThread = new InputDrawThread(this, getHolder(),this);
	    drawThread.setFlag(true);
	    drawThread.start();
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		// The join is retried after an interruption until the thread has ended.
		boolean retry = true;
	    drawThread.setFlag(false);
	    while (retry) {
	      try {
	        drawThread.join();
	        retry = false;
	      } catch (InterruptedException e) {}
	    }
		
	}
	private InputDrawThread drawThread;
}
