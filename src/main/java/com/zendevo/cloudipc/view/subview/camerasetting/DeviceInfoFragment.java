/*
 * Shows read-only details of AppState.currentCamera: the MAC address, and the product model row
 * only when product info is present. Each onResume retitles the activity's shared title bar,
 * refills the fields and installs a Back-key listener. Both Back and the title bar's left button
 * replace this fragment with CameraSettingFragment in the same container.
 */
package com.zendevo.cloudipc.view.subview.camerasetting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseFragment;
import com.yale.homeview.R;

public class DeviceInfoFragment extends BaseFragment implements View.OnClickListener{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.camerainfo, container, false);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume, so the shared title bar and the camera fields are refreshed each
		// time this fragment comes back to the front.
		setupTitleBar();
		fillDeviceInfo();
		
		// The root view must be focusable and focused to receive key events. Only ACTION_UP is
		// handled, so one Back press navigates once and the down event passes through unhandled.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener( new View.OnKeyListener(){

			@SuppressLint("CommitTransaction")
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (event.getAction() == KeyEvent.ACTION_UP){
					switch(keyCode) {
					
					case KeyEvent.KEYCODE_BACK:
						replaceFragmentFromLeft(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
						
						return true;
					default:
			            break;
					}
				
				}
				return false;
			}
			
		});
	}

	private void setupTitleBar() {
		((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.device_info);
		getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
	}
	

	private void fillDeviceInfo() {	
		
		// With no current camera nothing is written and the layout's defaults remain. The model
		// row and its divider are shown or hidden together, depending only on whether product info
		// exists.
		if(AppState.currentCamera != null){
			if(AppState.currentCamera.getProductInfo() != null){
				getActivity().findViewById(R.id.rl_product_model).setVisibility(View.VISIBLE);
				getActivity().findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
				((TextView) getActivity().findViewById(R.id.tv_device_model)).setText(AppState.currentCamera.getProductInfo().productName);
			}else{
				getActivity().findViewById(R.id.rl_product_model).setVisibility(View.GONE);
				getActivity().findViewById(R.id.divider_line).setVisibility(View.GONE);
			}
			((TextView) getActivity().findViewById(R.id.tv_mac_address)).setText(AppState.currentCamera.getMacAddress());
		}
		
	}

	

	@SuppressLint("CommitTransaction") 
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_navigate_left) {
			replaceFragmentFromLeft(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
		} 
		
	}

	
		
}
