/*
 * Shows a choice screen on a SurfaceView: a centered background, six bitmap buttons and a marker
 * beside whichever of three options is selected. Touching an option selects it and clears the
 * other two. The OK button passes 1, 2 or 3 to engine.setgamerull and posts message 3; the back
 * button posts message 1. Bitmaps load in the constructor and are recycled on detach. A
 * RullRenderThread is started when the surface is created and is stopped and joined when it is
 * destroyed.
 */
package net.melsalia.cardroom;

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

public class RullView extends SurfaceView implements SurfaceHolder.Callback{
	
	// The thread that actually draws the animation
	private RullRenderThread drawThread;
	
	public int ndensity;
	public int nLeft=0;
	public int nTop=0;
	Bitmap bgBitmap;
	Bitmap selectBitmap;
	BitButtonArray buttons;
	GameEngine engine;
	Context context;
	boolean[] selected;
	/**
	 * Picks the decoder by the size stored on MelsaliaApplication: decodeBgResource123 at exactly
	 * 1280x720, decode1280x at any other size.
	 */
	private static Bitmap decodeForScreen(Resources res,int id)
	{
		if(	MelsaliaApplication.getInstance().screenWidth==1280 && 
				MelsaliaApplication.getInstance().screenHeight==720	)
			return Utils.decodeBgResource123(res, id);
		else
			return Utils.decode1280x(res, id);
	}
	/**
	 * Skips drawing when the canvas is null or the bitmap is null or recycled. The paint argument
	 * is not used.
	 */
	public void JoyDraw(Canvas canvas,Bitmap bitmap,float x,float y,Paint paint)
	{
		if(canvas!=null)	{
			if(bitmap!=null && (!bitmap.isRecycled()))
				canvas.drawBitmap(bitmap, x, y, null);
		}
		return;
	}
	
	/**
	 * After this call, JoyDraw skips the recycled background and marker bitmaps.
	 */
	public void destroyBitmap()
	{
		buttons.destroy();
		Utils.recycle(bgBitmap);
		Utils.recycle(selectBitmap);
	}
 
	/**
	 * The background is centered. For example, a 1280-wide screen and a 1200-wide bitmap give
	 * nLeft = 40. Buttons 0 to 4 sit relative to that origin, while button 5 is placed from the
	 * screen's top-left corner.
	 */
	public void initBitmap()
	{
		bgBitmap=decodeForScreen(getResources(),R.drawable.jpglobby);
		selectBitmap=decodeForScreen(getResources(),R.drawable.bet_fly);
		nLeft =(engine.screenWidth-bgBitmap.getWidth())/2;
		nTop =(engine.screenHeight-bgBitmap.getHeight())/2;

		buttons=new BitButtonArray();
		buttons.NewButton1280(getResources(),R.drawable.button_help,"");
		buttons.NewButton1280(getResources(),R.drawable.button_help,"");
		buttons.NewButton1280(getResources(),R.drawable.button_help,"");
		buttons.NewButton1280(getResources(),R.drawable.button_help,"");
		buttons.NewButton1280(getResources(),R.drawable.button_ok,"");
		buttons.NewButton1280(getResources(),R.drawable.backbutton,"");
		buttons.SetButtonPos(0,nLeft+Utils.changePix_X(167),nTop+Utils.changePix_Y(180-2));
		buttons.SetButtonPos(1,nLeft+Utils.changePix_X(167),nTop+Utils.changePix_Y(250));
		buttons.SetButtonPos(2,nLeft+Utils.changePix_X(167),nTop+Utils.changePix_Y(325));
		buttons.SetButtonPos(3,nLeft+Utils.changePix_X(167),nTop+Utils.changePix_Y(270));
		buttons.SetButtonPos(4,nLeft+Utils.changePix_X(340),nTop+Utils.changePix_Y(400));
		buttons.SetButtonPos(5,Utils.changePix_X(760),Utils.changePix_Y(0));
		// Button 3 is created and positioned but marked not visible.
		buttons.GetButton(3).Visibled=false;
	}
	public RullView(Context cxt,GameEngine engine){
		super(cxt);
		this.engine = engine;
		getHolder().addCallback(this);
		this.context = cxt;
		// Indices 0 to 2 track the three option buttons and index 3 pairs with button 3. Option 0
		// starts selected.
		selected = new boolean[4];
		initBitmap();
		selected[0] = true;
		selected[1] = false;
		selected[2] = false;
		selected[3] = true;
	}
	
