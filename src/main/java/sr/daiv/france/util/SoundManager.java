/*
 * Keeps one static SoundPool of up to 10 streams and a static map from position in Sounds.RES_IDS
 * to loaded sound id. Constructing a SoundManager loads the sounds unless 26 or more are already
 * mapped; play(index) ignores an index with no loaded sound.
 */
package sr.daiv.france.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

import sr.daiv.france.data.Sounds;

public class SoundManager {

	static SoundPool soundPool;
	static HashMap<Integer, Integer> soundIds;

	static {
		if (soundPool == null)
			soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);

		if (soundIds == null)
			soundIds = new HashMap<Integer, Integer>();
	}

	public SoundManager(Context ctx) {
		loadSounds(ctx);
	}

	public static void play(int index) {
		if (soundIds.get(index) != null) {
			soundPool.play(soundIds.get(index), 1, 1, 1, 0, 1);
		}
	}

	private void loadSounds(Context ctx) {
		if (soundIds.size() < 26) {
			for (int i = 0; i < Sounds.RES_IDS.length; i++) {
				soundIds.put(i, soundPool.load(ctx, Sounds.RES_IDS[i], 1));
			}
		}
	}

}
