/*
 * Captures microphone audio at 8 kHz, 16-bit and forwards it in 960-byte chunks to the native
 * SDK's talk channel for one talk handle. running starts false, so callers must call
 * initAudioRecord and startRecording, set running to true and only then start the thread.
 * stopRecording clears the flag and stops and releases the recorder.
 */
package com.zendevo.cloudipc.extend;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.daltavia.sdk.FosSdkJNI;

public class AudioRecordThread extends Thread {

	AudioRecord audioRecord;

	public boolean running = false;

	final int sampleRate = 8000;

	byte[] buffer = new byte[960];

	private int talkHandle = -1;

	public AudioRecordThread(int talkHandle) {
		super();
		this.talkHandle = talkHandle;
	}

	@SuppressLint("NewApi")
	public void initAudioRecord() {
		int bufferSize = AudioRecord.getMinBufferSize(sampleRate,
				AudioFormat.CHANNEL_IN_DEFAULT,
				AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
				AudioFormat.CHANNEL_IN_DEFAULT,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize * 15);
	}

	public void startRecording() {
		if (audioRecord != null
				&& audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
			audioRecord.startRecording();
		}
	}

	public void stopRecording() {
		running = false;
		if (audioRecord != null) {
			audioRecord.stop();
			audioRecord.release();
		}
	}

	@Override
	public void run() {

		while (running) {
			int number = audioRecord.read(buffer, 0, 960);
			// A send happens only when the read returned some bytes; zero or an error code skips
			// it.
			if (number > 0) {
				FosSdkJNI.SendTalkData(talkHandle, buffer, 960);
			}
			// Pauses 1 ms between reads so the loop yields the CPU.
			SystemClock.sleep(1);
		}
		super.run();
	}

}
