/*
 * A static block fills soundMap once, when the class is first used, with sound numbers 1 to 6; the
 * two voice maps get no entries here.
 */
package com.melsalia.sounds;

import java.util.HashMap;
import java.util.Map;

import net.melsalia.cardroom.R;

/** The sound numbers that CddSoundPool.play takes, each with its raw resource. */
public class CddSound {
	public static final Map<Integer, Integer> soundMap = new HashMap<Integer, Integer>();
	/** Voices by the speaker's sex: the game plays none yet. */
	public static final Map<Integer, Integer> womanSoundMap = new HashMap<Integer, Integer>();
	public static final Map<Integer, Integer> manSoundMap = new HashMap<Integer, Integer>();

	static {
		// Keys must match the numbers given to CddSoundPool.play; a number with no entry makes no
		// sound there.
		soundMap.put(1, R.raw.sound_turn);
		soundMap.put(2, R.raw.sound_win);
		soundMap.put(3, R.raw.sound_lose);
		soundMap.put(4, R.raw.sound_button);
		soundMap.put(5, R.raw.sound_play);
		soundMap.put(6, R.raw.sound_pass);
	}
}
