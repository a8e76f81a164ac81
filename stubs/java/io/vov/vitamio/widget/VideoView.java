// Stand-in for Vitamio's VideoView, whose native decoders no registry serves: it keeps the URI or the
// list of paths it is given, the position and the playing state (both lost when the playback stops),
// and tells its listeners that the video is prepared and buffered, so that the activity runs. It shows
// no picture.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends View {
	private final MediaPlayer mPlayer = new MediaPlayer(this);
	private Uri mUri;
	private String[] mPaths;
	private long mPosition;
	private boolean mPlaying;
	private MediaPlayer.OnInfoListener mInfoListener;
	private MediaPlayer.OnBufferingUpdateListener mBufferingListener;
	/**
	 * The completion and error listeners are stored but never called in this stub, unlike Vitamio,
	 * which calls them when playback ends or fails.
	 */
	private MediaPlayer.OnCompletionListener mCompletionListener;
	private MediaPlayer.OnPreparedListener mPreparedListener;
	private MediaPlayer.OnErrorListener mErrorListener;
	private MediaPlayer.OnSeekCompleteListener mSeekListener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoURI(Uri uri) {
		mUri = uri;
		mPaths = null;
		open();
	}

	public void setVideos(String[] paths) {
		mPaths = paths;
		mUri = null;
		open();
	}

	public Uri getVideoURI() {
		return mUri;
	}

	public String[] getVideos() {
		return mPaths;
	}

	private void open() {
		mPlaying = false;
		post(new Runnable() {
			@Override
			public void run() {
				if (mPreparedListener != null) {
					mPreparedListener.onPrepared(mPlayer);
				}
				if (mBufferingListener != null) {
					mBufferingListener.onBufferingUpdate(mPlayer, 100);
				}
				if (mInfoListener != null) {
					mInfoListener.onInfo(mPlayer, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
				}
			}
		});
	}

	public void start() {
		mPlaying = true;
	}

	public void pause() {
		mPlaying = false;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void stopPlayback() {
		mPlaying = false;
		mPosition = 0;
	}

	public long getCurrentPosition() {
		return mPosition;
	}

	public void seekTo(long msec) {
		mPosition = Math.max(0, msec);
		if (mSeekListener != null) {
			mSeekListener.onSeekComplete(mPlayer);
		}
	}

	/**
	 * The controller is ignored in this stub, unlike Vitamio, which attaches it to the view and
	 * shows it on touch.
	 */
	public void setMediaController(MediaController controller) {
	}

	public void setVideoChroma(int chroma) {
	}

	public void setVideoQuality(int quality) {
	}

	public void setVideoLayout(int layout, float aspectRatio) {
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mInfoListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mBufferingListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mCompletionListener = l;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mPreparedListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mErrorListener = l;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		mSeekListener = l;
	}
}
