// Stand-in for Vitamio's MediaPlayer: the constants and listener interfaces that the app uses, and a
// player handle that passes seeks on to the stand-in VideoView. It decodes nothing.
package io.vov.vitamio;

import io.vov.vitamio.widget.VideoView;

public class MediaPlayer {
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

	private final VideoView mVideoView;

	public MediaPlayer(VideoView videoView) {
		mVideoView = videoView;
	}

	public void seekTo(long msec) {
		mVideoView.seekTo(msec);
	}

	public void setPlaybackSpeed(float speed) {
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(MediaPlayer mp);
	}
}
