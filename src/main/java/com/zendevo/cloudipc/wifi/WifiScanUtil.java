/*
 * Wraps the system Wi-Fi and connectivity services; WifiUtil gets its WifiManager from
 * getWifiManager here.
 */
package com.zendevo.cloudipc.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The phone's Wi-Fi: whether it is connected, the network it is on and the networks in range.
 */
public class WifiScanUtil {

	public static WifiManager getWifiManager(Context context) {
		// Asking the application context for the service ties the manager to the application, not
		// to a screen that may close.
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network the result is false; a network counts only when it is connected
		// and of Wi-Fi type.
		return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static WifiInfo getConnectionInfo(Context context) {
		return getWifiManager(context).getConnectionInfo();
	}

	public static List<ScanResult> getScanResults(Context context) {
		// Returns the results the system last collected; this call does not start a new scan.
		return getWifiManager(context).getScanResults();
	}
}
