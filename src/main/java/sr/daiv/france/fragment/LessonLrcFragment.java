/*
 * Plays a lesson audio asset while scrolling its LRC lyrics in an LrcView, with a checkbox acting
 * as play and pause. onCreateView parses the lyric text (the asset test.txt when none was given),
 * loads the lines into the view and calls initPlayer. initPlayer prepares the audio
 * asynchronously, then starts it together with startProgress(0). startProgress runs a Timer whose
 * ProgressTimerTask estimates the position from wall-clock time plus an offset and posts it to the
 * view every refreshInterval milliseconds. stopProgress cancels that timer and unchecks
 * playButton, whose listener then pauses the player, and lyric seeks, audio completion and phone
 * calls all go through this pair.
 */
package sr.daiv.france.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import sr.daiv.france.R;
import sr.daiv.france.adapter.BilingualListener;
import sr.daiv.france.util.DebugLog;
import sr.daiv.france.views.lrcview.LrcDisplay;
import sr.daiv.france.views.lrcview.LrcLine;
import sr.daiv.france.views.lrcview.LrcParser;
import sr.daiv.france.views.lrcview.LrcView;

@SuppressLint("ValidFragment")
public class LessonLrcFragment extends Fragment implements BilingualListener{



	/**
	 * Replaced rather than reused on each startProgress, since a cancelled Timer accepts no new
	 * tasks.
	 */
	private Timer timer;
	private ProgressTimerTask progressTask;
	/**
	 * Milliseconds between lyric position updates.
	 */
	private int refreshInterval = 1000;
	private int lrcMinTextSize;
	private int lrcMaxTextSize;
	private int lrcTextSize;

	LrcView lrcView;
	LrcDisplay lrcController;
	/**
	 * The first parsed lyric line; after completion the view is reset to its time.
	 */
	private LrcLine currentLine;
	/**
	 * Set when the audio ends; the next play press rewinds the lyric view to currentLine first.
	 */
	boolean completed;
	String assetName;
	private MediaPlayer mediaPlayer;
	private int bilingualMode;
	String lrcText;
	Context context;
	protected SharedPreferences preferences;
	protected SharedPreferences.Editor preferencesEditor;
	protected CheckBox playButton;
	/**
	 * Set only when a ringing or answered call pauses running playback, so the idle state resumes
	 * only audio that a call stopped.
	 */
	protected boolean resumeAfterCall = false;
	TelephonyManager telephonyManager;
	CallStateListener callStateListener;

    public LessonLrcFragment() {

    }

	/**
	 * The context, preferences, lyric text and asset name are set only here; context must be
	 * non-null, since preferences are read from it at once.
	 */
	public LessonLrcFragment(Context context, String lrcString, int bilingualMode, String assetname) {
		this.context = context;
		this.assetName = assetname;
		this.lrcText = lrcString;
		this.bilingualMode = bilingualMode;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.preferencesEditor = preferences.edit();
	}

	public static LessonLrcFragment newInstance(Context context, String lrcString, int bilingualMode, String assetname) {
		return new LessonLrcFragment(context, lrcString, bilingualMode, assetname);
	}

	private void applyLrcStyle() {
		// A stored 0 means unset and gives 30; e.g. a stored 36 is used as is.
		this.lrcTextSize = preferences.getInt("lrcTextSizeDefault", 0) == 0 ? 30 : preferences.getInt("lrcTextSizeDefault", 0);
		this.lrcMinTextSize = 15;
		this.lrcMaxTextSize = 45;
		// The size and the 15 to 45 range are written straight into the view's public fields.
		this.lrcView.textSize = lrcTextSize;
		this.lrcView.minTextSize = lrcMinTextSize;
		this.lrcView.maxTextSize = lrcMaxTextSize;
	}

