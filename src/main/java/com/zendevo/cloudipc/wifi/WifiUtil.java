package com.zendevo.cloudipc.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The phone's Wi-Fi, as the camera's Wi-Fi screen asks it.
 */
public class WifiUtil {

	public static boolean isWifiEnabled(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifiManager != null && wifiManager.isWifiEnabled();
	}

	public static List<ScanResult> getScanResults(Context context) {
		return WifiScanUtil.getScanResults(context);
	}
}
