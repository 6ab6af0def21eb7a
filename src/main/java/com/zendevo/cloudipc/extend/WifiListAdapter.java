/*
 * Shows one row per ScanResult, reading from the list it was given without copying it; a null list
 * shows as empty.
 */
package com.zendevo.cloudipc.extend;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yale.homeview.R;

import java.util.List;

/**
 * The phone's scan results, a row each: SSID, a lock for secured networks and the signal icon.
 * Each row's tag is its ScanResult.
 */
public class WifiListAdapter extends BaseAdapter {

	private Context context = null;

	private List<ScanResult> scanResults = null;

	public WifiListAdapter(Context context, List<ScanResult> scanResults) {
		this.context = context;
		this.scanResults = scanResults;
	}

	@Override
	public int getCount() {
		if (scanResults != null) {
			return scanResults.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (scanResults != null) {
			return scanResults.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ada_wifilist, parent, false);
		}
		ScanResult result = scanResults.get(position);
		((TextView) convertView.findViewById(R.id.tv_wifi_ssid)).setText(result.SSID);
		// Capability text containing WPA, which also matches WPA2, or WEP counts as secured; an
		// open network reporting only [ESS] shows no lock.
		boolean secured = result.capabilities != null
				&& (result.capabilities.contains("WPA") || result.capabilities.contains("WEP"));
		// Set on every bind because rows are recycled; INVISIBLE keeps the SSID in the same place.
		convertView.findViewById(R.id.imgv_wifi_pwd).setVisibility(secured ? View.VISIBLE : View.INVISIBLE);
		// A click handler can read the network from the row's tag instead of looking it up by
		// position.
		convertView.setTag(result);
		return convertView;
	}
}
