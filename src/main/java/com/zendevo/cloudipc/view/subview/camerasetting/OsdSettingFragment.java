/*
 * Shows and edits a camera's on-screen overlay switches for timestamp, device name and
 * temperature/humidity. When the activity is created it shows a loading dialog and checks the
 * current camera's connection on a worker thread. A connected camera is read directly; otherwise a
 * ConnectTask is started with osdHandler. Reads and writes run on AppState.threadPool and post
 * their result codes, which osdCallback handles through OsdHandler to update the toggles, the
 * stored flags and the dialog. A toggle click records which switch changed and sets
 * userChangedToggle so the next sync writes instead of reads, then restarts the same connection
 * check.
 */
package com.zendevo.cloudipc.view.subview.camerasetting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.OSDSetting;
import com.daltavia.sdk.ProductAllInfo;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.extend.ConnectTask;
import com.zendevo.cloudipc.handler.MessageCallback;
import com.zendevo.cloudipc.handler.MessageListener;
import com.zendevo.cloudipc.handler.SdkMessageHandler;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;

public class OsdSettingFragment extends BaseFragment implements View.OnClickListener, LoadingDialog.DialogCallback {

	/**
	 * Message handler that drops every message once the fragment held through the weak reference
	 * has been collected; otherwise handling passes to SdkMessageHandler with the listener given
	 * at construction.
	 */
	@SuppressLint("HandlerLeak")
	private class OsdHandler extends SdkMessageHandler {

		private WeakReference<OsdSettingFragment> activityRef;

		public OsdHandler(MessageListener listener, OsdSettingFragment activity) {
			super(listener);
			activityRef = new WeakReference<OsdSettingFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			OsdSettingFragment act = activityRef.get();
			if (act == null) {
				return;
			}
			super.handleMessage(msg);
		}
	}

	private String logTag = "OsdSetting";
	private OsdHandler osdHandler;

	private LoadingDialog loadingDialog;

	private ToggleButton timeStampToggle;
	private ToggleButton deviceNameToggle;
	private ToggleButton tempHumidToggle;
	/**
	 * True after a toggle click until the next onResume; while true, syncOsdSetting writes the
	 * toggles instead of reading the camera.
	 */
	private boolean userChangedToggle;
	/**
	 * Last state confirmed by the camera for each overlay; a failed write reverts the matching
	 * toggle to it.
	 */
	private boolean timeStampEnabled;
	private boolean deviceNameEnabled;
	private boolean tempHumidEnabled;
	/**
	 * Source of the pending write: 0 timestamp, 1 device name, 2 temperature/humidity, -1 before
	 * any click; onCode10232Fail uses it to choose the toggle to revert and the message.
	 */
	private int pendingToggleId = -1;

