/*
 * Wraps an Android SoundPool. initSounds must run first to create the pool, loadSfxs then loads
 * each resource and records its sample ID by sound number, and play looks that number up.
 */
package com.melsalia.sounds;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class CddSoundPool {
	private Context context;
	private SoundPool pool;
	private final Map<Integer, Integer> loaded = new HashMap<Integer, Integer>();

	public void initSounds(Context context) {
		this.context = context;
		// Up to 8 sounds at once, on the music stream.
		pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
	}

	/** Loads each raw resource of the map under its sound number. */
	public void loadSfxs(Map<Integer, Integer> sounds) {
		for (Map.Entry<Integer, Integer> e : sounds.entrySet())
			loaded.put(e.getKey(), pool.load(context, e.getValue(), 1));
	}

	public void play(int sound) {
		Integer id = loaded.get(sound);
		if (id != null)
			pool.play(id, 1f, 1f, 0, 0, 1f);
	}

	public void destroy() {
		pool.release();
		loaded.clear();
	}
}
