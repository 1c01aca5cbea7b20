/*
 * Hosts the registration screen. The constructor creates a RegistView and three RegistEditLayout
 * inputs and adds them as children 0 to 3; onLayout places them at fixed spots of an 800x480
 * design scaled to the engine's screen size. checkInfoValid checks the name, password and email in
 * that order and reports the first problem by posting message 103 with a text to the engine
 * handler. The three inputs are static, so every instance shares them and each new instance
 * replaces them.
 */
package net.melsalia.cardroom;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

public class RegistViewGroup extends ViewGroup {
	public int nLeft=0;
	public int nTop=0;
	RegistView registView;
	public static RegistEditLayout editText1;
	public static RegistEditLayout editText2;
	public static RegistEditLayout editText3;
	/**
	 * Defaults to 800 and is replaced by the engine's screen width when an engine is given.
	 */
	int editWidth=800;
	GameEngine gameEngine=null;
	/**
	 * The casts and indices rely on the add order in the constructor: child 0 is the RegistView
	 * and children 1 to 3 are the name, password and email inputs.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View group0 = this.getChildAt(0);
		group0.setVisibility(VISIBLE);
		ViewGroup group1 = (ViewGroup) this.getChildAt(1);
		group1.setVisibility(VISIBLE);
		ViewGroup group2 = (ViewGroup) this.getChildAt(2);
		group2.setVisibility(VISIBLE);
		ViewGroup group3 = (ViewGroup) this.getChildAt(3);
		group3.setVisibility(VISIBLE);

		group0.layout(0,0,changePix_X(800),changePix_Y(480));
			
		group1.layout(changePix_X(17),changePix_Y(111),changePix_X(400),changePix_Y(165));
		group2.layout(changePix_X(17),changePix_Y(232),changePix_X(400),changePix_Y(284));
		group3.layout(changePix_X(17),changePix_Y(318),changePix_X(400),changePix_Y(375));

	}
	/**
	 * Multiplies before dividing so integer truncation happens only once. For example, with
	 * screenWidth 1280, x 400 gives 1280*400/800 = 640.
	 */
	public int changePix_X(int x_in_480_800){
		return gameEngine.screenWidth*x_in_480_800/800;
	}
	/**
	 * For example, with screenHeight 720, y 111 gives 79920/480 = 166.5, which truncates to 166.
	 */
	public int changePix_Y(int y_in_480_800){
		return gameEngine.screenHeight*y_in_480_800/480;
	}
	/**
	 * Same scaling, but against a given view size instead of the engine's screen.
	 */
	public int changePix_X(int x_in_480_800,int viewWidth){
		return viewWidth*x_in_480_800/800;
	}
	public int changePix_Y(int y_in_480_800,int viewHeight){
		return viewHeight*y_in_480_800/480;
	}
	/**
	 * Each character matching the regex range counts as 2 and every other character as 1. For
	 * example, two such characters plus "ab" give 6. value must be non-null.
	 */
	public static int getChineseLenth(String value) {  
	    int valueLength = 0;  
	    String chinese = "[\u0391-\uFFE5]";  
	    /* 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1 */  
	    for (int i = 0; i < value.length(); i++) {  
	        /* 获取一个字符 */  
	        String temp = value.substring(i, i + 1);  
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
	
	/**
	 * Checks stop at the first failure, so at most one message is posted per call; true means
	 * every check passed.
	 */
	public boolean checkInfoValid()
	{
		//edit1---name,check length:4~18, Chinese characters count as 2
		//edit2---pwd,check lanth:4~12
		//edit3---eml,check @
		String name;
		String pwd;
		String eml;
		Message message;
		name=editText1.getText();
		if(name==null || "".equals(name))
		{
			message = Message.obtain();
			message.what = 103;
			message.obj="賬號未輸入";
			gameEngine.myHandler.sendMessage(message);
			return false;
		}
		// The length is the weighted count, from 4 to 18 inclusive: "abc" (3) fails, while two
		// wide characters (4) pass.
		if(getChineseLenth(name)>18 || getChineseLenth(name)<4)
		{
			message = Message.obtain();
			message.what = 103;
			message.obj="賬號長度必須為4-18位";
			gameEngine.myHandler.sendMessage(message);
			return false;
		}
		pwd=editText2.getText();
		eml=editText3.getText();
		if(pwd==null || "".equals(pwd))
		{
			message = Message.obtain();
			message.what = 103;
			message.obj="密碼未輸入！";
			gameEngine.myHandler.sendMessage(message);
			return false;
		}
		// Password length counts plain characters, from 4 to 12 inclusive.
		if(pwd.length()<4 || pwd.length()>12)
		{
			message = Message.obtain();
			message.what = 103;
			message.obj="密碼長度必須為4-12位";
			gameEngine.myHandler.sendMessage(message);
			return false;
		}
		if(eml==null || "".equals(eml))
		{
			message = Message.obtain();
			message.what = 103;
			message.obj="電子郵件未輸入";
			gameEngine.myHandler.sendMessage(message);
			return false;
		}
		if(eml!= null)
		{
			if(eml.length()>0)
			{
				// Only requires that "@" and "." both appear somewhere, in any order, so "a.b@c"
				// passes; the 50-character limit is checked only after that.
				if(eml.indexOf("@")==-1 || eml.indexOf(".")==-1)
				{
					message = Message.obtain();
					message.what = 103;
					message.obj="請輸入正確的電子郵件";
					gameEngine.myHandler.sendMessage(message);
					return false;
				}
				else if(eml.length()>50)
				{
					message = Message.obtain();
					message.what = 103;
					message.obj="電子郵件地址長度請不要超過50字符";
					gameEngine.myHandler.sendMessage(message);
					return false;
				}
			}
		}
		return true;
	}
	public String getName()
	{
		return editText1.getText();
	}
	public String getPwd()
	{
		return editText2.getText();
	}
	public String getEmail()
	{
		// Unlike getName and getPwd, this returns "" instead of null.
		if(editText3.getText()==null)return "";
		return editText3.getText();
	}
	/**
	 * The RegistView is built first, and its mLeft and mTop are copied into nLeft and nTop.
	 */
	public RegistViewGroup(Context context,GameEngine gameEngine){
		super(context);
		this.gameEngine=gameEngine;
		registView = new RegistView(context,gameEngine,this);
		nLeft=registView.mLeft;
		nTop=registView.mTop;
		if(gameEngine!=null)
		editWidth=gameEngine.screenWidth;
		editText1=new RegistEditLayout(context,editWidth,1);
		editText2=new RegistEditLayout(context,editWidth,2);
		editText3=new RegistEditLayout(context,editWidth,3);
		addView(registView);
		addView(editText1);
		addView(editText2);
		addView(editText3);

	}

}
