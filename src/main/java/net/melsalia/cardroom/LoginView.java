/*
 * Draws the login screen on a SurfaceView and turns button releases into actions. Button 0 sends
 * message 1; button 1 checks the fields of the owning LoginViewGroup and either posts an error as
 * message 103 or shows a progress dialog and starts LoginLoginThread; button 2 sends message 5;
 * button 4 posts a fixed text as message 103. Bitmaps are decoded in the constructor and recycled
 * on detach, and viewGroup is dropped at the same time. A LoginDrawThread runs from surfaceCreated
 * until surfaceDestroyed joins it, and bneedredraw is raised as a redraw request on touches and
 * surface changes. Loaduser fills both fields from two files in app-private storage.
 */
package net.melsalia.cardroom;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LoginView extends SurfaceView implements SurfaceHolder.Callback{
	
	private LoginDrawThread drawThread;
	public boolean enabled = true;

	Bitmap backgroundBitmap;
	Bitmap titleBitmap;
	BitButtonArray buttons;
	Context context;

	public int nLeft=0,nTop=0;
	public int mLeft=0,mTop=0;
	int loginResult = 0;
	/**
	 * Captured from viewGroup on a valid login tap, before LoginLoginThread is started with this
	 * view.
	 */
	String inputName,inputPwd;
	/**
	 * Starts true and is set true again on touches and surface changes.
	 */
	public boolean bneedredraw = true;
	/**
	 * Holds the progress dialog shown when a login attempt starts.
	 */
	ProgressDialog loginDialog;
	GameEngine engine;
	/**
	 * Supplies the edit fields and validation; it is cleared on detach, and onTouchEvent checks it
	 * for null.
	 */
	LoginViewGroup viewGroup;

	public LoginView(Context context,GameEngine gEngine,LoginViewGroup group)
	{
		super(context);
		this.context = context;
		engine = gEngine;
		viewGroup = group;
		getHolder().addCallback(this);
		initBitmap();
	}
	public Bitmap From1280(Resources r,int rid) {
		// Exact 1280x720 screens use decodeBgResource123; all other sizes use decode1280x.
		if(MelsaliaApplication.getInstance().screenWidth==1280 && MelsaliaApplication.getInstance().screenHeight==720){
			return Utils.decodeBgResource123(r, rid);
		}else{
			return Utils.decode1280x(r, rid);
		}
	}

	/** Length where each character in the full-width range counts twice. */
	public static int getChineseLenth (String mystr){
		int lenth = 0;
		for (int i=0 ; i<mystr.length() ; i++){
		String tmp = mystr.substring(i, i+1);
			if (tmp.matches("[\u0391-\uFFE5]")){
				lenth = lenth+2;
			}else {
				lenth++;
			}
		}
		return lenth;
	}

	/**
	 * The first field gets the user file and the second the password file; viewGroup must still be
	 * set, so this must run before detach.
	 */
	public void Loaduser() {
		load(viewGroup.editText1.editText);
		loadpwd(viewGroup.editText2.editText);
	}

	public int changePix_X(int oldPix)
    {
		// Scales by the engine's screen size: design 475 on a 1280-wide screen gives 760.
		return oldPix * engine.screenWidth / 800;
    }
    public int changePix_X(int defaultW, int oldPix)
    {
		return oldPix * defaultW / 800;
    }
    public int changePix_Y(int oldPix)
    {
		return oldPix * engine.screenHeight / 480;
    }
    public int changePix_Y(int defaultH, int oldPix)
    {
		return oldPix * defaultH / 480;
    }
	public void destroyBitmap(){
		buttons.destroy();
		Utils.recycle(backgroundBitmap);
		Utils.recycle(titleBitmap);
	}
	/**
	 * Button indexes 0..4 are fixed by add order. Pressed images are set for 0, 1, 2 and 4. Button
	 * 0 is right-aligned at the top using the application width minus its own bitmap width. Button
	 * 3 starts hidden.
	 */
	public void initBitmap(){
		Log.v("123", "gameEngine.screenWidth>=800");
	    backgroundBitmap = From1280(getResources(), R.drawable.ddz9_long);
	    titleBitmap = From1280(getResources(), R.drawable.ext_title_);
		Log.v("123", "init1");
		buttons = new BitButtonArray();
	    buttons.NewButton1280(getResources(), R.drawable.ddz9_bt_sign_in, "");
	    buttons.NewButton1280(getResources(), 2131099896, "");
	    buttons.NewButton1280(getResources(), R.drawable.ddz3_bt22, "");
	    buttons.NewButton1280(getResources(), R.drawable.ddz9_bt_on, "");
	    buttons.NewButton1280(getResources(), R.drawable.ddz9_bt_off, "");

	    buttons.GetButton(0).bitButtonDown = From1280(getResources(), R.drawable.ddz9_bt_sign_in_over);
	    buttons.GetButton(1).bitButtonDown = From1280(getResources(), 2131099897);
	    buttons.GetButton(2).bitButtonDown = From1280(getResources(), R.drawable.ddz3_bt22_1);
	    buttons.GetButton(4).bitButtonDown = From1280(getResources(), R.drawable.ddz9_bt_off);

	    buttons.SetButtonPos(0, MelsaliaApplication.getInstance().screenWidth-buttons.GetButton(0).bitButton.getWidth()-0, 0);
	    buttons.SetButtonPos(1, changePix_X(475), changePix_Y(313));
	    buttons.SetButtonPos(4, changePix_X(690), changePix_Y(255));
	    
	    buttons.SetButtonPos(2, changePix_X(690), changePix_Y(160));
	    buttons.GetButton(3).Visibled = false;

	    // This later SetButtonPos call decides where button 2 ends up: design (400,428).
	    buttons.SetButtonPos(2, changePix_X(400), changePix_Y(428));
	    buttons.SetButtonPos(3, changePix_X(570), changePix_Y(428));
	    
		
	}
	/**
	 * Reads the whole file in 1 KB chunks and sets it as text, decoded with the platform default
	 * charset. A missing file prints a stack trace and leaves the field unchanged; other
	 * IOExceptions are ignored.
	 */
	public void load(EditText field){

	      try {
	    	   FileInputStream fileInputStream = getContext().openFileInput("ddzuser.txt");
			  ByteArrayOutputStream stream = new ByteArrayOutputStream();
			  byte[] buffer = new byte[1024];
			  int bytesRead;
			  while((bytesRead = fileInputStream.read(buffer)) != -1) {
				  stream.write(buffer, 0, bytesRead);
			  }
			  stream.close();
			  fileInputStream.close();
			  field.setText(stream.toString());

	      }catch(FileNotFoundException e){
	    	  e.printStackTrace();
	      }catch(IOException e){

	      }
	}

	/**
	 * Same as load, but for the password file.
	 */
	public void loadpwd(EditText field){

	      try {
	    	   FileInputStream fileInputStream = getContext().openFileInput("ddzpwd.txt");
			  ByteArrayOutputStream stream = new ByteArrayOutputStream();
			  byte[] buffer = new byte[1024];
			  int bytesRead;
			  while((bytesRead = fileInputStream.read(buffer)) != -1) {
				  stream.write(buffer, 0, bytesRead);
			  }
			  stream.close();
			  fileInputStream.close();
			  field.setText(stream.toString());

	      }catch(FileNotFoundException e){
	    	  e.printStackTrace();
	      }catch(IOException e){

	      }
	}

	@Override
    protected void onDetachedFromWindow() {
		TLog.e("GameView", "onDetachedFromWindow");
		// Dropping viewGroup first makes a late tap on button 1 fail the null check instead of
		// reaching the group.
		viewGroup = null;
		destroyBitmap();
		super.onDetachedFromWindow();
	}

	public void onDraw(Canvas canvas) {
		if (canvas == null) {
			return ;
		}
		canvas.drawColor(Color.BLACK);;
		// The background is drawn at the origin, not centred.
		canvas.drawBitmap(backgroundBitmap, 0, 0, null);
		buttons.Draw(canvas);
	}

	public boolean onTouchEvent(MotionEvent ev)
	{

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

		      // A hit on touch-down raises the redraw flag and consumes the event, so the move and
		      // up events come here. A miss falls through to the superclass.
		      boolean bDraw = buttons.OnClick((int)ev.getX(), (int)ev.getY()) >= 0 ? true : false;

		      if (bDraw) {
		        bneedredraw = true;
		        return true;
		      }
		}
		else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
	      buttons.OnMove((int)ev.getX(), (int)ev.getY());
	    }
		else if (ev.getAction() == MotionEvent.ACTION_UP) {
		      bneedredraw = true;
		      // The action is chosen on release, by the button OnMouseUp reports; a negative value
		      // means none.
		      int button = buttons.OnMouseUp((int)ev.getX(), (int)ev.getY());
		      boolean bDraw = button >= 0 ? true : false;

		      if (button == 0) {
		    	  engine.myHandler.sendEmptyMessage(1);
		      } else if (button == 1) {
		        if( (viewGroup!=null) && viewGroup.checkInfoValid()){
		        	inputName = viewGroup.getName();
		        	inputPwd = viewGroup.getPwd();
		        	
		        	 // The name, counting full-width characters as two, must be 4..18; the
		        	 // password, in chars, must be 4..12. A failure posts message 103 with the
		        	 // text in obj.
		        	 if((getChineseLenth(inputName)<4)||(getChineseLenth(inputName)>18)){
				        engine.pendingMessage = "\u8cec\u865f\u5fc5\u9808\u70ba4-18\u500b\u5b57\u7b26\u3002";
				
				        Message message = Message.obtain();
				        message.what = 103;
				        message.obj = engine.pendingMessage;
				        engine.myHandler.sendMessage(message);
				          
				      }else if( (inputPwd.length()<4)||(inputPwd.length()>12) ){
				        engine.pendingMessage = "\u5bc6\u78bc\u5fc5\u9808\u70ba4-12\u500b\u5b57\u7b26\u3002";				
				        Message message = Message.obtain();
				        message.what = 103;
				        message.obj = engine.pendingMessage;
				        engine.myHandler.sendMessage(message);
				      }else{
				    	  // The fourth argument makes the dialog indeterminate; LoginLoginThread
				    	  // is given this view.
				    	  loginDialog = ProgressDialog.show(getContext(),"3\u4eba\u9ebb\u5c07","\u6b63\u5728\u767b\u5165\u904a\u6232\u4f3a\u670d\u5668...", true);
					      new LoginLoginThread(this).start();	
				      }
		        }
		      }
		      else if (button == 2) {
		    	  engine.myHandler.sendEmptyMessage(5);
		      } else if (button == 3) {
		        
		      } else if (button == 4) {
		        // Button 4 posts a fixed text through message 103, the same path as the validation
		        // errors.
		        engine.pendingMessage = "\u627e\u56de\u5bc6\u78bc\u8acb\u90f5\u4ef6\uff1asupport@cardroom.example";
		        Message message = Message.obtain();
		        message.what = 103;
		        message.obj = engine.pendingMessage;
		        engine.myHandler.sendMessage(message);
		      }
		      if(bDraw) bneedredraw = true;

		}
		return super.onTouchEvent(ev);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Any change of surface format or size requests a redraw.
		bneedredraw = true;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		drawThread = new LoginDrawThread(this, getHolder(),this);
		drawThread.setFlag(true);
		drawThread.start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
	    // Clears the flag, then joins the thread, retrying after an interruption, so the thread
	    // has ended before this returns.
	    drawThread.setFlag(false);
	    while (retry) {
	      try {
	        drawThread.join();
	        retry = false;
	      } catch (InterruptedException e) {}
	    }
	}

}
