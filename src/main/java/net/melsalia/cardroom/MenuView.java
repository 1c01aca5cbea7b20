/*
 * Draws the main menu on a SurfaceView: a centred background image and a BitButtonArray of five
 * buttons, repainted by a MenuDrawThread that surfaceCreated starts and surfaceDestroyed stops and
 * joins. Touches go to the button array, and on release the index returned by OnMouseUp picks the
 * action, mostly by sending numbered messages to the engine's handler. Bitmaps are decoded in the
 * constructor and recycled when the view leaves the window.
 */
package net.melsalia.cardroom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Locale;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;
import com.umeng.analytics.MobclickAgent;

//主菜单 Class

public class MenuView extends SurfaceView 
implements SurfaceHolder.Callback{
	
		GameEngine engine;
		Context context;
		
	    private MenuDrawThread thread;   
	    /**
	     * While true, onDraw paints only black, and the next touch-down just clears the flag.
	     */
	    boolean paused=false;
	    Bitmap background;
	    
	    public int ndensity;
	    
		public int nLeft=0,nTop=0;
		
		BitButtonArray buttons;
		
	    int tw=0;	//1 表示TW,否则为0
	    
	    public MenuView(Context context, GameEngine e) {
	        super(context);
	        engine=e;
			getHolder().addCallback(this);

			this.context=context;
	        tw=isTw(context);
		
	        initBitmap();
	        needRedraw=true;  	        
	    }
	    
		/**
		 * Raised by the constructor, surface changes and touches; this class never clears it.
		 */
		boolean needRedraw = true;

	    /**
	     * Uses decodeBgResource123 only when the screen is exactly 1280x720, and decode1280x for
	     * every other size.
	     */
	    private static Bitmap decodeBackground(Resources res, int id) {
	    	if( MelsaliaApplication.getInstance().screenWidth == 1280 &&  MelsaliaApplication.getInstance().screenHeight == 720 ) {
	    		return Utils.decodeBgResource123(res, id);
	    	}else {
	    		return Utils.decode1280x(res, id);
	    	}
	    }
	    
	    /**
	     * Returns 1 when the locale's country code ends with "TW" and 0 otherwise; this feeds the
	     * tw field.
	     */
	    public static int isTw(Context context){  
	        Locale locale = context.getResources().getConfiguration().locale;  
	        String  country = locale.getCountry();  
	        if(country.endsWith("TW"))      
	            return 1;
	        return 0;  

	    }  
	    
		/**
		 * Draws nothing when the canvas or image is null or the bitmap is recycled, so drawing
		 * after destroyBitmap does not throw. The paint argument is ignored.
		 */
		public  void JoyDraw(Canvas canvas,Bitmap img,float x,float y,Paint paint)
		{
			if (canvas==null||img==null) return;
			if (img.isRecycled()) {
				return;
			}
			canvas.drawBitmap(img, x, y, null);
		}


	    
	    //销毁图片
		public void destroyBitmap() {
			buttons.destroy();
			Utils.recycle(background);
		}

			    
	    public void initBitmap()
	    {

	    	// Button indices follow creation order: 0 option, 1 close, 2 single, 3 multiple, 4
	    	// menu back. The positions, visibility and touch handling below all rely on these
	    	// indices.
	    	this.buttons=new BitButtonArray();
	    	
	    	this.buttons.NewButton1280(getResources(), R.drawable.option, "");
	    	this.buttons.NewButton1280(getResources(), R.drawable.close40x40, "");
	    	this.buttons.NewButton1280(getResources(), R.drawable.single, "");
	    	this.buttons.NewButton1280(getResources(), R.drawable.multiple, "");
	    	this.buttons.NewButton1280(getResources(), R.drawable.menuback, "");
	    	this.buttons.GetButton(0).bitButtonDown=decodeBackground(getResources(), R.drawable.opdown);
	    	this.buttons.GetButton(1).bitButtonDown=decodeBackground(getResources(), R.drawable.close40x40);
	    	this.buttons.GetButton(2).bitButtonDown=decodeBackground(getResources(), R.drawable.singledown);
	    	
	    	
	        if(tw==1)
			{
		    	background=decodeBackground(getResources(), R.drawable.menubgtw);
			}
			else
			{
				background=decodeBackground(getResources(), R.drawable.menubg);
			}
	    	
	    	// Centres the background; the offsets go negative when the image is larger than the
	    	// screen.
	    	nLeft=(engine.screenWidth-background.getWidth())/2;
	    	nTop =(engine.screenHeight-background.getHeight())/2;
	    	
	    	// These locals shadow the fields. this.nLeft/this.nTop still hold the background
	    	// offset, while nLeft/nTop here are the scaled 500/310.
	    	int nTop=Utils.changePix_Y(310);
	    	
	    	int nLeft=Utils.changePix_X(500);
	    	
	    	// Button 4 sits at the background's top-left corner, read through this. because the
	    	// locals now shadow the fields.
	    	this.buttons.SetButtonPos(4, this.nLeft+0, this.nTop+0);

	    	this.buttons.SetButtonPos(0, nLeft, nTop);
	    	// Button 1 sits 20 unscaled pixels below button 0, while button 2 uses a scaled 20.
	    	// Button 1 is hidden below.
	    	this.buttons.SetButtonPos(1, nLeft, nTop+20+this.buttons.GetButton(0).GetHeight());
	    	this.buttons.SetButtonPos(2, nLeft, nTop+this.buttons.GetButton(0).GetHeight()*1+Utils.changePix_Y(20));
	    	
	    	// Button 3 is pinned to the top-right corner with a 10-pixel margin, but is hidden.
	    	this.buttons.SetButtonPos(3, engine.screenWidth-this.buttons.GetButton(3).GetWidth()-10, 10);
	    	buttons.GetButton(4).Visibled=false;
	    	buttons.GetButton(3).Visibled=false;
	    	buttons.GetButton(1).Visibled=false;
	    	
	    }
	    
	    @Override
	    protected void onDetachedFromWindow() {
	    	TLog.e("GameView", "onDetachedFromWindow");
	        
	    	this.destroyBitmap();
	    	
	    	super.onDetachedFromWindow();
	    }	    
	    
	    @Override
	    public void onDraw(Canvas canvas) {
	    	if (canvas==null) return;
	    	// Black is filled before the paused check, so a paused menu shows a blank screen.
	    	canvas.drawColor(Color.BLACK);
	    	
	    	if (paused) return;
	    	
	    	JoyDraw(canvas, background, nLeft, nTop, null);

	    	buttons.Draw(canvas);

			Paint paint = new Paint();
			paint.setColor(Color.GRAY);
			paint.setTextSize(Utils.changePix_Y(22));// 字体大小
			paint.setAntiAlias(true);
			// The version text is drawn at design point (740,470), near the bottom-right corner.
			canvas.drawText("v2.2", Utils.changePix_X(740), Utils.changePix_Y(470), paint);
	    }

	    @Override
	    public boolean onTouchEvent(MotionEvent event) {
	    	if(event.getAction()==MotionEvent.ACTION_DOWN){	    		
	    		// A touch-down while paused only unpauses and never presses a button.
	    		if (paused) {
	    			needRedraw=true;
	    			paused=false;
	    			return super.onTouchEvent(event);
	    		}
	    		// An index of 0 or more means a button was hit, so the event is consumed.
	    		if (buttons.OnClick((int)event.getX(),(int)event.getY())>=0) {
	    			needRedraw=true;
	    			return true;
	    		}
	    	}
	    	else if(event.getAction()==MotionEvent.ACTION_MOVE){
	    		
	    		buttons.OnMove((int)event.getX(),(int)event.getY());
	    		
			}else if(event.getAction()==MotionEvent.ACTION_UP){
				needRedraw=true;
				
	    		// Button 0 starts play without login: it clears the three login flags, plays sound
	    		// 4 and either asks whether to resume or sends message 6. Button 2 sends message 4
	    		// and button 3 exits the process. Index 1, -1 and any other value do nothing.
	    		int n=buttons.OnMouseUp((int)event.getX(),(int)event.getY());
				if(n==0)
				{
					MobclickAgent.onEvent(engine.context, " single");
					engine.loggedIn = false;
					engine.loginPending = false;
					engine.reconnecting = false;
					if(engine.soundEnabled&&MelsaliaApplication.getInstance().soundPool!=null)
					{
						MelsaliaApplication.getInstance().soundPool.play(4);
					}
					
					
					// When haverec() returns 1, the dialog's negative button goes to
					// MenuExitListener and its positive button to MenuConfirmListener.
					if (engine.haverec()==1) {
						new AlertDialog.Builder(engine.context).setIcon(R.drawable.icon).setTitle("富豪鋤大D")
						.setMessage("是否繼續之前的遊戲進度？").setNegativeButton("重新開始", new MenuExitListener(this)).setPositiveButton("繼續遊戲", new MenuConfirmListener(this)).show();
					} else {
						engine.myHandler.sendEmptyMessage(6);
					}
					
				}else if(n==1)
				{
				}else if(n==2)
				{
					if(engine.soundEnabled)
					{
						MelsaliaApplication.getInstance().soundPool.play(4);
					}
					engine.myHandler.sendEmptyMessage(4);
				}else if (n==3) {
					System.exit(0);
				}
			}
	    	return super.onTouchEvent(event);

	    }

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			needRedraw = true;
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// A new thread is made each time the surface is created, because the previous one is
			// joined and discarded in surfaceDestroyed.
			thread = new MenuDrawThread(this,this.getHolder(), this);   
	        thread.setFlag(true);   
	        thread.start();   		
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// The join is retried until it finishes without interruption, so the draw thread has
			// stopped before the surface is released.
			boolean retry = true;   
	        thread.setFlag(false);   
	        
	        while(retry) {   
	        	
                try {   
                	thread.join();   
                	retry = false;   
                } catch (InterruptedException e) {   
                }   
	        }

		}


}
