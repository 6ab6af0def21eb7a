/*
 * Polls the camera SDK for events on a timer and forwards each event as a Message to a
 * MessageHandler. The handler and camera arrive through GlobalApp's object store, under
 * eventHandlerKey and eventCameraKey. onCreate and onStartCommand pick them up, and
 * startAcceptMessage starts polling only once both are set. Each tick calls FosSdkJNI.GetEvent
 * into a fresh 10240-byte buffer. On a zero return it sends the event object with its id as what.
 * onDestroy cancels both the timer and the task.
 */
package com.zendevo.apppush;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.daltavia.sdk.FosEvet_Data;
import com.daltavia.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.handler.MessageHandler;
import com.zendevo.cloudipc.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class EventMessageService extends Service {
	private Timer pollTimer;
	private TimerTask pollTask;
	private CameraInfo cam;
	private static final String TAG = "EventMessageService";
	/**
	 * This is the poll period in milliseconds for Timer.schedule, so GetEvent runs about fifty
	 * times a second.
	 */
	private static final int SLEEP_TIME = 20;
	private MessageHandler handler = null;
	public EventMessageService() {

	}

	@SuppressWarnings("unused")
	private Message msg = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug(TAG, TAG + "----onCreate-----");
		try {
			// The one-argument getObject removes the handler entry, so onStartCommand takes the
			// handler of each later start. The camera is read without removal.
			handler = (MessageHandler) GlobalApp.getInstance().getObject(
					AppConstants.eventHandlerKey);
			cam = (CameraInfo) GlobalApp.getInstance().getObject(
					AppConstants.eventCameraKey, false);
			startAcceptMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			CameraInfo tempCam = (CameraInfo) GlobalApp.getInstance()
					.getObject(AppConstants.eventCameraKey);
			if (tempCam != null) {
				cam = tempCam;
				Logger.debug(TAG, TAG + "----onStartCommand--cam.getName()--->  "
						+ cam.getName());
			}
			// The screen that started the service last gets the events from the next poll.
			MessageHandler tempHandler = (MessageHandler) GlobalApp.getInstance()
					.getObject(AppConstants.eventHandlerKey);
			if (tempHandler != null) {
				handler = tempHandler;
			}
			if (pollTask == null) {
				startAcceptMessage();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug(TAG, TAG + "----onDestroy--------->  ");
		stopAcceptMessage();
	}

	public void startAcceptMessage() {
		// Without both a camera and a handler there is nothing to poll or notify, so the call does
		// nothing. onStartCommand tries again while pollTask is still null.
		if (cam == null || handler == null) {
			return;
		}

		if (pollTimer == null) {
			pollTimer = new Timer();
		}
		if (pollTask == null) {
			pollTask = new TimerTask() {
				@Override
				public void run() {
					FosEvet_Data eventData = new FosEvet_Data();
					// A new event object and buffer are made each tick because the object itself
					// goes out as msg.obj. The next poll therefore cannot overwrite what the
					// handler is still reading.
					eventData.data = new byte[10240];
					int ret = FosSdkJNI.GetEvent(cam.getHandle(), eventData);
					
					if (ret == 0 && eventData.data != null) {
						try {
							Logger.info(TAG, "eventData.id=====" + eventData.id + "===="+ URLDecoder.decode(new String(eventData.data),"UTF-8"));
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							
							e.printStackTrace();
						}
					}
					
					
					// The handler field is read at run time. A handler swapped in by
					// onStartCommand gets the next event without restarting the timer.
					if (ret == 0 && handler != null) {
						msg = Message.obtain();
						msg.what = eventData.id;
						msg.obj = eventData;
						handler.sendMessage(msg); // 发送消息

					}
				}
			};
		}
		// The task runs with no initial delay, then at a fixed delay. A TimerTask can be scheduled
		// only once, so another call while pollTask is set throws IllegalStateException.
		// onStartCommand guards against this with pollTask == null.
		pollTimer.schedule(pollTask, 0, SLEEP_TIME);

	}

	/**
	 * 停止接收消息
	 */
	public void stopAcceptMessage() {
		if (pollTimer != null)
			pollTimer.cancel();
		// The fields are set to null after cancel because a cancelled Timer cannot schedule again.
		// A later startAcceptMessage then builds a fresh Timer and TimerTask.
		pollTimer = null;

		if (pollTask != null) {
			pollTask.cancel();
		}
		pollTask = null;
	}
}
