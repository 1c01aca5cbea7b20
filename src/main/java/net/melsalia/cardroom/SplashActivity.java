/*
 * Startup activity. It reads the display size, swaps the values so width is the larger one, and on
 * API levels 11 and 12 subtracts a status bar height found through reflection on an internal
 * resource class. It stores the result on the MelsaliaApplication instance, shows a background
 * layout and starts a thread running SplashToMainRunnable, so the next step happens off the UI
 * thread.
 */
package net.melsalia.cardroom;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.melsalia.utils.TLog;

import java.lang.reflect.Field;

public class SplashActivity extends Activity {
	
	@Override
	protected void onDestroy() {
		TLog.v("123", "splash ondestroy");
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		TLog.v("123","splash onCreate called");
		super.onCreate(savedInstanceState);

        int screenWidth = 0;
        int screenHeight = 0;
        int barHeight = 0;
        
        WindowManager wm = getWindowManager();
        Display d = wm.getDefaultDisplay();
        
        screenWidth = d.getWidth();
        screenHeight = d.getHeight();
        
        // Swaps without a temporary: 480x800 becomes width 1280, then height 1280-800 = 480, then
        // width 1280-480 = 800, giving 800x480.
        if(screenWidth < screenHeight)
        {
        	screenWidth += screenHeight;
        	screenHeight = screenWidth - screenHeight;
        	screenWidth -= screenHeight;
        }
        
        Point realSize = new Point();

        // Only API levels 11 and 12 take this path; all other levels keep the full height.
        if(Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 13)
        {
	        Class<?> c=null;  
	        Object obj=null;  
	        Field field=null;  
	        int x=0;  
	        try {  
	            c = Class.forName("com.android.internal.R$dimen");  
	            obj = c.newInstance();  
	            field = c.getField("status_bar_height");  
	        } catch (ClassNotFoundException e1) {  
	        } catch (InstantiationException e) {  
	        } catch (IllegalAccessException e) {  
	        } catch (NoSuchFieldException e) {  
	        }
	        try {  
	            // The reflected field holds a resource id, which is then resolved to a pixel size.
	            x = Integer.parseInt(field.get(obj).toString());  
	            barHeight = getResources().getDimensionPixelSize(x);  
	            TLog.e("screeninfo",String.valueOf(x));
	        } catch (IllegalAccessException e) {  
	        } catch (IllegalArgumentException e) {  
	        }
	        // For example, an 800x480 screen with a 48-pixel bar is stored as 800x432.
	        screenHeight -= barHeight;
        }
    	
        // Stored on the application instance for other screens to read, as
        // RullView.decodeForScreen does.
        MelsaliaApplication.getInstance().screenWidth = screenWidth;
        MelsaliaApplication.getInstance().screenHeight = screenHeight;
		
		TLog.e("123","MelsaliaApplication width,height:"+screenWidth+","+screenHeight);	
		
        LinearLayout layout = new LinearLayout(this);
        // splash background image
        layout.setBackgroundResource(2131099895);
        setContentView(layout);
        new Thread(new SplashToMainRunnable(this)).start();
	}
    


}