	private MessageCallback osdCallback = new MessageCallback() {

		@Override
		public void onCode10232Succ(Message msg) {
			Logger.debug(logTag, "\ufffd\ufffd\ufffd\ufffdOSD\ufffd\ufffd\u03e2\ufffd\u0279\ufffd");
			OSDSetting osd = (OSDSetting) msg.obj;
			timeStampEnabled = osd.isEnableTimeStamp == 1;
			deviceNameEnabled = osd.isEnableDevName == 1;
			tempHumidEnabled = osd.isEnableTempAndHumid == 1;
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}

		@Override
		public void onCode10231Fail(Message msg) {
			Logger.debug(logTag, "osd.onGetOSDFail: " + msg.what);
			timeStampEnabled = false;
			deviceNameEnabled = false;
			tempHumidEnabled = false;
			if(timeStampToggle != null) {
				timeStampToggle.setChecked(false);
			}
			if(deviceNameToggle != null) {
				deviceNameToggle.setChecked(false);
			}
			if(tempHumidToggle != null) {
				tempHumidToggle.setChecked(false);
			}
			if(loadingDialog != null) {
				loadingDialog.showResult(false, getResources().getString(R.string.get_osd_message_fail));
			}
		}

		@Override
		public void onCode10127Succ(Message msg) {
			ProductAllInfo tempProductAllInfo = (ProductAllInfo) msg.obj;
			if (tempProductAllInfo != null) {
				AppState.currentCamera.setProductAllInfo(tempProductAllInfo);
			}
			if (getActivity() != null && CommonUtils.hasEnvironmentSensor(AppState.currentCamera)) {
				getActivity().findViewById(R.id.view_tempe_humi).setVisibility(View.VISIBLE);
				getActivity().findViewById(R.id.rl_tempe_humi).setVisibility(View.VISIBLE);
			}
			syncOsdSetting();
		}

		@Override
		public void onCode10127Fail(Message msg) {
			syncOsdSetting();
		}

		@Override
		public void onCode10005Succ(Message msg) {
			Logger.info(logTag, "\ufffd\u8c78\ufffd\ufffd\u00bd\ufffd\u0279\ufffd--->");
			syncOsdSetting();
		}
		@Override
		public void onCode10005Error2(Message msg) {
			Logger.info(logTag, "\ufffd\u8c78\ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--->UsernamePasswordErr");
			showFailure(R.string.s_err_userorpwd);
		}
		@Override
		public void onCode10005Error3(Message msg) {
			Logger.info(logTag, "\ufffd\u8c78\ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--->LoginExceedMaxUser");
			showFailure(R.string.s_exceed_max_user);
		}
		@Override
		public void onCode10005Error4(Message msg) {
			Logger.info(logTag, "\ufffd\u8c78\ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--->LoginNoPermission");
			showFailure(R.string.bdc_no_permission);
		}
		@Override
		public void onCode10005Error10(Message msg) {
			Logger.info(logTag, "\ufffd\u8c78\ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--->LoginOffLine");
			showFailure(R.string.s_camera_outline);
		}
		@Override
		public void onCode10005Error11(Message msg) {
			Logger.info(logTag, "\ufffd\u8c78\ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--->LoginAccessDeny");
			showFailure(R.string.s_err_login_refused);
		}
		@Override
		public void onCode10005ErrorFF00000(Message msg) {
			Logger.info(logTag, "\ufffd\u8c78\ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--->LoginTimeOut");
			showFailure(R.string.s_login_timeout);
		}
		@Override
		public void onCode10005Fail(Message msg) {
			Logger.info(logTag, "\ufffd\u8c78\ufffd\ufffd\u00bd\u02a7\ufffd\ufffd--->LoginFail");
			showFailure(R.string.camera_connect_fail);
		}

		@Override
		public void onCode10231Succ(Message msg) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (msg.obj != null) {
				OSDSetting osd = (OSDSetting) msg.obj;
				Logger.debug(logTag, "osd.isEnableTimeStamp: " + osd.isEnableTimeStamp);
				Logger.debug(logTag, "osd.isEnableDevName: " + osd.isEnableDevName);
				Logger.debug(logTag, "osd.isEnableTempAndHumid: " + osd.isEnableTempAndHumid);
				if (timeStampToggle != null) {
					if (osd.isEnableTimeStamp == 1) {
						timeStampEnabled = true;
						timeStampToggle.setChecked(true);
					}
					else {
						timeStampToggle.setChecked(false);
					}
				}
				if (deviceNameToggle != null) {
					if (osd.isEnableDevName == 1) {
						deviceNameEnabled = true;
						deviceNameToggle.setChecked(true);
					}
					else {
						deviceNameToggle.setChecked(false);
					}
				}
				if (tempHumidToggle != null) {
					if (osd.isEnableTempAndHumid == 1) {
						tempHumidEnabled = true;
						tempHumidToggle.setChecked(true);
					}
					else {
						tempHumidToggle.setChecked(false);
					}
				}
			}
		}

