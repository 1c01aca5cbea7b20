/*
 * Wraps one EditText, taken out of an inflated row layout, in a RelativeLayout with a line
 * background; flag 1 makes it an account field and any other flag a password field. getText reads
 * the text back trimmed, and onLayout forces the field to a fixed size, which scales with the
 * screen only when the width given to the constructor is at least 800.
 */
package net.melsalia.cardroom;

import android.content.Context;
import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class LoginEditLayout extends RelativeLayout{
	
	EditText editText  = null;
	/**
	 * Width given by the caller; onLayout compares it with 800 to pick scaled or fixed sizing.
	 */
	int layoutWidth = 0;
	
	public LoginEditLayout(Context context,int width,int flag) {
		super(context);
		layoutWidth = width;
		
		setBackgroundResource(R.drawable.login_input_line);
		
		context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup line;
		if(flag == 1){
			line = (ViewGroup)inflate(context, R.layout.account_input_line, null);
		}
		else{
			line = (ViewGroup)inflate(context, R.layout.psw_input_line, null);
		}
		
		// The field is taken from the inflated row, which is then emptied so the field has no
		// parent; Android refuses to add a view that already has one.
		editText = (EditText)line.findViewById(R.id.account);
		line.removeAllViews();
		
		editText.setTextSize(14);
		editText.setTextColor(Color.WHITE);
		editText.setHint("请输入用户名");
		// Every flag except 1 masks the input, but only flags 2 and 3 replace the hint, so other
		// flags keep the first hint while masking.
		if(flag!=1){
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
			
			if(flag==2||flag==3){
				editText.setHint("请输入密码");
			}			
		}
		
		editText.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams textViewParams2 = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textViewParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(editText);
	}
	public int changePix_X(int oldPix)
    {
      return oldPix * MelsaliaApplication.getInstance().screenWidth / 800;
    }
    public int changePix_X(int defaultW, int oldPix)
    {
      return oldPix * defaultW / 800;
    }
    public int changePix_Y(int oldPix)
    {
      return oldPix * MelsaliaApplication.getInstance().screenHeight / 480;
    }
    public int changePix_Y(int defaultH, int oldPix)
    {
      return oldPix * defaultH / 480;
    }
    public String getText(){
		// Returns the text with leading and trailing whitespace removed.
		return editText.getText().toString().trim();
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		// The single child is always forced visible and laid out at the origin, whatever size the
		// parent gives.
		View tempView = getChildAt(0);
		tempView.setVisibility(View.VISIBLE);
		int wv;
		int hv;
		// At width 800 or more on a 1280x720 screen the field is 443*1280/800 = 708 by 82*720/480
		// = 123; below 800 it is a fixed 270 by 58 pixels.
		if(layoutWidth>=800){
			wv = changePix_X(443);
			hv = changePix_Y(82);
		}else{
			wv = 270;
			hv = 58;
		}
		tempView.layout(0, 0, wv, hv);
	}

}
