/*
 * Hosts the login screen: a full-screen LoginView underneath, with two LoginEditLayout input boxes
 * (name, then password) placed over it at positions scaled from an 800x480 design grid. The
 * constructor adds the three children in a fixed order, and onLayout reads them back by index.
 * checkInfoValid reads both boxes and reports the first rule that fails to the engine's handler as
 * message 103 with a text, then returns false.
 */
package net.melsalia.cardroom;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

public class LoginViewGroup extends ViewGroup{
	
	/**
	 * Copied from the LoginView's mLeft/mTop once, at construction; they are not updated
	 * afterwards.
	 */
	public int nLeft=0,nTop=0;
	
	public LoginEditLayout editText1=null;
	public LoginEditLayout editText2=null;
	
	/**
	 * Stays 800 when no engine is given; it is passed to both edit boxes as their layout width.
	 */
	int layoutWidth=800;
	GameEngine engine=null;
	LoginView loginView=null;
	
	public LoginViewGroup(Context context, GameEngine e) {
		super(context);
		engine=e;
		loginView=new LoginView(context,e,this);
		nLeft=loginView.mLeft;
		nTop=loginView.mTop;
		
		if(engine!=null){
			layoutWidth=engine.screenWidth;
		}
		editText1=new LoginEditLayout(context,layoutWidth,1);
		editText2=new LoginEditLayout(context,layoutWidth,2);
		
		addView(loginView);
		addView(editText1);
		addView(editText2);
		
		loginView.Loaduser();
		
	}

	/**
	 * Counts each character in the range U+0391..U+FFE5 as 2 and every other character as 1, so
	 * two such characters plus "ab" give 6. A null str throws.
	 */
	public static int getChineseLenth(String str){  
		  int valueLength = 0;  
		  String chinese = "[\u0391-\uFFE5]";  
		  /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */  
		  for (int i = 0; i < str.length(); ++i) {  
		   /* 获取一个字符 */  
		   String temp = str.substring(i, i + 1);  
		  
		   /* 判断是否为中文字符 */  
		   if (temp.matches(chinese)) {  
		    /* 中文字符长度为2 */
		    valueLength += 2;  
		   } else {  
		    /* 其他字符长度为1 */ 
		    valueLength += 1;  
		   }  
		  }  
		  return valueLength;  
		 }  
	
	public int changePix_X(int n)
	{
		// Maps an x on the 800-wide design grid to the screen by multiplying before dividing, so
		// only the final division truncates; for example, 399 on a 1280-wide screen gives
		// 399*1280/800 = 638.
		return n*engine.screenWidth/800;
	}

	public int changePix_X(int n,int width)
	{
		return n*width/800;
	}
	
	public int changePix_Y(int n)
	{
		// Maps a y on the 480-high grid the same way; for example, 150 on a 720-high screen gives
		// 225.
		return n*engine.screenHeight/480;
	}

	public int changePix_Y(int n,int height)
	{
		return n*height/480;
	}
	
	/**
	 * The name must be non-empty and weigh 4..18 by getChineseLenth, and the password must be
	 * 4..12 characters by plain length. Only the two length failures also store their text in
	 * engine.pendingMessage.
	 */
	public boolean checkInfoValid() {
		String name = editText1.getText();
		
		Message message=null;
		if (name == null || "".equals(name)) {			
			message=Message.obtain();
			message.what=103;
			message.obj = "用戶名不合法";
			engine.myHandler.sendMessage(message);
			return false;
		} else if (getChineseLenth(name) >18||getChineseLenth(name)<4) {
			message=Message.obtain();
			message.what=103;
			message.obj = "賬號必須為4-18位";
			engine.pendingMessage="賬號必須為4-18位";
			engine.myHandler.sendMessage(message);
			return false;
		} else {
			// The password is read only after the name has passed both checks.
			String psw1 = editText2.getText();

			if (psw1.length() < 4 ||psw1.length() > 12) {
				message=Message.obtain();
				message.what=103;
				message.obj = "密碼長度必須為4-12位";
				engine.pendingMessage="密碼長度必須為4-12位";
				engine.myHandler.sendMessage(message);
				return false;
			}

		}

		return true;
	}

	public String getName() {
		return editText1.getText();
	}

	public String getPwd() {
		return editText2.getText();
	}

	// 负责设置子控件的布局
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b){
			// Children come back in the order they were added: 0 is the LoginView, 1 the name box
			// and 2 the password box. The ViewGroup casts fail if that order changes.
			int childNum = 0;
			View child=getChildAt(childNum++);
			child.setVisibility(View.VISIBLE);
			
			ViewGroup child1 = (ViewGroup) getChildAt(childNum++);			
			child1.setVisibility(View.VISIBLE);
			ViewGroup child2 = (ViewGroup) getChildAt(childNum++);			
			child2.setVisibility(View.VISIBLE);

			child.layout(0,0,changePix_X(800),changePix_Y(480));
			
			// Both boxes span x 399..676 on the design grid; the password box sits below the name
			// box.
			child1.layout(changePix_X(399),changePix_Y(150),changePix_X(676),changePix_Y(202));
			child2.layout(changePix_X(399),changePix_Y(245),changePix_X(676),changePix_Y(300));
	}

}
