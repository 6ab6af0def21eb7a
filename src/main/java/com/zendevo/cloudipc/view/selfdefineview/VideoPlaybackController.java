/*
 * Plays a clip in a VideoView and mirrors its state onto the owning CloudVideoPlayActivity.
 * playVideo sets the URI, starts playback once the player is prepared, and posts two repeating
 * tasks on one Handler. One task polls every 250 ms until playback runs, then swaps the loading
 * view for the player. The other ticks on each whole second and pushes position and duration to
 * the activity. Completion, error and pause all call cancelChecks, which drops every pending task.
 * savedPosition and hasError are static, so all instances share them.
 */
package com.zendevo.cloudipc.view.selfdefineview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.view.subview.CloudVideoPlayActivity;

public class VideoPlaybackController implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private final VideoView videoView;
	/**
	 * Created without a looper argument, so it binds to the looper of the thread that builds the
	 * controller, and both tasks run there.
	 */
	private final Handler handler = new Handler();
	private boolean paused = false;
	/**
	 * Written only in pausePlayback, and then only if the video was playing; saveState stores
	 * whatever value it last held.
	 */
	private static int savedPosition = 0;
	/**
	 * Set by onError and cleared by playVideo; while it is true, stateCheckTask leaves the error
	 * screen in place and progressTask skips updates.
	 */
	public static boolean hasError = false;

	private boolean playing = true;

	private CloudVideoPlayActivity activity;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public VideoPlaybackController(CloudVideoPlayActivity activity, VideoView videoView) {
		this.activity = activity;
		this.videoView = videoView;
		this.videoView.setOnErrorListener(this);
		this.videoView.setOnCompletionListener(this);
	}

	public void saveState(Bundle outState) {
		outState.putInt("video-position", savedPosition);
	}

	public void playVideo(final String url) {
		// Clears earlier tasks so the two posted below do not run twice alongside older copies.
		cancelChecks();
		videoView.setVisibility(View.VISIBLE);
		activity.showPlayError(false);

		if (videoView != null) {
			// setVideoURI runs on a later pass of this thread's looper, so the prepared listener
			// set further down is already in place when loading begins.
			new Handler(Looper.myLooper()).post(new Runnable() {
				@Override
				public void run() {
					videoView.setVideoURI(Uri.parse(url));
				}
			});

			hasError = false;
			handler.post(stateCheckTask);
			handler.post(progressTask);
			playing = true;
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					videoView.start();
				}
			});
		}
	}

	@SuppressLint("NewApi")
	public void pausePlayback() {
		currentSecond = 0;
		paused = true;
		cancelChecks();

		if (videoView.isPlaying()) {
			savedPosition = videoView.getCurrentPosition();
			videoView.pause();
		}
	}

	private final Runnable stateCheckTask = new Runnable() {
		@Override
		public void run() {
			if (videoView != null && videoView.isPlaying()) {
				activity.hideLoading(true);
				if (playing) {
					activity.setPlayerVisible(true);
				}
			} else {
				if (!hasError) {
					activity.showLoading(true);
					activity.showPlayError(false);
					activity.setPlayerVisible(false);
				}
				// Reschedules only while the video is not yet playing; the first check that finds
				// playback running ends the poll.
				handler.postDelayed(stateCheckTask, 250);
			}
		}
	};

	int currentSecond;

	private final Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			if (videoView != null) {
				// Second within the minute: a position of 125300 ms gives 125 % 60 = 5.
				int second = videoView.getCurrentPosition() / 1000 % 60;
				if (videoView.isPlaying() && !hasError) {
					activity.hideLoading(true);
					currentSecond = second;
					updateProgress();
				}

				// Aligns the next tick to the next whole second: at 125300 ms the delay is 1000 -
				// 300 = 700 ms.
				handler.postDelayed(progressTask, 1000 - videoView.getCurrentPosition() % 1000);
			}
		}
	};

	private void updateProgress() {
		if (videoView != null && videoView.isPlaying()) {
			int position = videoView.getCurrentPosition();
			int duration = videoView.getDuration();
			activity.updatePlayProgress(position, duration);
			activity.onPlayProgress(position, duration);
		}
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		currentSecond = 0;
		cancelChecks();
		activity.setPlayerVisible(false);
		activity.resetProgress();
		activity.playNextSegment();
		playing = false;
		Logger.debug("MoviePlayer", "\ufffd\ufffd\u01b5\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		cancelChecks();
		playing = false;
		hasError = true;
		activity.setPlayerVisible(false);
		activity.hideLoading(true);
		activity.showPlayError(true);

		if (videoView != null) {
			videoView.setVisibility(View.GONE);
			videoView.stopPlayback();
		}
		if (player != null) {
			player.release();
		}
		Logger.debug("MoviePlayer",
				"\ufffd\ufffd\ufffd\u0174\ufffd\ufffd\udb4e\udc63\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd what--> "
						+ what + " extra--> " + extra);
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion.
		return true;
	}

	public void stopProgress() {
		if (progressTask != null) {
			handler.removeCallbacks(progressTask);
		}
	}

	/**
	 * Re-posts the one-second ticker after stopProgress removed it.
	 */
	public void startProgress() {
		if (progressTask != null) {
			handler.post(progressTask);
		}
	}

	public void cancelChecks() {
		if (handler != null) {
			Logger.debug("MoviePlayer", "------------------------------cancelCheck");
			handler.removeCallbacks(stateCheckTask);
			handler.removeCallbacks(progressTask);
			// With a null token this removes every callback and message on the handler, including
			// ticks posted by startProgress.
			handler.removeCallbacksAndMessages(null);
		}
	}
}
