/*
 * Hosts either the firmware upgrade fragment or the camera settings fragment in one container,
 * chosen by the "from" intent extra. The back button routes to MyCameraDetailActivity. The LED and
 * night-light flags read from the launch intent are passed back to that activity, but only for
 * features the current camera's ProductAllInfo enables.
 */
package com.zendevo.cloudipc.view.subview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.daltavia.sdk.ProductAllInfo;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseFragmentActivity;
import com.zendevo.cloudipc.view.subview.camerasetting.CameraSettingFragment;
import com.zendevo.cloudipc.view.subview.camerasetting.FirmwareUpgradeFragment;
import com.yale.homeview.R;

/**
 * 设置详细设置Activity
 * 
 */
public class MyCameraDetailFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Both flags default to -1 when the launch intent lacks the extra; returnToDetail passes them
	 * back unchanged.
	 */
	public int ledOnOffFlag;
	public int nightLightFlag;
	FragmentTransaction transaction = null;
	private CameraSettingFragment cameraSettingFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycameradetailfragmentactivity);
		

		// 读取其他activity传递过来的ledOnOfflag，用于更新界面
		readIntentExtras();
		// 初始化导航栏
		initNavigation();
		
		// Only the exact value "upgradeFirmware" selects the upgrade screen. A missing or
		// different value shows the settings fragment and records it in cameraSettingFragment.
		if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("from")) && getIntent().getStringExtra("from").equals("upgradeFirmware")) {
			replaceFragment(R.id.ll_mycameradetailfragmentactivity, new FirmwareUpgradeFragment());
		} else {
			cameraSettingFragment = new CameraSettingFragment();
			replaceFragment(R.id.ll_mycameradetailfragmentactivity, cameraSettingFragment);	
		}						
	}

	private void readIntentExtras() {
		Intent intent = this.getIntent();
		if (intent != null) {
			ledOnOffFlag = intent.getIntExtra("", -1);
			nightLightFlag = intent.getIntExtra("it_isOpenNightLight", -1);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Stores the new intent so later getIntent calls see it; the flags are read only in
		// onCreate, so a new intent does not refresh them.
		setIntent(intent);
		super.onNewIntent(intent);
	}

	private void initNavigation() {
		// 隐藏导航栏右侧按钮
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		findViewById(R.id.btn_navigate_rightok).setVisibility(View.GONE);
		// 返回按钮
		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			// 返回
			returnToDetail();
			break;
			
		default:
			break;
		}
	}

	private void returnToDetail() {
		Intent intent = new Intent(this, MyCameraDetailActivity.class);
		// Flags are returned only when the settings fragment was shown, so leaving the upgrade
		// screen sends no extras.
		if (cameraSettingFragment != null) {
			ProductAllInfo info = AppState.currentCamera.getProductAllInfo();
			if (info != null) {
				// A flag is added only when its feature value equals 1, which leaves out flags for
				// features this camera lacks.
				if (info.isEnableLedOnOff == 1) {
					intent.putExtra("", ledOnOffFlag);
				}
				if (info.isEnableNightLight == 1) {
					intent.putExtra("it_isOpenNightLight", nightLightFlag);
				}
			}
		}
		this.startActivity(intent);
		// Finishing replaces this activity with the detail screen instead of leaving it
		// underneath.
		this.finish();
		this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
