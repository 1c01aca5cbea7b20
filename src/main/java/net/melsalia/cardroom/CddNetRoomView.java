/*
 * Shows a card-room lobby on a SurfaceView, driven by the fields of a shared GameEngine. The
 * constructor starts a background thread running an init runnable. While loading is true, onDraw
 * paints only a logo screen and onTouchEvent ignores input. Surface callbacks start a render
 * thread that is handed this view, and stop and join it when the surface goes away. onDraw reads
 * engine state (room count, names, occupancy, connection flags, task progress, login days) and
 * draws the room buttons, one status dialog, a task panel, a daily-login panel and a falling-coin
 * animation. onTouchEvent turns BitButtonArray indices into engine messages or button-visibility
 * changes, which the next onDraw then reflects.
 */
package net.melsalia.cardroom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

import java.util.Random;

public class CddNetRoomView extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Created anew in each surfaceCreated and joined in surfaceDestroyed, so it is null before the
	 * first surface exists.
	 */
	private  CddNetRoomRenderThread drawThread;
	/**
	 * Indices 0-5 are room buttons and 6-13 are lobby and panel buttons. Button 8 being visible
	 * means the task panel is open, and button 12 being visible means the daily-login panel is
	 * open.
	 */
	public BitButtonArray ButtonArray;
	public boolean broomwait = false;
	Bitmap roomBackground;
	Bitmap waitingDialog;
	Bitmap maleIcon;
	Bitmap femaleIcon;
	/**
	 * Task-panel background, loaded the first time the panel is drawn and kept afterwards.
	 */
	Bitmap overlayBitmap = null;
	/**
	 * Daily-login panel background. While it is null, the digit bitmaps have not been loaded
	 * either, because both are loaded together in onDraw.
	 */
	Bitmap clockBackground = null;
	Bitmap clockWonIcon = null;
	Bitmap clockEmptyIcon = null;
	Bitmap goldIcon = null;
	Bitmap progressBarBitmap = null;
	Bitmap goldenCoinBitmap = null;
	Bitmap prizeIcon = null;
	public int nLeft=0;
	public int nTop=0;
	boolean initialized=false;
	/**
	 * Starts the falling-coin animation. onDraw clears it once no particle is left on screen.
	 */
	boolean showGolden =false;
	boolean loading = true;
	int shownCoins = 0;
	/**
	 * Set to true by touches and by surface changes.
	 */
	public boolean bneedredraw = true;
	
	public int ndensity;
	/**
	 * Ten digit images, all null until the daily-login panel is first drawn. DrawClockNum steps by
	 * the width of entry 0.
	 */
	Bitmap[] digitBitmaps;
	Context context;
    Random random;
	/**
	 * Fifty coin particles. In this class, count holds the x position and index holds the y
	 * position.
	 */
	GameSettings[] particles;
    GameEngine gameEngine;
	/**
	 * The field initializer for drawRunnable runs after super(), before this body, so it is
	 * already set when the thread starts.
	 */
	public CddNetRoomView(Context context, GameEngine engine )
	{
		super(context);
		gameEngine = engine;
		
		getHolder().addCallback(this);
		this.context = context;
		initialized=false;
		loading = true;
		new Thread(drawRunnable).start();
	}
	

	// Draws a number below 1000000 digit by digit, skipping leading zeros
	public void DrawClockNum(Canvas canvas, int value, int x, int y)
	{
		// Splits value into six decimal digits, highest place first, by repeated division and
		// subtraction. For example, 2050 gives places 5 to 0 = 0,0,2,0,5,0.
		int[] nums = new int[10];
		int divisor = 10;
		int base = 1;
		for (int i = 0; i < divisor; i++)
			nums[i] = 0;
		// Values of 1000000 or more draw nothing, since six places cannot hold them.
		if (value >= divisor * 100000) {
			return;
		}
		base = base * 100000;
		nums[5] = (value / base);
		value = value - nums[5] * base;
		base = base / 10;
		nums[4] = (value / base);
		value = value - nums[4] * base;
		base = base / 10;
		nums[3] = (value / base);
		value = value - nums[3] * base;
		base = base / 10;
		nums[2] = (value / base);
		value = value - nums[2] * base;
		base = base / 10;
		nums[1] = (value / base);
		value = value - nums[1] * base;
		base = base / 10;
		nums[0] = (value / base);
		int j = 0;
		// Leading zeros are skipped until the first digit is drawn, but place 0 is always
		// eligible, so 0 still prints as a single "0". For example, 2050 draws 2,0,5,0 at x, x+w,
		// x+2w and x+3w, where w is the width of digit 0. Negative digits are skipped.
		for (int i = 5; i >= 0; i--) {
			if (nums[i] < 0 || nums[i] > 9 || (
					j <= 0 && nums[i] <= 0 && i != 0))
				continue;
			JoyDraw(canvas, digitBitmaps[nums[i]], x
					+ j * digitBitmaps[0].getWidth(), y
					- Utils.changePix_Y(6), null);
			j++;
		}
	}
   
   
	
	/**
	 * Uses one decoder when the screen is exactly 1280x720 and the other for every other size.
	 */
	public Bitmap From1280(Resources res, int resId)
	{
		

		if ((MelsaliaApplication.getInstance().screenWidth==1280)&&(MelsaliaApplication.getInstance().screenHeight==720))
			return Utils.decodeBgResource123(res, resId);
		return Utils.decode1280x(res, resId);
	}
	

	/**
	 * paint is ignored. A null canvas, a null bitmap or a recycled bitmap draws nothing, so
	 * drawing after destroyBitmap fails silently.
	 */
	public void JoyDraw(Canvas canvas, Bitmap bitmap, float x,
			float y, Paint paint) {
		if (canvas == null)
			return;
		if (bitmap == null)
			return;
		if (bitmap.isRecycled())
			return;
		canvas.drawBitmap(bitmap, x, y, null);
	}
	
	/**
	 * Requires initBitmap to have run, since ButtonArray and digitBitmaps are dereferenced without
	 * null checks.
	 */
	public void destroyBitmap()
	{
		int i;
		ButtonArray.destroy();
		Utils.recycle(roomBackground);
		Utils.recycle(waitingDialog);
		Utils.recycle(goldenCoinBitmap);
		Utils.recycle(clockWonIcon);
		Utils.recycle(clockEmptyIcon);
		Utils.recycle(goldIcon);
		Utils.recycle(progressBarBitmap);
		Utils.recycle(prizeIcon);
		Utils.recycle(maleIcon);
		Utils.recycle(femaleIcon);
		if(overlayBitmap!=null)
			Utils.recycle(overlayBitmap);
		if(clockBackground!=null)
			Utils.recycle(clockBackground);
		// Digit entries that were never loaded are still null and are skipped.
		for(i=0;i<digitBitmaps.length;i++)
		{
			if(digitBitmaps[i]!=null)
				digitBitmaps[i].recycle();
		}
		
	}
	
	public void initBitmap()
	{
		
		// Each particle's x lies inside its own 16-pixel column: a random offset plus i times 16,
		// scaled. For example, particle 3 starts between 48 and 63 scaled pixels. Its y is the sum
		// of two random values, giving staggered start heights.
		random = new Random();
	    particles = new GameSettings[50];
		int i;
		for (i = 0; i < 50; i++) {
			particles[i] = new GameSettings();
			particles[i].count =random.nextInt(Utils.changePix_X(16)) + i * Utils.changePix_X(16);
			particles[i].index = random.nextInt(Utils.changePix_Y(100)) + random.nextInt(Utils.changePix_Y(160));
		}
		
		showGolden = false;
		
		// The calls below address these fourteen buttons as indices 0 to 13, in creation order.
		ButtonArray = new BitButtonArray();
		ButtonArray.NewButton1280(getResources(), R.drawable.roombutton, "");
		ButtonArray.NewButton1280(getResources(), R.drawable.roombutton, "");
		ButtonArray.NewButton1280(getResources(), R.drawable.roombutton, "");
		ButtonArray.NewButton1280(getResources(), R.drawable.roombutton, "");
		ButtonArray.NewButton1280(getResources(), R.drawable.roombutton, "");
		ButtonArray.NewButton1280(getResources(), R.drawable.roombutton, "");
		
		ButtonArray.NewButton1280(getResources(), R.drawable.room_randomjoin1, "");
		ButtonArray.NewButton1280(getResources(), R.drawable.roombutton_back, "");
		ButtonArray.NewButton1280(getResources(), R.drawable.room_randomjoin1, "");
		ButtonArray.NewButton1280(getResources(), R.drawable.room_randomjoin_go, "");
		ButtonArray.NewButton1280(getResources(), R.drawable.room_randomjoin_recharge, "");
		ButtonArray.NewButton1280(getResources(), R.drawable.room_randomjoin2_go, "");
		ButtonArray.NewButton1280(getResources(), R.drawable.room_randomjoin1, "");
	    ButtonArray.NewButton1280(getResources(), R.drawable.roombutton_refresh, "");	    
		
		
		ButtonArray.GetButton(0).bitButtonDown = From1280(getResources(), R.drawable.roombutton_down);
		ButtonArray.GetButton(1).bitButtonDown = From1280(getResources(), R.drawable.roombutton_down);
		ButtonArray.GetButton(2).bitButtonDown = From1280(getResources(), R.drawable.roombutton_down);
		ButtonArray.GetButton(3).bitButtonDown = From1280(getResources(), R.drawable.roombutton_down);
		ButtonArray.GetButton(4).bitButtonDown = From1280(getResources(), R.drawable.roombutton_down);
		ButtonArray.GetButton(5).bitButtonDown = From1280(getResources(), R.drawable.roombutton_down);
		
		ButtonArray.GetButton(6).bitButtonDown = From1280(getResources(), R.drawable.room_randomjoin1_down);
		ButtonArray.GetButton(7).bitButtonDown = From1280(getResources(), R.drawable.roombutton_back_down);	
		ButtonArray.GetButton(8).bitButtonDown = From1280(getResources(), R.drawable.room_randomjoin1_down);	
		ButtonArray.GetButton(9).bitButtonDown = From1280(getResources(), R.drawable.room_randomjoin_go);
		ButtonArray.GetButton(10).bitButtonDown = From1280(getResources(), R.drawable.room_randomjoin_recharge);	
		ButtonArray.GetButton(11).bitButtonDown = From1280(getResources(), 2131099779);
		ButtonArray.GetButton(12).bitButtonDown = From1280(getResources(), R.drawable.room_randomjoin1_down);	
		ButtonArray.GetButton(13).bitButtonDown = From1280(getResources(), R.drawable.roombutton_refresh_down);	
		
		
		// Panel buttons start hidden. Only the six room buttons and buttons 6 and 7 start without
		// being hidden here.
		ButtonArray.GetButton(8).Visibled = false;		
		ButtonArray.GetButton(9).Visibled = false;
		ButtonArray.GetButton(10).Visibled = false;
		ButtonArray.GetButton(11).Visibled = false;
		ButtonArray.GetButton(12).Visibled = false;
		ButtonArray.GetButton(13).Visibled = false;
		
		
		
		roomBackground = From1280(getResources(), R.drawable.room);
		waitingDialog = From1280(getResources(), R.drawable.win);
		goldenCoinBitmap= From1280(getResources(), R.drawable.random_join_gold);
		prizeIcon = From1280(this.getResources(),R.drawable.random_join_pr);
		 clockWonIcon = From1280(this.getResources(),R.drawable.random_join_clockwon);
		clockEmptyIcon = From1280(this.getResources(),R.drawable.random_join_clock);
		goldIcon= From1280(this.getResources(),R.drawable.random_join_if);
		progressBarBitmap = From1280(this.getResources(),R.drawable.random_join_ing);
		maleIcon =From1280(this.getResources(),R.drawable.male);
		femaleIcon =From1280(this.getResources(),R.drawable.female);
	    // Cleared so that onDraw loads these lazily the first time their panel is shown.
	    clockBackground=null;
		overlayBitmap=null;

		nLeft=0;
		nTop=0;
		
		ButtonArray.SetButtonPos(0, nLeft+Utils.changePix_X(50), nTop+Utils.changePix_Y(138));
		ButtonArray.SetButtonPos(1, nLeft+Utils.changePix_X(300), nTop+Utils.changePix_Y(138));  
		ButtonArray.SetButtonPos(2, nLeft+Utils.changePix_X(550), nTop+Utils.changePix_Y(138));  
		ButtonArray.SetButtonPos(3, nLeft+Utils.changePix_X(50), nTop+Utils.changePix_Y(267));  
		ButtonArray.SetButtonPos(4, nLeft+Utils.changePix_X(300), nTop+Utils.changePix_Y(267));  
		ButtonArray.SetButtonPos(5, nLeft+Utils.changePix_X(550), nTop+Utils.changePix_Y(267)); 
		
		
		ButtonArray.SetButtonPos(6, nLeft+Utils.changePix_X(13), nTop+Utils.changePix_Y(400));
		ButtonArray.SetButtonPos(7, nLeft+Utils.changePix_X(614), nTop+Utils.changePix_Y(397));
		// Unlike its neighbours, button 13 is placed without the nLeft and nTop offsets.
		ButtonArray.SetButtonPos(13, Utils.changePix_X(380),Utils.changePix_Y(410)); 
		ButtonArray.SetButtonPos(8, nLeft+Utils.changePix_X(720), nTop+Utils.changePix_Y(50)); 
		ButtonArray.SetButtonPos(9, nLeft+Utils.changePix_X(630), nTop+Utils.changePix_Y(195));
		ButtonArray.SetButtonPos(10, nLeft+Utils.changePix_X(630), nTop+Utils.changePix_Y(195)); 
		ButtonArray.SetButtonPos(11, nLeft+Utils.changePix_X(340), nTop+Utils.changePix_Y(380));
		// Buttons 12, 6 and 8 are right-aligned at the top edge by subtracting their bitmap width
		// from the screen width. This overrides the positions given to 6 and 8 above, and relies
		// on their bitmaps being decoded already.
		ButtonArray.SetButtonPos(12, MelsaliaApplication.getInstance().screenWidth-ButtonArray.GetButton(12).bitButton.getWidth()-0, 0); 
		ButtonArray.SetButtonPos(6, MelsaliaApplication.getInstance().screenWidth-ButtonArray.GetButton(6).bitButton.getWidth()-0, 0); 
		ButtonArray.SetButtonPos(8, MelsaliaApplication.getInstance().screenWidth-ButtonArray.GetButton(8).bitButton.getWidth()-0, 0); 
		digitBitmaps = new Bitmap[10];
		for (i = 0; i< 10; i++)
			digitBitmaps[i] = null;
		
	}
	private Runnable drawRunnable = new CddNetRoomInitRunnable(this);
	
	@Override
	protected void onDetachedFromWindow() {
		TLog.e("GameView", "onDetachedFromWindow");
		destroyBitmap();
		super.onDetachedFromWindow();
	}
	
	@Override
	public void onDraw(Canvas c) {
		if(c==null)
			return;
		if (loading) {
			// The logo background is decoded and recycled on every loading frame, so no bitmap is
			// held between frames.
			Bitmap bMap = this.From1280(getResources(), R.drawable.logo_bground);
			JoyDraw(c, bMap, 0, 0, null);
			bMap.recycle();
			Paint paint = new Paint();
			paint.setColor(Color.YELLOW);
			paint.setTextSize(Utils.changePix_Y(22));
			paint.setAntiAlias(true);
			c.drawText("正在進入游戲，请稍后...", Utils.changePix_X(300),
					Utils.changePix_Y(430), paint);
			return;
		}
		c.drawColor(Color.BLACK);
		JoyDraw(c, roomBackground, this.nLeft, this.nTop, null);
   	 	// Once registration is sent, only the first roomCount of the six room buttons are shown.
   	 	// For example, roomCount 4 shows buttons 0-3 and hides 4 and 5.
   	 	if(gameEngine.regSent)
   	 	{
   	 		for(int i=0;i<6;i++)
   	 		{
   	 			if ((i>=0)&&(i<gameEngine.roomCount))
   	 				this.ButtonArray.GetButton(i).Visibled = true;
   	 			else
   	 				this.ButtonArray.GetButton(i).Visibled = false;
   	 		}
   	 	}
		this.ButtonArray.Draw(c);
        
		// Refreshed from the engine on every frame.
		shownCoins=gameEngine.myInfo;
		Paint paint = new Paint();
		paint.setTextSize(Utils.changePix_Y(20));
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        c.drawText(gameEngine.userName, Utils.changePix_X(116), Utils.changePix_Y(438), paint);
        c.drawText(String.valueOf(gameEngine.myInfo),
                Utils.changePix_X(116), Utils.changePix_Y(463), paint);
		paint.setTextAlign(Paint.Align.CENTER);
		String msg = "在线人数："+Integer.toString(gameEngine.onlineCount);
		
		
		// Room labels are drawn only when button 0 is visible. Each visible button gets its name
		// and occupancy, centred 90 scaled pixels from its left edge.
		if (ButtonArray.GetButton(0).Visibled) {
			for(int i =0;i<6;i++)
			{
				
				if (ButtonArray.GetButton(i).Visibled) {
					paint.setColor(Color.BLACK);
					msg="房間"+Integer.toString(i+1);
					// roomNames and roomStates are indexed 0-5, so both need six entries.
					c.drawText(gameEngine.roomNames[i],
							ButtonArray.GetButton(i).posX + Utils.changePix_X(90),
							ButtonArray.GetButton(i).posY + Utils.changePix_Y(28),
							paint);
					paint.setColor(Color.rgb(96, 13, 4));
					c.drawText("在線" + Integer.toString(gameEngine.roomStates[i]) + "人",
							ButtonArray.GetButton(i).posX + Utils.changePix_X(90),
							ButtonArray.GetButton(i).posY + Utils.changePix_Y(63),
							paint);

				}
			}
		}
		// mysex 0 selects the male icon, and any other value selects the female icon.
		JoyDraw(c,(gameEngine.mysex==0)?maleIcon:femaleIcon,Utils.changePix_X(10), Utils.changePix_Y(410),null);
		
		paint.setTextAlign(Paint.Align.LEFT);
		// At most one status dialog appears per frame, chosen in this order: registration not yet
		// sent, not connected, server busy, entering a room.
		if(gameEngine.regSent==false)
		{
			// Centres the dialog on screen. For example, a 1280-wide screen with a 400-wide dialog
			// gives iLeft 440.
			int iLeft = (gameEngine.screenWidth-waitingDialog.getWidth())/2;
			int iTop = (gameEngine.screenHeight-waitingDialog.getHeight())/2;
			paint.setColor(Color.WHITE);
			JoyDraw(c,waitingDialog,iLeft,iTop,null);
			c.drawText("正在進入游戲房間...",iLeft+ Utils.changePix_X(50),iTop+Utils.changePix_Y(66),paint);
		}
		else
		{
			if(gameEngine.connected==false)
			{
				int iLeft = (gameEngine.screenWidth-waitingDialog.getWidth())/2;
				int iTop = (gameEngine.screenHeight-waitingDialog.getHeight())/2;
				paint.setColor(Color.WHITE);
				JoyDraw(c,waitingDialog,iLeft,iTop,null);
				c.drawText("正在獲取房間信息...",iLeft+ Utils.changePix_X(50),iTop+Utils.changePix_Y(66),paint);
			}
			else if(gameEngine.serverBusy==true)
			{
				int iLeft = (gameEngine.screenWidth-waitingDialog.getWidth())/2;
				int iTop = (gameEngine.screenHeight-waitingDialog.getHeight())/2;
				paint.setColor(Color.WHITE);
				JoyDraw(c,waitingDialog,iLeft,iTop,null);
				c.drawText("正在為您配桌，請稍後...",iLeft+ Utils.changePix_X(50),iTop+Utils.changePix_Y(66),paint);
			}
			else if(gameEngine.enteringRoom)
			{
				int iLeft = (gameEngine.screenWidth-waitingDialog.getWidth())/2;
				int iTop = (gameEngine.screenHeight-waitingDialog.getHeight())/2;
				paint.setColor(Color.WHITE);
				JoyDraw(c,waitingDialog,iLeft,iTop,null);
				c.drawText("正在進入房間，請稍後...",iLeft+ Utils.changePix_X(50),iTop+Utils.changePix_Y(66),paint);
			}

		}
		
		
		// The task panel is drawn over the lobby, and its background is loaded on first use.
		if(ButtonArray.GetButton(8).Visibled)
		{
			if(overlayBitmap==null)
				overlayBitmap = From1280(getResources(),R.drawable.random_join1_bg);
			JoyDraw(c,overlayBitmap,0, 0,null);
			// Buttons 9 and 10 share one position, so exactly one of them shows: 9 once taskPlayed
			// reaches taskTarget.
			if(gameEngine.taskPlayed>=gameEngine.taskTarget){
				ButtonArray.GetButton(9).Visibled =true;
				ButtonArray.GetButton(10).Visibled =false;
			}
			else
			{
				ButtonArray.GetButton(9).Visibled =false;
				ButtonArray.GetButton(10).Visibled =true;
			}
			ButtonArray.GetButton(8).Draw(c);
			ButtonArray.GetButton(9).Draw(c);
			ButtonArray.GetButton(10).Draw(c);
		
			// Builds the daily task line from taskTarget, taskReward and taskPlayed, ending with a
			// played/target counter.
			String strRandom = "今日打满"+Integer.toString(gameEngine.taskTarget)+"局，获得"+Integer.toString(gameEngine.taskReward)+"金币赠送("+
			    Integer.toString(gameEngine.taskPlayed)+"/"+Integer.toString(gameEngine.taskTarget)+")";
			paint.setColor(Color.WHITE);
			paint.setTextSize(Utils.changePix_Y(22));
			c.drawText(strRandom,Utils.changePix_X(100), Utils.changePix_Y(210),paint);
			int iLeft = Utils.changePix_X(530);
			int iTop = Utils.changePix_Y(195);
			JoyDraw(c,goldIcon,iLeft, iTop,null);
			if(gameEngine.taskPlayed>0)
			{
				// The bar is split into 20 steps and clipped to the current count
				int iPerWidth = progressBarBitmap.getWidth()/20;
				// For example, a 200-pixel bar gives 10 pixels per step, and taskPlayed 7 reveals
				// 70 pixels. Counts of 20 or more show the whole bar.
				int posLeft = iPerWidth*gameEngine.taskPlayed;
				if(gameEngine.taskPlayed>=20)
				{
					posLeft =progressBarBitmap.getWidth();
				}
				// save and restore keep the clip to the bar's revealed part, so the drawing that
				// follows is not clipped.
				c.save();
				c.clipRect(iLeft,iTop,posLeft+iLeft,progressBarBitmap.getHeight()+iTop);
				JoyDraw(c,progressBarBitmap,iLeft, iTop,null);	
				c.restore();
			}
		}
		else
		{
			// With the panel closed, both task buttons are forced hidden.
			ButtonArray.GetButton(10).Visibled =false;
			ButtonArray.GetButton(9).Visibled =false;
			
		}
		if (ButtonArray.GetButton(12).Visibled) {
			// Loads the panel background and all ten digit images once, before DrawClockNum needs
			// them.
			if(clockBackground==null)
			{
				clockBackground = From1280(getResources(),R.drawable.random_join2_bg);
				digitBitmaps[0] = From1280(this.getResources(), R.drawable.random_join_0);
				digitBitmaps[1] = From1280(this.getResources(), R.drawable.random_join_1);
				digitBitmaps[2] = From1280(this.getResources(), R.drawable.random_join_2);
				digitBitmaps[3] = From1280(this.getResources(), R.drawable.random_join_3);
				digitBitmaps[4] = From1280(this.getResources(), R.drawable.random_join_4);
				digitBitmaps[5] = From1280(this.getResources(), R.drawable.random_join_5);
				digitBitmaps[6] = From1280(this.getResources(), R.drawable.random_join_6);
				digitBitmaps[7] = From1280(this.getResources(), R.drawable.random_join_7);
				digitBitmaps[8] = From1280(this.getResources(), R.drawable.random_join_8);
				digitBitmaps[9] = From1280(this.getResources(), R.drawable.random_join_9);				
			}
			JoyDraw(c,clockBackground,0, 0,null);
			// Seven slots spaced 104 pixels apart, so nPrize needs at least 7 entries. Slots
			// before loginDays get the won icon, and all but the last won slot also get the
			// prize icon.
			for(int iCur=0;iCur<7;iCur++){
				// Each slot sits 104 scaled pixels to the right of the previous one. For example,
				// slot 2 starts at 60+208=268 scaled. With loginDays 3, slots 0-2 show the won
				// icon and slots 0 and 1 also show the prize icon.
				DrawClockNum(c, gameEngine.nPrize[iCur], Utils.changePix_X(60)+Utils.changePix_X(104) * iCur, Utils.changePix_Y(290));
				if(iCur<gameEngine.loginDays)
				{
					JoyDraw(c,clockWonIcon,Utils.changePix_X(60)+Utils.changePix_X(104)* iCur,Utils.changePix_Y(220),null);
					if(iCur!=(gameEngine.loginDays-1))
						JoyDraw(c,prizeIcon,Utils.changePix_X(55)+Utils.changePix_X(104)* iCur,Utils.changePix_Y(240),null);
				}
				else
					JoyDraw(c,clockEmptyIcon,Utils.changePix_X(60)+Utils.changePix_X(104)* iCur,Utils.changePix_Y(220),null);
				}

				
			ButtonArray.GetButton(11).Draw(c);
			ButtonArray.GetButton(12).Draw(c);

		}
	
				
		// Each frame moves every particle down 55 scaled pixels and draws it until it reaches 480
		// scaled, where it is marked enabled and no longer drawn. For example, a start of 200 is
		// drawn at 255 through 475 and stops on the sixth frame at 530.
		if(showGolden)
		{
			int iDone = 1;
			for (int i = 0; i < 50; i++) {
				particles[i].index = Utils.changePix_Y(55) + particles[i].index;
				if (particles[i].index >= Utils.changePix_Y(480))
					particles[i].enabled=true;
				else {
					JoyDraw(c, goldenCoinBitmap, particles[i].count, particles[i].index, null);
					iDone = 0;
				}
			}
     		// iDone stays 1 only if no particle was drawn this frame, which ends the animation.
     		if (iDone!=0) {
     			showGolden = false;
     			Log.v("123","stop show golden");
     		}
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning false during loading leaves the touch unconsumed.
		if (loading)
			return false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Returning true for a DOWN that hits a button makes Android keep delivering that
			// gesture's MOVE and UP events to this view. A miss falls through to
			// super.onTouchEvent.
			if(ButtonArray.OnClick((int)event.getX(), (int)event.getY())>=0)
			{
				bneedredraw = true;
				return true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			ButtonArray.OnMove((int)event.getX(), (int)event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			bneedredraw = true;
			int iClick = ButtonArray.OnMouseUp((int)event.getX(), (int)event.getY());
			if((iClick>=0)&&(iClick<=5))
			{
				// Room choices are ignored while the task panel or the daily-login panel is open.
				if ((ButtonArray.GetButton(8).Visibled==true)||(ButtonArray.GetButton(11).Visibled==true))
					return false;
				// Send the chosen room index, then a 'p' request
				char[] msg = new char[129];
				for (int i = 0; i < 129; i++)
					msg[i] = 0;
				// Messages are fixed 129-char buffers, zero-filled, carrying a command char and
				// arguments. For example, room 3 sends 'k',3 followed by zeros.
				msg[0] = 'k';
				msg[1] = (char) iClick;
				this.gameEngine.sendmsg(msg);
				msg = new char[129];
				for (int i = 0; i < 129; i++)
					msg[i] = 0;
				msg[0] = 'p';
				msg[1] = 19;
				msg[2] = 1;
				this.gameEngine.sendmsg(msg);
			// Makes onDraw show the busy dialog until the engine changes this flag.
			this.gameEngine.serverBusy = true;
			}
			else if(iClick==6)
			{
				// Clears loginPending, disconnects from the server and posts message 1 to the
				// engine's handler.
				this.gameEngine.loginPending = false;
				this.gameEngine.disconnectsvr();
				this.gameEngine.myHandler.sendEmptyMessage(1);
			}
			else if (iClick == 7) {
				if ((ButtonArray.GetButton(8).Visibled == true)
						|| (ButtonArray.GetButton(11).Visibled == true))
					return false;
				// Opens the task panel and hides button 6, which shares the top-right corner with
				// button 8.
				ButtonArray.GetButton(8).Visibled = true;
				ButtonArray.GetButton(6).Visibled = false;
			} else if (iClick == 8) {
				// Closes the task panel and restores button 6.
				ButtonArray.GetButton(8).Visibled = false;
				ButtonArray.GetButton(9).Visibled = false;
				ButtonArray.GetButton(10).Visibled = false;
				ButtonArray.GetButton(6).Visibled = true;
				bneedredraw = true;
			} else if (iClick == 12) {
				// Closes the daily-login panel and restores button 6.
				ButtonArray.GetButton(11).Visibled = false;
				ButtonArray.GetButton(12).Visibled = false;
				ButtonArray.GetButton(6).Visibled = true;
				bneedredraw = true;
			} else if (iClick == 11) {
				char[] msg = new char[129];
				for (int i = 0; i < 129; i++)
					msg[i] = 0;
				// Sends a message whose first char is 8 and whose remaining chars are zero.
				msg[0] = 8;
				this.gameEngine.sendmsg(msg);
				bneedredraw = true;
			}
			else if (iClick == 13) {
				if ((ButtonArray.GetButton(8).Visibled == true)
						|| (ButtonArray.GetButton(11).Visibled == true)) {
					bneedredraw = true;
					return false;
				}
				// Posts message 10 to the engine's handler, but only while neither panel is open.
				this.gameEngine.myHandler.sendEmptyMessage(10);
				
				
			}
			// Every UP event requests a redraw, whether or not it hit a button.
			bneedredraw = true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		bneedredraw = true;
		
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Each new surface gets a new render thread with its run flag set.
		drawThread = new CddNetRoomRenderThread(this, getHolder(),this);
		drawThread.setFlag(true);
		drawThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		drawThread.setFlag(false);
		// Keeps retrying the join after an interrupt, so this returns only after the render thread
		// has ended and stopped drawing to the surface.
		while (retry) {
			try {
				drawThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}

}
