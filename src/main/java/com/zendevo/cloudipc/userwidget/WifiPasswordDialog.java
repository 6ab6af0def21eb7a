/*
 * Shows the picked network's SSID as the title and as a label, with cancel and add buttons; add
 * writes the entered password and a pending flag straight into the fragment before messaging the
 * handler.
 */
package com.zendevo.cloudipc.userwidget;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zendevo.cloudipc.view.subview.camerasetting.WifiSettingFragment;
import com.yale.homeview.R;

/**
 * Asks the password of the network picked on the camera's Wi-Fi screen. OK hands it to the
 * screen (pwd, pendingSubmit) and posts 1081, on which the screen connects and sends it.
 */
public class WifiPasswordDialog extends Dialog implements View.OnClickListener {

	private final Handler handler;
	private final WifiSettingFragment fragment;
	private final ScanResult scanResult;

	public WifiPasswordDialog(Context context, Handler handler, WifiSettingFragment fragment, int theme, ScanResult scanResult) {
		super(context, theme);
		this.handler = handler;
		this.fragment = fragment;
		this.scanResult = scanResult;
		setContentView(R.layout.wifi_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(scanResult.SSID);
		((TextView) findViewById(R.id.tv_wifi_dialog)).setText(scanResult.SSID);
		findViewById(R.id.bn_wifi_cancle).setOnClickListener(this);
		findViewById(R.id.bn_wifi_add).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bn_wifi_add) {
			EditText passwordText = (EditText) findViewById(R.id.et_wifi_dialog);
			// A hidden password field yields "" as the password instead of its text.
			fragment.pwd = passwordText.getVisibility() == View.VISIBLE ? passwordText.getText().toString() : "";
			fragment.pendingSubmit = true;
			// Both fields are filled before 1081 is sent, so the screen finds them set; with no
			// handler they are still filled but nothing is sent.
			if (handler != null) {
				handler.sendEmptyMessage(1081);
			}
		}
		// Both buttons end here, so cancel only closes the dialog.
		dismiss();
	}
}
