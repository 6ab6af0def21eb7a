/*
 * Opens or closes a camera's audio stream on a worker thread and reports the SDK result code to a
 * handler, with arg1 telling which operation ran.
 */
package com.zendevo.cloudipc.task;

import android.os.Handler;
import android.os.Message;

import com.daltavia.sdk.FosSdkJNI;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.util.Logger;

public class AudioRunnable implements Runnable{
	
	private CameraInfo camera = null;
	private boolean open = false;
	private Handler handler = null;
	
	
	public AudioRunnable(CameraInfo camera,boolean open, Handler handler) {
		super();
		this.camera = camera;
		this.open = open;
		this.handler = handler;
	}

	@Override
	public void run() {

		// Locking the class object serializes every audio open and close across all instances and
		// all cameras.
		synchronized (AudioRunnable.class) {
			Message msg = Message.obtain();
			int result = 0;
			
			if (open) {
				Logger.info("AudioRunnable", camera.getName() + "  OpenAudio start");
				result = FosSdkJNI.OpenAudio(camera.getSdkHandle(), 0, 1500);
				Logger.info("AudioRunnable", camera.getName() + " OpenAudio end , open result = "+result);
				msg.arg1 = 10011;
			} else {
				Logger.info("AudioRunnable", camera.getName() + " CloseAudio start");
				result = FosSdkJNI.CloseAudio(camera.getSdkHandle(), 1500);
				Logger.info("AudioRunnable", camera.getName() + " CloseAudio end , close result = "+result);
				msg.arg1 = 10012;
			}
			
			if(handler != null){
				// what carries the raw SDK result and arg1 holds 10011 for open or 10012 for
				// close, so a receiver must check arg1 to read what correctly.
				msg.what = result;
				handler.sendMessage(msg);
			}
		}
	}
}
