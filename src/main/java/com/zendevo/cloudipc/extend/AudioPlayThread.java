/*
 * Plays audio frames pulled from the native SDK for one playback handle through a mono, 16-bit, 8
 * kHz streaming AudioTrack on its own thread. initAudioTrack must run before start(), because
 * run(), pausePlayback and resumePlayback use the track directly. releaseTrack stops and frees the
 * track and clears running so the loop exits. The static muted flag is shared by every instance
 * and only skips the write, so frames are still drained from the SDK while muted.
 */
package com.zendevo.cloudipc.extend;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.FrameData;

public class AudioPlayThread extends Thread {

	private AudioTrack audioTrack;

	/**
	 * Volatile because releaseTrack clears it from another thread to end the loop in run().
	 */
	public volatile boolean running = true;

	final int sampleRate = 8000;

	final int frameSize = 960;

	private int playbackHandle = 0;
	
	/**
	 * Static, so muting one player mutes all of them.
	 */
	public static boolean muted = false;

	public AudioPlayThread(int playbackHandle) {
		super();
		this.playbackHandle = playbackHandle;
	}

	public void initAudioTrack() {

		int bufferSize = AudioTrack.getMinBufferSize(sampleRate,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		// When the size query reports -1 or 0, one 960-byte frame is used as the buffer size
		// instead.
		if (bufferSize == -1 || bufferSize == 0) {
			bufferSize = frameSize;
		}

		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize,
				AudioTrack.MODE_STREAM);

		// A track that failed to initialise is released at once; only an initialised track is
		// started.
		if (audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
			audioTrack.release();
		} else {
			audioTrack.play();
		}

	}

	@Override
	public void run() {
		while (running) {
			// While the track is paused, no frames are requested, so playback picks up from the
			// SDK's current data after resumePlayback.
			if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PAUSED) {
				FrameData pbAudioFrameData = new FrameData();
				Integer dwWaitTime = new Integer(-1);
				// Fills pbAudioFrameData with the next playback audio frame for this handle.
				FosSdkJNI.GetAudioPBData(playbackHandle, pbAudioFrameData, dwWaitTime);
				if (audioTrack != null && pbAudioFrameData.data != null && !muted) {
					audioTrack.write(pbAudioFrameData.data, 0,
							pbAudioFrameData.len);
				}
			}
		}
		super.run();
	}

	public void pausePlayback() {
		if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			audioTrack.pause();
		}
	}

	public void resumePlayback() {
		if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			audioTrack.play();
		}
	}

	public void releaseTrack()
	{
		if (audioTrack != null)
		{
			try
			{
				// stop() is skipped for an uninitialised or already stopped track. Any exception
				// from stop or release is swallowed so that the fields below are still reset.
				if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED)
				{
					audioTrack.stop();
				}
				audioTrack.release();
			}
			catch (Exception e) {
            }
		}
		audioTrack = null;
		running = false;
	}

}
