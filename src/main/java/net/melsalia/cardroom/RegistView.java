/*
 * Draws the registration screen on a SurfaceView and handles its touches: a background, a
 * BitButtonArray of seven buttons, a marker on whichever of two tabs is selected, and a check mark
 * for agreeing to the terms. A RegistDrawThread started in surfaceCreated and joined in
 * surfaceDestroyed does the repainting. The confirm button checks agreement, then asks the owning
 * RegistViewGroup to validate the input and, if it passes, clears engine.bregok, sets connecting
 * and starts a RegistRegThread. While bregok is false and connecting is true, a waiting text is
 * drawn and touches are dropped.
 */
package net.melsalia.cardroom;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

//注册 Class
public class RegistView extends SurfaceView
		implements SurfaceHolder.Callback {

    private RegistDrawThread drawThread;

    /**
     * Chooses which tab, button 2 or button 3, the toggle marker is drawn over; it has no other
     * effect in this class.
     */
    boolean pageOne = true;

    /**
     * Starts true; button 6 flips it, and the confirm button refuses to proceed while it is false.
     */
    boolean agreed = true;
    BitButtonArray buttons;
    
    public int nLeft=0,nTop=0;
    public int mLeft=0,mTop=0;
    
    /**
     * Records whether the last onDraw drew the waiting text.
     */
    boolean hintShown=false;
    
	Context context;
	GameEngine engine;

    Bitmap bgBitmap;
    Bitmap toggleBitmap;
    Bitmap agreeBitmap;

    /**
     * Set by touches on a button and by surface changes; this class never clears it.
     */
    public boolean bneedredraw = true;
    boolean connecting = false;
    int state = 0;
    
	RegistViewGroup group;
    public RegistView(Context context, GameEngine e,RegistViewGroup group1) {
        super(context);
        this.context = context;
        Log.v("123", "initinputview1");

        engine=e;
        group = group1;
        Log.v("123", "initinputview1-B");
        getHolder().addCallback(this);
        Log.v("123", "initinputview1-C");
        initBitmap();


    }

    /**
     * Uses decodeBgResource123 only for an exact 1280x720 screen, and decode1280x otherwise.
     */
    public Bitmap From1280(Resources res, int id) {
        if (MelsaliaApplication.getInstance().screenWidth == 1280 && MelsaliaApplication.getInstance().screenHeight == 720) {
            return Utils.decodeBgResource123(res, id);
        } else {
            return Utils.decode1280x(res, id);
        }
    }
    
	public int changePix_X(int n)
	{
		return n*engine.screenWidth/800;
	}

	public int changePix_X(int n,int width)
	{
		return n*width/800;
	}
	
	public int changePix_Y(int n)
	{
        return n*engine.screenHeight/480;
	}

	public int changePix_Y(int n,int height)
	{
		return n*height/480;
	}


	// 销毁图片
	public void destroyBitmap() {
		buttons.destroy();
		
		Utils.recycle(bgBitmap);

		Utils.recycle(toggleBitmap);

		Utils.recycle(agreeBitmap);

	}

    /**
     * Button indices follow creation order: 0 close, 1 confirm, 2 and 3 the tabs, 4 and 5 the link
     * buttons, 6 the agree box. onTouchEvent relies on these indices.
     */
    public void initBitmap() {

        bgBitmap = From1280(getResources(), R.drawable.p_bg);

        toggleBitmap = From1280(getResources(), R.drawable.cdrm_006);
        agreeBitmap = From1280(getResources(), R.drawable.cdrm_021);

        this.buttons = new BitButtonArray();

        this.buttons.NewButton1280(getResources(), R.drawable.close, "");//0
        
        //確認註冊
        this.buttons.NewButton1280(getResources(), R.drawable.cdrm_022, "");//1
        this.buttons.NewButton1280(getResources(), R.drawable.cdrm_033, "");//2
        this.buttons.NewButton1280(getResources(), R.drawable.cdrm_034, "");//3

        this.buttons.NewButton1280(getResources(), R.drawable.cdrm_025, "");//4
        this.buttons.NewButton1280(getResources(), R.drawable.cdrm_026, "");//5
        
        this.buttons.NewButton1280(getResources(), R.drawable.cdrm_027, "");//6

        // The close button uses its unscaled bitmap width so that it sits flush with the right
        // edge of the screen.
        this.buttons.SetButtonPos(0, MelsaliaApplication.getInstance().screenWidth - buttons.GetButton(0).bitButton.getWidth() - 0, 0);

        this.buttons.SetButtonPos(1, changePix_X(15), changePix_Y(392));
        this.buttons.SetButtonPos(2, changePix_X(210), changePix_Y(165));  
        this.buttons.SetButtonPos(3, changePix_X(290), changePix_Y(165));

        this.buttons.SetButtonPos(4, changePix_X(126), changePix_Y(455));
        this.buttons.SetButtonPos(5, changePix_X(235), changePix_Y(455));         
        
        
        this.buttons.SetButtonPos(6, changePix_X(15), changePix_Y(450));


    }

    @Override
    protected void onDetachedFromWindow() {
        TLog.e("registerview", "onDetachedFromWindow");
        // With group cleared, a later confirm press skips validation and registration.
        group = null;
        this.destroyBitmap();
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
    	if (canvas==null) return;
    	    	
    	canvas.drawColor(Color.BLACK);
    	
        // The background is drawn at (0,0) without offsets.
        canvas.drawBitmap(bgBitmap, 0, 0, null);
    	this.buttons.Draw(canvas);
    	if (pageOne)
        {
            // The marker's x is 210 or 294 on the design grid, lining up with tab buttons 2 (210)
            // and 3 (290).
            canvas.drawBitmap(toggleBitmap, changePix_X(210), changePix_Y(171), null);
        }
        else
        {
            canvas.drawBitmap(toggleBitmap, changePix_X(294), changePix_Y(171), null);

        }

        if (agreed)
        {
            // The check mark is drawn at (18,458), just inside the agree button at (15,450).
            canvas.drawBitmap(agreeBitmap,  changePix_X(18), changePix_Y(458), null);

        }
    	if (!engine.bregok&&this.connecting){
    		Paint paint = new Paint();
			paint.setTextSize(Utils.changePix_Y(18));// 字体大小
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setTypeface(Typeface.create(Typeface.SANS_SERIF,Typeface.BOLD));
    		// The waiting text is drawn at (15,392), the same spot as the confirm button.
    		canvas.drawText("正在连接到註冊伺服器，请稍等...", 
    				Utils.changePix_X(15), Utils.changePix_Y(392)
    				, paint);
    		hintShown=true;
    	}
    	else
    	{
    		hintShown=false;
    	}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if (!engine.bregok&&this.connecting){
    		// Returning false on the down event drops the whole gesture, so its later events are
    		// not delivered here either.
    		return false;
    	}
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Buttons act on touch-down, not on release.
            int n = buttons.OnClick((int) event.getX(), (int) event.getY());

            if (n >= 0) {
                bneedredraw = true;


            }

            if (n == 0) {
            	engine.myHandler.sendEmptyMessage(1);
            } else if (n == 1) {
            	if (group!=null)
            	{
            		// Without agreement, message 103 is sent and validation is skipped.
            		if (!agreed)
            		{
						Message msg=Message.obtain();
						msg.what=103;
						msg.obj ="請先勾選同意使用者條款。";
						engine.myHandler.sendMessage(msg);

						return super.onTouchEvent(event);
            		}
            		
            		if (group.checkInfoValid()) {
						// bregok is cleared before the thread starts, so the waiting state lasts
						// until something sets it true again.
						engine.bregok=false;
						this.connecting = true;
            			RegistRegThread registThread = new RegistRegThread(this);
            	    	registThread.start();
            		    				
					}
            	}
            }else if (n == 2) {
                    	
            	pageOne = true;
            	
            }else if (n == 3) {
            	pageOne = false;
            	
			}
            else if (n == 5) {
				// Buttons 5 and 4 each open a web page through an ACTION_VIEW intent started from
				// the stored context.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://www.cardstudio.example/privacy.html");
				intent.setData(content_url);
				context.startActivity(intent);

			}else if (n == 4) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://www.cardstudio.example/terms.html");
				intent.setData(content_url);
				context.startActivity(intent);

			}
            else if(n==6)
    	    	{
    	    		this.agreed = !this.agreed;
    	    	}

        }
        return super.onTouchEvent(event);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        bneedredraw = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        drawThread = new RegistDrawThread(this, this.getHolder(), this);
        drawThread.setFlag(true);
        drawThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        drawThread.setFlag(false);

        // The join is retried until it finishes without interruption, so drawing has stopped
        // before the surface goes away.
        while (retry) {

            try {
                drawThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }


}
