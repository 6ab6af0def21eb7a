/*
 * Opens or closes two-way audio on one camera through the SDK and posts the SDK's return value to
 * a Handler as what, with arg1 10013 for open or 10014 for close. run locks on the class object,
 * so all TalkRunnable instances are serialized, and no open or close for any camera overlaps
 * another.
 */
package com.zendevo.cloudipc.task;

import android.os.Handler;
import android.os.Message;

import com.daltavia.sdk.FosSdkJNI;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.util.Logger;

public class TalkRunnable implements Runnable {
	private CameraInfo device = null;
	private boolean opening = false;
	private Handler handler = null;

	public TalkRunnable(CameraInfo device, boolean opening, Handler handler) {
		this.device = device;
		this.opening = opening;
		this.handler = handler;
	}

	@Override
	public void run() {
		synchronized (TalkRunnable.class) {
			Message msg = Message.obtain();
			int result;

			if (opening) {
				Logger.info(("TalkRunnable"), device.getName()
						+ " OpenTalk start");
				result = FosSdkJNI.OpenTalk(device.getHandle(),
						1500);
				Logger.info(("TalkRunnable"), device.getName()
						+ " OpenTalk end , open result = " + result);
				msg.arg1 = 10013;
			} else {
				Logger.info(("TalkRunnable"), device.getName()
						+ " CloseTalk start");
				result = FosSdkJNI.CloseTalk(device.getHandle(),
						1500);
				Logger.info(("TalkRunnable"), device.getName()
						+ " CloseTalk end , Close result = " + result);
				msg.arg1 = 10014;
			}
			// Without a handler, the SDK call still happens but its result goes unreported.
			if (handler != null) {
				msg.what = result;
				handler.sendMessage(msg);
			}
		}
	}
}
