/*
 * Logs the lifecycle steps of an Android service and holds a receiver that logs
 * connectivity-change broadcasts. Since onBind returns null, clients cannot bind to it and can
 * only start it.
 */
package com.zendevo.cloudipc.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.zendevo.cloudipc.util.Logger;

public class NetworkStateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		Logger.debug("NetworkStateService", "onBind");
		return null;
	}

	/**
	 * Logs a fixed message only when the broadcast action equals
	 * ConnectivityManager.CONNECTIVITY_ACTION, and ignores any other action.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				Logger.debug("NetworkStateService", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u043b\ufffd");
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug("NetworkStateService", "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug("NetworkStateService", "onStartCommand");
		// Returns the base class's start mode unchanged.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug("NetworkStateService", "onDestory");
	}

}
