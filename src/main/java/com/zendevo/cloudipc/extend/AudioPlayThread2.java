/*
 * Plays camera audio. startPlayback builds an 8 kHz mono 16-bit streaming AudioTrack and starts
 * it. run then keeps pulling frames for the session handle from the SDK and writing them to the
 * track. run uses the track at once with no null check, so startPlayback must be called before the
 * thread starts. stopPlayback stops and releases the track and clears running, which ends the
 * loop.
 */
package com.zendevo.cloudipc.extend;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.FrameData;

/**
 * 播放摄像机音频数据的线程
 */
public class AudioPlayThread2 extends Thread {

	/**
	 * volatile so the loop in run sees a stop made from another thread.
	 */
	public volatile boolean running = true;
	// 采样率
	final int sampleRate = 8000;
	// 默认的缓存大小
	final int defaultBufferSize = 8000 * 12 / 100;
	private int handle = 0;

	/**
	 * 声音实体
	 */
	private FrameData frame = null;
	private AudioTrack audioTrack;

	public AudioPlayThread2(int sessionID) {
		handle = sessionID;
	}

	public void startPlayback() {
		// 获得构建对象的最小缓冲区大小
		int minBufSize = AudioTrack.getMinBufferSize(
				sampleRate,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// getMinBufferSize returns -1 on error, so the fixed default is used then and when it
		// gives 0.
		if (minBufSize == -1 || minBufSize == 0) {
			minBufSize = defaultBufferSize;
		}
		
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,AudioFormat.CHANNEL_OUT_MONO,
		AudioFormat.ENCODING_PCM_16BIT,minBufSize,AudioTrack.MODE_STREAM);
		
		// If the track fails to initialize it is released and not played.
		if (audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
			audioTrack.release();
		} else {
			audioTrack.play();
		}
	}

	@Override
	public void run() {
		// 是否开启循环
		while (running) {
			// While the track is paused no frame is fetched and the loop just goes round again.
			if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
				continue;
			} else {
				// A fresh FrameData each pass means a pass where the SDK sets no data leaves data
				// null, and nothing is written.
				frame = new FrameData();
				FosSdkJNI.GetAudioData(handle, frame);
				if (audioTrack != null && frame.data != null) {
					audioTrack.write(frame.data, 0, frame.len);
				}
			}
		}

		super.run();
	}

	public void stopPlayback() {
		if (audioTrack != null) {
			try {
				// stop is skipped for a track that never initialized or is already stopped; any
				// exception is swallowed so running is still cleared below.
				if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
					if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
						audioTrack.stop();
					}
				}
				audioTrack.release();
			} catch (Exception e) {

			}
		}

		audioTrack = null;
		running = false;
	}
}
