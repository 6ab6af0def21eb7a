/*
 * Reads everything from AppState.currentCamera when the fragment resumes, so the fields show what
 * the app already holds at that moment and do not change while the screen stays open. With no
 * current camera the layout's own texts stay; with no device info only the name and ID are filled
 * in. Leaving by the left title button or by Back replaces this fragment with a new
 * CameraSettingFragment that slides in from the left.
 */
package com.zendevo.cloudipc.view.subview.camerasetting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltavia.sdk.DevInfo;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseFragment;
import com.yale.homeview.R;

/**
 * Shows the current camera's name, ID and, once the live view or the settings have read its device info, its firmware
 * and hardware versions. The device is not queried.
 */
public class BasicInfoFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.basic_info, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.basic_info);
		getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);

		// Both null checks leave the matching views untouched instead of failing when the state is
		// not set.
		if (AppState.currentCamera != null) {
			((TextView) getView().findViewById(R.id.tv_basic_name)).setText(AppState.currentCamera.getName());
			((TextView) getView().findViewById(R.id.tv_basic_uid)).setText(AppState.currentCamera.getUid());
			DevInfo devInfo = AppState.currentCamera.getDevInfo();
			if (devInfo != null) {
				((TextView) getView().findViewById(R.id.tv_basic_firmware)).setText(devInfo.firmwareVer);
				((TextView) getView().findViewById(R.id.tv_basic_hardware)).setText(devInfo.hardwareVer);
			}
		}

		// Focus on the root view lets its key listener receive the Back key.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
					returnToSetting();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_navigate_left) {
			returnToSetting();
		}
	}

	@SuppressLint("CommitTransaction")
	private void returnToSetting() {
		// A new settings fragment is built each time; none of its earlier state is reused.
		replaceFragmentFromLeft(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
	}
}
