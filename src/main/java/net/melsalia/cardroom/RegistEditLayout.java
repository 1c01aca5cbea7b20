/*
 * A RelativeLayout with a background that holds one EditText, taken from an inflated layout and
 * re-parented here. Type picks the variant: 1 is a name, 2 a masked password and 3 an email that
 * uses a different layout. getText returns the trimmed input, and onLayout sizes the single child.
 */
package net.melsalia.cardroom;

import android.content.Context;
import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class RegistEditLayout extends RelativeLayout{

	EditText input=null;
	
	int layoutWidth=0;
	
	public RegistEditLayout(Context context,int width,int Type) {
		super(context);
		layoutWidth=width;
		this.setBackgroundResource(R.drawable.p_bg2_014);
		LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dclLabel=null;
		if(Type==1)
			dclLabel = inflater.inflate(R.layout.sth_label, null);
		// Type 3 inflates the editnone layout; every other Type uses the edit layout.
		ViewGroup ledit=(ViewGroup) inflater.inflate(
				Type==3? R.layout.sth_editnone : R.layout.sth_edit
				, null);
		input=(EditText) ledit.findViewById(R.id.editText);	//用于输入string的
		
		//从布局中移除EditText，以便添加到本控件
		ledit.removeAllViews();
		
		input.setTextSize(14);
		input.setTextColor(Color.WHITE);
		// This hint applies to every Type and is replaced for Types 2 and 3.
		input.setHint("請輸入賬號");
		if(Type==1)//name
		{
		}else if(Type==2)//pwd
		{
			input.setTransformationMethod(PasswordTransformationMethod .getInstance());
			input.setHint("請輸入密碼，請不要使用和電子郵件相同的密碼");
		}else if(Type==3){//email
			input.setHint("電子郵件地址");
		}
		
		input.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		this.addView(input);
	}
	
	public int changePix_X(int n)
	{
		// Scales against the application's screen size rather than an engine, on the same 800x480
		// grid.
		return n*MelsaliaApplication.getInstance().screenWidth/800;
	}

	public int changePix_X(int n,int width)
	{
		return n*width/800;
	}
	
	public int changePix_Y(int n)
	{
		return n*MelsaliaApplication.getInstance().screenHeight/480;
	}

	public int changePix_Y(int n,int height)
	{
		return n*height/480;
	}

	public String getText() {
		return input.getText().toString().trim();
	}

	 @Override
	 protected void onLayout(boolean changed, int l, int t, int r, int b){
		// The superclass layout runs first; then the child's bounds are overridden.
		super.onLayout(changed, l, t, r, b);
		int childNum=0;
		
		View child=getChildAt(childNum++);
		child.setVisibility(View.VISIBLE);
		int w=0,h=0;
		// At a width of 800 or more, the child spans a scaled 443x82 (708x123 on a 1280x720
		// screen); narrower screens get a fixed 270x58 pixels.
		if(layoutWidth>=800)
		{
			w=changePix_X(443);
			h=changePix_Y(82);
		}
		else
		{
			w=270;
			h=58;
		}	
		child.layout(0, 0,w,h);
	}
}
