/*
 * Gives the camera's Wi-Fi screen the phone's Wi-Fi state and scan list, both taken through
 * WifiScanUtil.getWifiManager.
 */
package com.zendevo.cloudipc.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;

import java.util.List;

/**
 * The phone's Wi-Fi, as the camera's Wi-Fi screen asks it.
 */
public class WifiUtil {

	public static boolean isWifiEnabled(Context context) {
		return WifiScanUtil.getWifiManager(context).isWifiEnabled();
	}

	public static List<ScanResult> getScanResults(Context context) {
		return WifiScanUtil.getScanResults(context);
	}
}
