/*
 * Keeps one application object that holds the screen size and a shared sound pool. The constructor
 * stores itself in a static field, so views reach it through getInstance. initGameSound must run
 * before soundPool is used.
 */
package net.melsalia.cardroom;

import android.app.Application;

import com.melsalia.sounds.CddSound;
import com.melsalia.sounds.CddSoundPool;

public class MelsaliaApplication extends Application {

	private static MelsaliaApplication instance;
	private static AppOpenManager appOpenManager;

	/**
	 * Starts at -1 until a size is assigned; the decoders compare with 1280x720, so -1 takes their
	 * decode1280x path.
	 */
	public int screenWidth = -1;

	public int screenHeight = -1;

	public CddSoundPool soundPool;

	public MelsaliaApplication() {
		instance = this;
	}

	/**
	 * Returns the object the constructor stored; if none exists yet, it constructs one, which
	 * stores itself.
	 */
	public synchronized static MelsaliaApplication getInstance() {
		if (null == instance) {
			instance = new MelsaliaApplication();
		}
		return instance;
	}

	public void destroySound() {
		if (soundPool != null) {
			soundPool.destroy();
		}
	}

	public void initGameSound() {
		// A new pool is made on each call; its sounds are set up with this context before the
		// three sound maps load in order.
		soundPool = new CddSoundPool();
		soundPool.initSounds(this);
		soundPool.loadSfxs(CddSound.soundMap);
		soundPool.loadSfxs(CddSound.womanSoundMap);
		soundPool.loadSfxs(CddSound.manSoundMap);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The AppOpenManager is built with this application and kept in a static field.
		appOpenManager = new AppOpenManager(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