	private void initPlayer() {
		try {
			// Any existing player is stopped, reset and released before a new one is made, so only
			// one player holds the audio.
			if (this.mediaPlayer == null) {
				this.mediaPlayer = new MediaPlayer();
			} else {
				if (this.mediaPlayer.isPlaying()) {
					this.mediaPlayer.stop();
				}
				this.mediaPlayer.reset();
				this.mediaPlayer.release();
				this.mediaPlayer = new MediaPlayer();
			}
			// With no asset name, the bundled test.mp3 is played.
			if (assetName == null) {
				AssetFileDescriptor fileDescriptor = context.getAssets().openFd("test.mp3");
				this.mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
				fileDescriptor.close();
			} else {
				AssetFileDescriptor fileDescriptor = context.getAssets().openFd(assetName);
				this.mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
				fileDescriptor.close();
			}
			this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.mediaPlayer.setLooping(false);
			this.mediaPlayer.setScreenOnWhilePlaying(true);
			// Preparation is asynchronous; playback and the lyric clock begin only in onPrepared.
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mediaPlayer.start();
					startProgress(0);
				}
			});
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					completed = true;
					stopProgress();
				}
			});
		} catch (Exception e) {
			// Any failure while loading or preparing is only printed; the lyric and button
			// listeners below are still attached.
			e.printStackTrace();
		}
		lrcView.setListener(new LrcDisplay.OnLineSelectedListener() {

			@Override
			public void onLineSelected(int position, LrcLine line, boolean isMovingPosition) {
				// Only a drag to a new line seeks: stopProgress unchecks playButton, whose
				// listener pauses the player. The player then jumps to the line's time and
				// restarts, along with the clock, e.g. a line at 12000 ms resumes audio and lyrics
				// at 12000.
				if (isMovingPosition) {
					stopProgress();
					if (mediaPlayer != null) {
						mediaPlayer.seekTo((int) line.time);
					}
					if (!mediaPlayer.isPlaying()) {
						mediaPlayer.start();
					}
					startProgress((int) line.time);
				}
				lrcView.invalidate();
			} });
		//对歌词滑动时下面的play和pause的监听
		playButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// Checking also fires from startProgress; playback is then already running, so the
				// inner start is skipped and no loop arises.
				if (isChecked) {
					playButton.setBackgroundResource(R.mipmap.ic_pause);
					//若是已经播放完，则将重置play和pause状态
					if (completed) {
						// After completion the view is moved back to the first line before
						// playback restarts.
						completed = false;
						lrcView.onTimeChanged(currentLine.time);
					}
					if (!mediaPlayer.isPlaying()) {
						mediaPlayer.start();
						//传递当前播放的位置进行播放
						startProgress(mediaPlayer.getCurrentPosition());
					}
				} else {
					//将播放按键替换为暂停
					playButton.setBackgroundResource(R.mipmap.ic_play);
					// Unchecking also fires from stopProgress, which is how a seek, completion or
					// call pauses the player.
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						stopProgress();
					}
				}
			}
		});
	}


	/**
	 * 读取asset文件内容，跳过空行
	 */
	public String readAssetText(String fileName) {
		// Kept lines end with CRLF; any read failure returns an empty string, and getResources
		// needs the fragment attached.
		String lrc = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				if (!line.trim().equals(""))
					lrc += line + "\r\n";
			}
			bufReader.close();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return lrc;
	}

	/**
	 * 停止歌词进度定时器，并把播放按钮复位
	 */
	public void stopProgress() {
		//设置定时器回到初始状态
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Unchecking fires the play button listener, which pauses the player if it is playing.
		if (playButton.isChecked()) {
			playButton.setChecked(false);
		}
	}

	@Override
	public void onBilingualChanged(int bilingualMode) {
		this.bilingualMode = bilingualMode;
		// layoutMode is static on LrcView, so the mode applies to every LrcView; invalidate
		// redraws with it.
		LrcView.layoutMode = bilingualMode;
		lrcView.invalidate();
		DebugLog.log("onBilingualChanged isBilingual is :" + bilingualMode);
	}

	/**
	 * 从给定的位置开始定时刷新歌词进度
	 */
	public void startProgress(long offsetMillis) {
		if (timer != null || progressTask != null) {
			// A timer still running is cancelled, so only one clock drives the lyrics.
			if (timer != null) timer.cancel();
			timer = null;
			progressTask = null;
		}
		// The task's first run comes at once (delay 0), which fixes its start time.
		timer = new Timer();
		progressTask = new ProgressTimerTask(offsetMillis);
		timer.scheduleAtFixedRate(progressTask, 0, refreshInterval);
		// Its listener starts the player only if it is not already playing.
		if (!playButton.isChecked()) {
			playButton.setChecked(true);
		}
	}

	/**
	 * 跳到音频结尾
	 */
	public void seekToEnd() {
		if (mediaPlayer != null) {
			// Seeking to the duration puts playback at the end; the lyric clock is stopped if the
			// audio is still playing.
			mediaPlayer.seekTo(mediaPlayer.getDuration());
		}
		if (mediaPlayer.isPlaying()) {
			stopProgress();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Call state is watched from activity creation until onDestroy unregisters the listener.
		telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		callStateListener = new CallStateListener();
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_golden_lrc, container,false);
		lrcView = rootView.findViewById(R.id.lrcview);
		playButton = rootView.findViewById(R.id.btn_play);
		this.lrcController = lrcView;
		lrcView.setBackgroundColor(getResources().getColor(R.color.white));
		applyLrcStyle();
		// Set before the lyrics load, so the first draw uses this fragment's mode.
		LrcView.layoutMode = bilingualMode;

		String lrcText = this.lrcText;
		if (lrcText == null) {
			lrcText = readAssetText("test.txt");
		}
		Log.d("LessonLrcFragment", "lrc:"+ lrcText);
		LrcParser lrcParser = new LrcParser();
		List<LrcLine> sLrcEntities = lrcParser.parseLrc(lrcText);
		// Takes the first parsed line, so the parser must return at least one line.
		currentLine = sLrcEntities.get(0);
		lrcController.setLrc(sLrcEntities);
		initPlayer();
		return rootView;
	}

	class ProgressTimerTask extends TimerTask {
		/**
		 * -1 marks a task that has not run yet; the first run records the wall-clock start.
		 */
		public long startTime = -1;
		public long offsetMillis;

		public ProgressTimerTask(long offsetMillis) {
			this.offsetMillis = offsetMillis;
		}

		@Override
		public void run() {
			if (this.startTime == -1) {
				this.startTime = System.currentTimeMillis();
			}
			// E.g. offset 12000 and 3000 ms since the first run give 15000; the value comes from
			// elapsed time, not from the player, so a pause must cancel the task.
			final long position = System.currentTimeMillis() - this.startTime + offsetMillis;
			// run executes on the Timer thread, so the view update is posted to the UI thread.
			// getActivity() is null once the fragment is detached, and the tick is then dropped.
			Activity activity = LessonLrcFragment.this.getActivity();
			if (activity != null) activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					lrcController.onTimeChanged(position);
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The player is stopped, the clock is stopped, and the player is released last, then
		// cleared so later null checks skip it.
		if (mediaPlayer!=null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		this.stopProgress();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (telephonyManager != null) {
			// LISTEN_NONE unregisters the call listener.
			telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	protected class CallStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			try {
				//播放中来电话，暂停播放音乐，保存
				//挂电话，恢复播放
				switch (state) {
					case TelephonyManager.CALL_STATE_IDLE:
						// Resumes from the paused position and restarts the lyric clock there.
						if (resumeAfterCall && mediaPlayer != null && mediaPlayer.getCurrentPosition() != -1) {
							resumeAfterCall = false;
							if (!mediaPlayer.isPlaying()) {
								mediaPlayer.start();
								LessonLrcFragment.this.startProgress(mediaPlayer.getCurrentPosition());
							}
						}
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK:
						// Ringing and off-hook are handled alike: each pauses only a playing
						// player and records that it should resume.
						if (mediaPlayer!=null && mediaPlayer.isPlaying()) {
							resumeAfterCall = true;
							mediaPlayer.pause();
							LessonLrcFragment.this.stopProgress();
						}
						break;
					case TelephonyManager.CALL_STATE_RINGING:
						if (mediaPlayer!=null && mediaPlayer.isPlaying()) {
							resumeAfterCall = true;
							mediaPlayer.pause();
							LessonLrcFragment.this.stopProgress();
						}
						break;
					default:
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