	@Override
	protected void onDetachedFromWindow() {	
		TLog.e("rullview", "onDetachedFromWindow");
		destroyBitmap();
		super.onDetachedFromWindow();
	}
	//以下方法是游戏界面的绘制。
	@Override
	public void onDraw(Canvas canvas)	{
		// Only selected[0] to selected[2] get a marker; selected[3] is never drawn.
		if(canvas==null)return;
		canvas.drawColor(Color.BLACK);
		JoyDraw(canvas,bgBitmap,nLeft,nTop,null);
		//画三个选择
		if(selected[0] == true)
			JoyDraw(canvas,selectBitmap,nLeft+Utils.changePix_X(595),nTop+Utils.changePix_Y(180),null);
		if(selected[1] == true)
			JoyDraw(canvas,selectBitmap,nLeft+Utils.changePix_X(595),nTop+Utils.changePix_Y(250),null);
		if(selected[2] == true)
			JoyDraw(canvas,selectBitmap,nLeft+Utils.changePix_X(595),nTop+Utils.changePix_Y(325),null);
		buttons.Draw(canvas);
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){
		
	}
	
	/**
	 * A new render thread is created every time the surface is created, since a finished Thread
	 * cannot be restarted.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		//开启线程
		drawThread = new RullRenderThread(this,this.getHolder(),this);
		drawThread.setFlag(true);
		drawThread.start();
		
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		//结束线程
		boolean retry = true;
		// The flag is cleared first, and join is retried after each interrupt, so the render
		// thread has stopped before this method returns.
		drawThread.setFlag(false);
		while(retry){
			try{
				drawThread.join();
				retry = false;
			}catch(InterruptedException e){
				//不断循环直到线程运行完
			}
		}
	}
		//触摸事件处理
	@Override
	public boolean onTouchEvent(MotionEvent event){
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			// The result is matched against button indices 0 to 5; any other value changes
			// nothing.
			int nButton=buttons.OnClick((int)event.getX(),(int)event.getY());
			// Tapping an option that is already selected does nothing; selecting a new one clears
			// the other two.
			if(nButton==0 && selected[0] == false){
				selected[0] = true;
				selected[1] = false;
				selected[2] = false;
			}
			else if(nButton==1 && selected[1] == false){
				selected[1] = true;
				selected[0] = false;
				selected[2] = false;
			}
			else if(nButton==2 && selected[2] == false)
			{
				selected[2] = true;
				selected[1] = false;
				selected[0] = false;
			}
			else if(nButton==3 && selected[3] == false)
			{
				// Unlike the options, this sets selected[3] and clears only selected[2].
				selected[3] = true;
				selected[2] = false ;
			}
			else if(nButton==4)
			{
				// The first set flag wins. For example, after tapping button 2, flags 0 and 1 are
				// false, so setgamerull(3) runs before message 3 is posted.
				if(selected[0] == true)
				{
					engine.setgamerull(1);
				}
				else if(selected[1] == true)
				{
					engine.setgamerull(2);
				}
				else engine.setgamerull(3);
				engine.myHandler.sendEmptyMessage(3);
			}
			else if(nButton==5)
			{
				engine.myHandler.sendEmptyMessage(1);
			}
			
		}
		// The touch is passed on to the superclass, and its result is returned.
		return super.onTouchEvent(event);
	}

}
