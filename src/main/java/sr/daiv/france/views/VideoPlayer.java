/*
 * Plays one video on a SurfaceView through a MediaPlayer, either from an asset or from a file
 * path. setVideo stores the source, fixes the surface size and registers this view as the surface
 * callback, and playback then starts in surfaceCreated. When the surface is destroyed, a playing
 * video is stopped and its position saved. The next surfaceCreated resets the player and seeks
 * back to that position.
 */
package sr.daiv.france.views;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;

public class VideoPlayer extends SurfaceView implements SurfaceHolder.Callback{
	private String videoPath = "36.mp4";
	boolean useAssets;
	private Context context;
	private SurfaceHolder holder;
	/**
	 * Position in milliseconds, written in surfaceDestroyed and used by startPlayback's seekTo; it
	 * stays 0 until a playing video has been stopped.
	 */
	private int savedPosition;
	private MediaPlayer mediaPlayer;
	public VideoPlayer(Context context) {
		this(context, null, 0);
	}
	public VideoPlayer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		holder = getHolder();
	}
	
	public void play(){
		if(mediaPlayer != null && !mediaPlayer.isPlaying())
			mediaPlayer.start();
	}
	
	public void startPlayback(String vedioPath){
		// The first call creates the player, and later calls reset the existing one so a new data
		// source can be set.
		if (mediaPlayer == null)
			mediaPlayer = new MediaPlayer();
		else
			mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setDisplay(holder);
		try {
			// useAssets, set by setVideo, picks between a plain file path and an asset opened as a
			// descriptor with an offset and length, since an asset sits inside the app package.
			if(!useAssets){
				File sdcardTempFile = new File(vedioPath);
				mediaPlayer.setDataSource(sdcardTempFile.getAbsolutePath());
			}else{
			    AssetManager am = getContext().getAssets();
			    AssetFileDescriptor afd = am.openFd(vedioPath);
				mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
				afd.close();
			}
			// prepare() blocks until the player is ready. Any failure is only printed, and the
			// player is left unstarted. Playback goes on from where a destroyed surface stopped it.
			mediaPlayer.prepare();
			mediaPlayer.seekTo(savedPosition);
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void setVideo(String path , boolean useAsset , int width , int height){
		this.videoPath = path;
		this.useAssets = useAsset;
		holder.setFixedSize(width, height);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(this);
	}

	/**
	 * pause() and release() expect surfaceCreated to have run, because mediaPlayer is null until
	 * then, and again after release.
	 */
	public void pause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}
	
	public void release(){
		mediaPlayer.release();
		mediaPlayer = null;
	}
	
	public MediaPlayer getMediaPlayer(){
		return mediaPlayer;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPlayback(videoPath);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
        // A paused video keeps its earlier saved position, because only a playing one is saved and
        // stopped here.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
            	savedPosition = mediaPlayer.getCurrentPosition();
            	mediaPlayer.stop();
            }
		}
	}

}