		@Override
		public void onCode10232Fail(Message msg) {
			if (pendingToggleId == 0) {
				if (timeStampToggle != null) {
					timeStampToggle.setChecked(timeStampEnabled);
				}
				if (loadingDialog != null) {
					if (timeStampEnabled) {
						loadingDialog.showResult(false, getResources().getString(R.string.close_display_time_fail));
					}
					else {
						loadingDialog.showResult(false, getResources().getString(R.string.open_display_time_fail));
					}
				}
			} else if (pendingToggleId == 1) {
				if (deviceNameToggle != null) {
					deviceNameToggle.setChecked(deviceNameEnabled);
				}
				if (loadingDialog != null) {
					if (deviceNameEnabled) {
						loadingDialog.showResult(false, getResources().getString(R.string.close_display_camera_name_fail));
					}
					else {
						loadingDialog.showResult(false, getResources().getString(R.string.open_display_camera_name_fail));
					}
				}
			}
			if (pendingToggleId == 2) {
				if (tempHumidToggle != null) {
					tempHumidToggle.setChecked(tempHumidEnabled);
				}
				if (loadingDialog != null) {
					if (tempHumidEnabled) {
						loadingDialog.showResult(false, getResources().getString(R.string.close_display_temperate_humidity_fail));
					}
					else {
						loadingDialog.showResult(false, getResources().getString(R.string.open_display_temperate_humidity_fail));
					}
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.osdsetting, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created before checkDeviceState, whose ConnectTask is given osdHandler.
		osdHandler = new OsdHandler(osdCallback, this);
		AppState.mainHandler = osdHandler;
		initViews();
		showLoading(getResources().getString(R.string.getting_osd_message));
		checkDeviceState();
	}

	@SuppressLint("CommitTransaction")
	@Override 
	public void onResume() {
		super.onResume();
		// Each return to the screen starts in read mode, so the next sync refreshes the toggles
		// from the camera rather than writing them.
		userChangedToggle = false;
		// Reclaims the shared handler slot, which another screen may have set while this one was
		// hidden.
		AppState.mainHandler = osdHandler;
		// The root view needs focus for its key listener to see Back, which on release returns to
		// CameraSettingFragment instead of the default handling.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						replaceFragmentFromLeft(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.debug(logTag, "loginFail progress = null; -->");
		// Dropped so the next showLoading builds a new dialog; callbacks arriving after stop skip
		// every dialog update.
		loadingDialog = null;
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		((TextView)getActivity().findViewById(R.id.navigate_title)).setText(R.string.s_osd);
		timeStampToggle = (ToggleButton) getActivity().findViewById(R.id.tb_time);
		deviceNameToggle = (ToggleButton) getActivity().findViewById(R.id.tb_device_name);
		tempHumidToggle = (ToggleButton) getActivity().findViewById(R.id.tb_tempe_humi);

		timeStampToggle.setOnClickListener(this);
		deviceNameToggle.setOnClickListener(this);
		tempHumidToggle.setOnClickListener(this);

		getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);

		if (CommonUtils.hasEnvironmentSensor(AppState.currentCamera)) {
			getActivity().findViewById(R.id.view_tempe_humi).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.rl_tempe_humi).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs on the thread pool. Connect state 2 marks the camera connected and syncs at once; any
	 * other state starts a ConnectTask reporting to osdHandler, in mode 1 when the camera's UID is
	 * empty and 0 otherwise. With no current camera only the dialog is closed.
	 */
	private void checkDeviceState() {
		if (AppState.currentCamera != null) {
			AppState.threadPool.execute(new Runnable() {

				@Override
				public void run() { 
					int state = AppState.currentCamera.getConnectState();
					Logger.debug(logTag, "OSD checkDeviceState  state--->" + state);
					boolean ismul = false;
					if ("".equals(AppState.currentCamera.getUid()))
						ismul = true;
					if (state == 2) {
						AppState.currentCamera.setConnected(true);
						syncOsdSetting();
					} else {
						// 尝试连接设备
						new ConnectTask(AppState.currentCamera, ismul ? 1 : 0, osdHandler).start();
					}
				}
			});
		} else {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}

	@SuppressLint("CommitTransaction")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			replaceFragmentFromLeft(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
			break;
		case R.id.tb_time:
			// Each toggle case records its source and picks the opening or closing text from the
			// toggle's checked state, which a ToggleButton has already flipped by the time the
			// click arrives; it then reruns the connection check.
			userChangedToggle = true;
			pendingToggleId = 0;
			if (timeStampToggle.isChecked()) {
				showLoading(getResources().getString(R.string.opening_display_time));
			}
			else {
				showLoading(getResources().getString(R.string.closing_display_time));
			}
			checkDeviceState();
			break;
		case R.id.tb_device_name:
			userChangedToggle = true;
			pendingToggleId = 1;
			if (deviceNameToggle.isChecked()) {
				showLoading(getResources().getString(R.string.opening_display_device_name));
			}
			else {
				showLoading(getResources().getString(R.string.closing_display_device_name));
			}
			checkDeviceState();
			break;
		case R.id.tb_tempe_humi:
			userChangedToggle = true;
			pendingToggleId = 2;
			if (tempHumidToggle.isChecked()) {
				showLoading(getResources().getString(R.string.opening_display_temperate_humidity));
			}
			else {
				showLoading(getResources().getString(R.string.closing_display_temperate_humidity));
			}
			checkDeviceState();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取或设置OSD信息
	 */
	private void syncOsdSetting() {
		// With no camera nothing is sent and the dialog is left as it is.
		if (AppState.currentCamera == null) {
			return;
		}
		// Read mode posts the GetOSDSetting result as code 10231. Write mode sends the current
		// states of all three toggles together, so changing one switch also rewrites the other
		// two, and posts code 10232. Both pass 1500 as the timeout argument.
		if (!userChangedToggle) {
			AppState.threadPool.submit(new Runnable() {
				@Override
				public void run() {
					OSDSetting osd = new OSDSetting();
					int ret = FosSdkJNI.GetOSDSetting(AppState.currentCamera.getHandle(), 1500, osd);
					CommonUtils.postToHandler(ret, 10231, osd);
				}
			});
		}
		else {
			AppState.threadPool.submit(new Runnable() {
				@Override
				public void run() {
					OSDSetting osd = new OSDSetting();
					osd.isEnableTimeStamp = timeStampToggle.isChecked() ? 1 : 0;
					osd.isEnableDevName = deviceNameToggle.isChecked() ? 1 : 0;
					osd.isEnableTempAndHumid = tempHumidToggle.isChecked() ? 1 : 0;
					int ret = FosSdkJNI.SetOSDSetting(AppState.currentCamera.getHandle(), osd, 1500);
					CommonUtils.postToHandler(ret, 10232, osd);
				}
			});
		}
	}

	/**
	 * The dialog is built once between stops and then reused; its key listener returns false so
	 * keys keep their default handling. Any exception while building or showing is printed and
	 * ignored.
	 */
	private void showLoading(String loadingMessage) {
		try {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(getActivity(), false);
				loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						return false;
					}
				});
			}
			loadingDialog.setLoadingText(loadingMessage);
			loadingDialog.show();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Does nothing without a dialog. Otherwise it shows the message when an activity is attached
	 * and unchecks all toggles, leaving the stored flags unchanged.
	 */
	private void showFailure(int message_id) {
		if (loadingDialog != null) {
			if (getActivity() != null) {
				loadingDialog.showResult(false,
						getActivity().getString(message_id));
			}
			if (timeStampToggle != null) {
				timeStampToggle.setChecked(false);
			}
			if (deviceNameToggle != null) {
				deviceNameToggle.setChecked(false);
			}
			if (tempHumidToggle != null) {
				tempHumidToggle.setChecked(false);
			}
		}
	}

	@Override
	public void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
