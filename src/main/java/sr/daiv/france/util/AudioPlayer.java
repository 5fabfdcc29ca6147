/*
 * Plays numbered MP3 clips from the foreign/ asset folder through one MediaPlayer kept in a static
 * field, and reports prepare and completion events for a clip index to an optional
 * PlaybackListener. getInstance must be called first: it stores the context that playClip uses to
 * open assets, replacing any earlier one.
 */
package sr.daiv.france.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import sr.daiv.france.adapter.PlaybackListener;

public class AudioPlayer {

	private static Context context;

	static MediaPlayer player;

	private static AudioPlayer instance;

	PlaybackListener listener;

	public static AudioPlayer getInstance(Context ctx) {
		context = ctx;
		if (instance == null)
			instance = new AudioPlayer();
		getPlayer();
		return instance;
	}

	private static MediaPlayer getPlayer() {
		if (player == null)
			player = new MediaPlayer();
		return player;
	}

	public void stop() {
		if (player != null)
			player.stop();
	}

	/**
	 * Any existing player is reset, released and replaced with a new one before the clip is
	 * loaded, so a new clip cuts off the one playing; on any error the stack trace is printed and
	 * the clip is skipped.
	 */
	public void playClip(int index) {
		try {
			final AssetFileDescriptor afd = context.getAssets().openFd("foreign/" + index + ".mp3");
			if (player == null){
				player = getPlayer();
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				player.prepare();
				player.start();
			}
			else if (player != null){
				player.reset();
				player.release();
				player = null;
				
				player = getPlayer();
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				player.prepare();
				player.start();
			}

			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					if (listener != null)
						listener.onClipPrepared(index);
				}
			});

			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (listener != null)
						listener.onClipCompleted(index);
				}
			});
			return;

		} catch (Exception e) {
            e.printStackTrace();
		}
	}

	public void setListener(PlaybackListener listener) {
		this.listener = listener;
	}

}
