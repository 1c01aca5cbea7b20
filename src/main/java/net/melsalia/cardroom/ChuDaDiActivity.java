/*
 * Hosts the card game's single activity. On creation it sets full-screen landscape dimensions,
 * builds a GameEngine tied to gameHandler, loads the saved ad and sort settings, starts sound,
 * shows the menu, and begins an update check and ad initialization. Screens are switched by the
 * init*View methods, each of which replaces the content view with a new view that shares the same
 * engine. The update path downloads an APK with downloadApk and passes it to installApk. MayShowAd
 * limits how often interstitials loaded by newgg are shown.
 */
package net.melsalia.cardroom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public class ChuDaDiActivity extends Activity {
	/**
	 * Created in onCreate and passed to every view, so all screens read and write the same game
	 * state.
	 */
	GameEngine engine;
	UpdateInfo updateInfo; 
	FrameLayout frameLayout; 

	private final int stateInit = 0;
	private final int stateRunning = 1;
	private final int statePaused = 2;
	private final int stateDone = 3;
	int versionCode = 0;
	int designWidth = 800;
	int designHeight = 480;
	InterstitialAd interstitialAd = null;
	/**
	 * Wall-clock milliseconds of the last ad that MayShowAd allowed; it stays 0 until the first
	 * one.
	 */
	long lastAdTime = 0;
	/**
	 * Together with adShowCount, this holds back the first ad until the second MayShowAd call.
	 */
	boolean firstAdPending = true;
	int adShowCount = 0;

	int lastKeyCode = -100;  
	/**
	 * Created at field initialization, before onCreate runs, so the engine receives it when it is
	 * constructed.
	 */
	Handler gameHandler = new ChuDaDiMessageHandler(this);
	boolean adLoaded = false;
	boolean adClosed = false;
	Handler messageHandler = new UpdateMessageHandler(this);

	/**
	* 功能描述 下载新版本Apk文件
	*
	* @throws java.io.IOException
	*/
	final File downloadApk(String apkUrl,
			ProgressDialog progressDialog) throws IOException {
		URL url = new URL(apkUrl);
		HttpURLConnection urlConnection = null;
		InputStream inputStream = null;
		BufferedInputStream bufferedInputStream = null;
		FileOutputStream fileOutputStream = null;
		try {
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(5 * 1000); // 设置超时时间为5000毫秒
			// getContentLength returns -1 when the server sends no length, and that value becomes
			// the progress maximum.
			progressDialog.setMax(urlConnection.getContentLength());
			inputStream = urlConnection.getInputStream();
			// Kept in the app's own files, where no other app can replace it before the install;
			// the installer only gets to read it.
			String path = Utils.getDataPath(ChuDaDiActivity.this);
			File apkFile = new File(path, "cdd.apk");
			fileOutputStream = new FileOutputStream(apkFile);
			apkFile.setReadable(true, false);
			bufferedInputStream = new BufferedInputStream(inputStream);
			byte[] buffer = new byte[4096 * 1];
			int count = 0;
			int progress = 0;
			// Copies in 4 KB chunks, and progress is the running byte total; for example, after
			// three full reads it is 12288.
			while ((count = bufferedInputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, count);
				progress += count;
				progressDialog.setProgress(progress);
			}
			return apkFile;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fileOutputStream != null) {
				// The output stream is closed first so the written bytes reach the file before it
				// is used.
				fileOutputStream.close();
			}
			if (bufferedInputStream != null) {
				bufferedInputStream.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	/**
	* 功能描述 是否显示广告
	*/
	public boolean MayShowAd() {
		// The counter increases on every call, including calls that return false.
		adShowCount++;
		if (firstAdPending) { 
			// The first call gives count 1 and returns false. The second call gives 2, records the
			// time, and returns true.
			if (adShowCount >= 2) 
			{
			    lastAdTime = Calendar.getInstance().getTime().getTime();
				firstAdPending = false;
				return true;
			}else
				return false;
		}else{
			Calendar now = Calendar.getInstance();
			long deltaTick = now.getTime().getTime() - lastAdTime;
			// Converted to seconds, so ads are at least 360 seconds apart. With a last ad at t, a
			// call at t+300s returns false, and a call at t+400s returns true and moves
			// lastAdTime.
			deltaTick = deltaTick / 1000;
			if (deltaTick < 360)
				return false;
			lastAdTime = now.getTime().getTime();
			return true;
		}
	}

	/**
	* 功能描述 退出应用
	*/
	public void MyClose() {
		// Cancel only dismisses the dialog; quitting happens only through ExitDialogListener on
		// the confirm button.
		new AlertDialog.Builder(ChuDaDiActivity.this).setIcon(R.drawable.qqcard_dialog_icon)
				.setTitle(R.string.app_name)
				.setMessage("要退出遊戲嗎?")
				.setNegativeButton("取消", new NoopClickListener(this))
				.setPositiveButton("確定", new ExitDialogListener(this)).show();

	}

	/**
	* 功能描述 显示一般信息对话框
	*/
	public void ShowMessage(String szMessage) {
		new AlertDialog.Builder(ChuDaDiActivity.this).setIcon(R.drawable.qqcard_dialog_icon)
				.setTitle("信息")
				.setMessage(szMessage)
				.setPositiveButton("确定", new DialogNoopListener(this)).show();

	}

	/**
	* 功能描述 安装更新包
	*/
	protected final void installApk(File apkFile) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The APK MIME type makes the system hand the file to the package installer.
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Umeng
		UMConfigure.init(ChuDaDiActivity.this, 1, null);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Display display = getWindowManager().getDefaultDisplay();
		int realWidth = display.getWidth();
		int realHeight = display.getHeight();
		// Swaps the values so width is always the longer side; a 480x800 portrait reading becomes
		// 800x480.
		if (realWidth < realHeight) 
		{
			int w = realWidth;
			realWidth = realHeight;
			realHeight = w;
		}
		Point point = new Point();
		WindowManager wm = getWindowManager();
	
		
		// 获取状态栏高度
		int statusBarHeight = 0;

		// on Android 3.0/3.1 subtract the status bar height
		if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 13) {
			// try to get the status bar height
			Class<?> c = null;

			Object obj = null;

			Field field = null;

			int x = 0;

			try {

				// Reads the status bar dimension id through reflection on the platform's internal
				// resource class, then converts it to pixels below.
				c = Class.forName("com.android.internal.R$dimen");

				obj = c.newInstance();

				field = c.getField("status_bar_height");

			} catch (ClassNotFoundException e) {

			} catch (InstantiationException e) {

			} catch (IllegalAccessException e) {

			} catch (NoSuchFieldException e) {

			}

			try {

				x = Integer.parseInt(field.get(obj).toString());

				statusBarHeight = getResources().getDimensionPixelSize(x);

				TLog.e("screeninfo", "" + x);

			} catch (IllegalArgumentException e) {

			} catch (IllegalAccessException e) {

			}
			realHeight -= statusBarHeight;
		}
		
		// These values must be stored before the GameEngine constructor runs, because the
		// constructor copies them from the application.
		MelsaliaApplication.getInstance().screenWidth = realWidth;
		MelsaliaApplication.getInstance().screenHeight = realHeight;
		TLog.e("123", "MelsaliaApplication width,height:" + realWidth + "," + realHeight);
		engine = new GameEngine(this, gameHandler);
		SharedPreferences appPrefs = getSharedPreferences("cdd",Context.MODE_PRIVATE);
		// The defaults 34 and 2 apply when nothing is saved, and they match GameEngine's own field
		// defaults.
		engine.adType = appPrefs.getInt("adType", 34);
		engine.sortType = appPrefs.getInt("sorttype", 2);
		try {
			// versionCode stays 0 if the package lookup throws.
			versionCode = this.getPackageManager().getPackageInfo(
						this.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		MelsaliaApplication.getInstance().initGameSound();
		initMenuView();
		// The update check runs on its own thread and keeps a reference to this activity.
		new UpdateCheckThread(this).start();
		
		MobileAds.initialize(this, new AdInitListener(this));
	} 

	@Override
	protected void onDestroy() {

		// super.onDestroy sits in finally so it still runs when destroySound throws and the early
		// return exits.
		try {
			MelsaliaApplication.getInstance().destroySound();  
		} catch (Exception e) { 
			return;
		} finally {
			super.onDestroy();
		}
	}

	public void newgg() {
		// Each call drops the previous interstitial and starts a fresh load, and adClosed is
		// cleared for the new ad.
		interstitialAd = null;
		adClosed = false;
        interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        interstitialAd.setAdListener(new AdEventListener(this)); 

        AdRequest adRequest = new AdRequest.Builder().build(); 
        interstitialAd.loadAd(adRequest);
	}

	public void initMenuView() {
		// Each init*View method clears or sets this flag before swapping the content view, so the
		// engine can tell whether the game table is showing.
		engine.gameViewShown = false;
		setContentView(new MenuView(this, engine));
	}

	public void initInputView(){
		engine.gameViewShown = false;
		setContentView(new InputView(this, engine));		
	}
	public void initCddNetRoomView(){
		engine.gameViewShown = false;
		setContentView(new CddNetRoomView(this, engine));		
	}
	public void initNetRoomView(){
		engine.gameViewShown = false;
		setContentView(new HelpView(this, engine));		
	}

	public void initRullView() {
		engine.gameViewShown = false;
		setContentView(new RullView(this, engine));
	}
	public void initGameView() { 
		engine.gameViewShown = true;
		// The FrameLayout stacks the children, so the banner added after GameView is drawn over
		// its top-left corner.
		frameLayout = new FrameLayout(this);
		setContentView(frameLayout); 
		frameLayout.addView(new GameView(this, engine));
		
		AdView mAdView = new AdView(this);
		mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		mAdView.setAdSize(AdSize.BANNER);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		frameLayout.addView(mAdView,layoutParams);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		// Each time the game view is shown, a new interstitial load is started.
		newgg();
	}
	public void initLoginView() {
		engine.gameViewShown = false;
		setContentView(new LoginViewGroup(this, engine));
	}
	public void initRegistView() {
		engine.gameViewShown = false;
		Log.e("123","init register");
		setContentView(new RegistViewGroup(this, engine));
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so leaving goes through the confirmation dialog only.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyClose();
			return true;
		}
		else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// 调低音量
			int curVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// The step is one seventh of the maximum. With a maximum of 15 the step is 2, and a
			// current volume of 1 becomes -1, which is then clamped to 0.
			curVolume -= (maxVolume / 7);
			if (curVolume < 0)
				curVolume = 0;

			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume,
					0);

			return true;
		}
		else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// 调高音量
			int curVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// With a maximum of 15, a current volume of 14 becomes 16 and is clamped to 15.
			curVolume += (maxVolume / 7);
			if (curVolume > maxVolume)
				curVolume = maxVolume;

			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume,
					0); 

			return true;
		}

		// Keys other than back and volume get the default handling.
		return super.onKeyDown(keyCode, event);
	} 

	@Override
	public void onPause() {
		// The analytics pause and resume calls are paired with the activity's own lifecycle.
		MobclickAgent.onPause(this);
		super.onPause();	
	}

	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
