/*
 * Shows a dialog that plays a video from the app's assets and keeps a seek bar, a time label and
 * play, pause and reset buttons in step with it. onCreateView builds the views, starts a
 * background ticker and hands the video to the VideoPlayer surface, which starts playback once its
 * surface exists. Each second the ticker posts an empty message to progressHandler, which reads
 * the player's position on the main thread and updates the bar and label. Dragging the bar seeks
 * the player. The buttons act only when external storage is mounted. Pausing the fragment
 * dismisses the dialog, onDismiss nulls the handler so the ticker loop ends, and onDestroy
 * releases the player.
 */
package sr.daiv.france.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import sr.daiv.france.AppConfig;
import sr.daiv.france.R;
import sr.daiv.france.views.VideoPlayer;

@SuppressWarnings("deprecation")
public class VedioFragment extends DialogFragment {
	private VideoPlayer videoPlayer;
	private SeekBar seekBar;
	private TextView seekTimeView, timeView;
	private ImageButton playButton, pauseButton, resetButton;
	private ProgressTicker ticker;
	/**
	 * Asset name passed to VideoPlayer.setVideo with useAsset true, so it is opened through the
	 * AssetManager rather than as a file path.
	 */
	String videoName = "36.mp4";

	// 播放进度处理
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The position comes in milliseconds and is cut to whole seconds, the unit of the seek
			// bar and formatTime: 75400 ms gives 75.
			int time = videoPlayer.getMediaPlayer().getCurrentPosition() / 1000;
			seekBar.setProgress(time);
			timeView.setText(formatTime(time));
			// Once the position reaches the seek bar's max of 560, the toggle button shows the
			// play icon again.
			if (time >= 560) {
				pauseButton.setImageResource(R.mipmap.ic_play);
			}

		}
	};

	// 格式化时间显示字符串
	private String formatTime(int seconds) {
		StringBuffer sb = new StringBuffer();
		String minute = null;
		String second = null;

		// Minutes are picked from fixed 60-second bands covering 0 to 599 seconds, which spans the
		// 560-second seek bar range.
		if (seconds <= 59) {
			minute = "00";
		} else if (seconds >= 60 && seconds <= 119) {
			minute = "01";
		} else if (seconds >= 120 && seconds <= 179) {
			minute = "02";
		} else if (seconds >= 180 && seconds <= 239) {
			minute = "03";
		} else if (seconds >= 240 && seconds <= 299) {
			minute = "04";
		} else if (seconds >= 300 && seconds <= 359) {
			minute = "05";
		} else if (seconds >= 360 && seconds <= 419) {
			minute = "06";
		} else if (seconds >= 420 && seconds <= 479) {
			minute = "07";
		} else if (seconds >= 480 && seconds <= 539) {
			minute = "08";
		} else if (seconds >= 540 && seconds <= 599) {
			minute = "09";
		}

		// Seconds under ten get a leading zero: 75 gives minute "01" and 75 % 60 = 15, so "01:15",
		// while 5 gives "00:05".
		if (seconds % 60 <= 9 && seconds % 60 >= 0) {
			second = "0" + seconds % 60;
		} else if (seconds % 60 <= 59 && seconds % 60 > 9) {
			second = seconds % 60 + "";
		}
		return sb.append(minute).append(":").append(second).toString();
	}

	// 进度条线程
	class ProgressTicker extends Thread {
		int interval;
		boolean running;

		public ProgressTicker(int interval) {
			this.interval = interval;
			this.running = true;
		}

		@Override
		public void run() {
			// Loops until running turns false, which happens only after onDismiss has set
			// progressHandler to null; with the 1000 ms interval this posts one update per second.
			while (running) {
				try {
					sleep(interval);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (progressHandler != null) {
					progressHandler.sendEmptyMessage(0);
				} else {
					running = false;
				}

			}
		}

	}

	// 视音频按钮事件监听
	private final class ControlClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Every button first checks that external storage is mounted; if it is not, only an
			// error toast is shown and no player state is touched.
			String sdcard = Environment.getExternalStorageState();
			if (!sdcard.equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(getActivity(), R.string.sdcarderror,
						Toast.LENGTH_LONG).show();
			} else {
				try {
					int btnid = v.getId();
					switch (btnid) {
					case R.id.play:
						videoPlayer.play();
						break;
					case R.id.pause:
						// Pause works as a toggle, and the icon shows the action the next tap will
						// take.
						if (videoPlayer.getMediaPlayer().isPlaying()) {
							videoPlayer.pause();
							pauseButton
									.setImageResource(R.mipmap.ic_play);
						} else {
							videoPlayer.play();
							pauseButton
									.setImageResource(R.mipmap.ic_pause);
						}
						break;
					case R.id.reset:
						// Reset rewinds to 0, and a paused video plays again from there.
						if (videoPlayer.getMediaPlayer().isPlaying()) {
							videoPlayer.getMediaPlayer().seekTo(0);
							pauseButton.setImageResource(R.mipmap.ic_pause);
						} else {
							videoPlayer.getMediaPlayer().seekTo(0);
							videoPlayer.play();
							pauseButton.setImageResource(R.mipmap.ic_pause);
						}
						break;
					}
				} catch (Exception e) {
				}
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View rootView = inflater.inflate(R.layout.fragment_vedio_play,
				container);
		ticker = new ProgressTicker(1000);
		ticker.start();
		seekBar = rootView.findViewById(R.id.seekbar);
		// Bar units are seconds, matching the whole-second values that progressHandler sets.
		seekBar.setMax(560);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				progress = seekBar.getProgress();
				seekTimeView.setText(formatTime(progress));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				seekTimeView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				seekTimeView.setVisibility(View.INVISIBLE);
				int progress = seekBar.getProgress();
				timeView.setText(formatTime(progress));
				videoPlayer.play();
				// The bar holds seconds and seekTo takes milliseconds: releasing at 75 seeks to
				// 75000 and labels the time "01:15".
				videoPlayer.getMediaPlayer().seekTo(progress * 1000);
				pauseButton.setImageResource(R.mipmap.ic_pause);
			}
		});

		// 初始化播放按钮
		seekTimeView = rootView.findViewById(R.id.seektime);
		timeView = rootView.findViewById(R.id.Texttime);
		playButton = rootView.findViewById(R.id.play);
		pauseButton = rootView.findViewById(R.id.pause);
		resetButton = rootView.findViewById(R.id.reset);
		// 侦听按钮的点击事件

		ControlClickListener buttonListener = new ControlClickListener();
		playButton.setOnClickListener(buttonListener);
		pauseButton.setOnClickListener(buttonListener);
		resetButton.setOnClickListener(buttonListener);

		videoPlayer = rootView
				.findViewById(R.id.surfaceView);
		// The height is three quarters of the width taken from AppConfig.screenSize[0]: a width of
		// 1080 gives 810.
		videoPlayer.setVideo(videoName, true, AppConfig.screenSize[0],
				AppConfig.screenSize[0] * 3 / 4);
		// The video starts on its own once the surface is created, so the pause button is shown
		// and play is hidden.
		showPlayingState(true);
		return rootView;
	}

	private void showPlayingState(boolean playing) {
		if (playing) {
			pauseButton.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.GONE);
		} else {
			pauseButton.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		videoPlayer.pause();
		// Dismissing here means the dialog does not outlive leaving the screen; onDismiss then
		// stops the ticker.
		dismiss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		videoPlayer.release();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// With the handler null, the ticker's next wake sets running to false and the thread ends.
		progressHandler = null;
		ticker = null;
		System.gc();
	}

}
