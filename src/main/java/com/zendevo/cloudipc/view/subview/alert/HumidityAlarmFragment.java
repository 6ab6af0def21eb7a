/*
 * Shows the camera's humidity alarm state and lets the user turn it on or off; the schedule and
 * comfort range are edited in separate activities. On resume it fetches the config at once, or
 * starts a ConnectTask first if the camera is not connected. The login result reaches callback,
 * whose success path runs fetchConfig or saveConfig depending on requestMode. Fetch and save run
 * the SDK call on AppState.threadPool and post the result through sendMessage to handler, which
 * hands it on to callback. The fetched config lives in AppState.cameraConfigs.humidityAlarmConfig
 * and the last confirmed switch value in lastEnable, and failures restore the switch from
 * lastEnable.
 */
package com.zendevo.cloudipc.view.subview.alert;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.HumidityAlarmConfig;
import com.daltavia.sdk.ProductAllInfo;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.extend.ConnectTask;
import com.zendevo.cloudipc.handler.MessageCallback;
import com.zendevo.cloudipc.handler.MessageListener;
import com.zendevo.cloudipc.handler.SdkMessageHandler;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;

public class HumidityAlarmFragment extends BaseFragment implements OnClickListener {
	private ToggleButton switchButton;
	private LinearLayout optionsLayout;
	private RelativeLayout commonOption;
	private TextView commonText;
	private TextView scheduleTime;
	private TextView scheduleWeek;
	private TextView limitText;
	private LoadingDialog loadingDialog = null;
	/**
	 * Last enable value confirmed by the camera, either fetched or successfully saved. Being
	 * static, it is shared by every instance and outlives a recreated fragment.
	 */
	private static int lastEnable;
	/**
	 * What a successful connection leads to: 0 fetches the config and 1 saves the switch state.
	 * onResume sets 0 only when it must connect, and a switch tap sets 1.
	 */
	private int requestMode = 0;
	private MessageCallback callback = new MessageCallback(){
	    @Override
        public void onCode10005Succ(Message msg) {

            if (requestMode == 0) {
                fetchConfig();
            } else {
                saveConfig();
            }
        }

        @Override
        public void onCode10005Error2(Message msg) {
            // Each login failure drops the connection, puts the switch back to its last confirmed
            // state and turns the loading dialog into an error message chosen by the failure kind.
            AppState.currentCamera.disconnect();
            applyConfig(lastEnable, null);
            hideLoading(R.string.s_err_userorpwd);

        }

        @Override
        public void onCode10005Error3(Message msg) {
            AppState.currentCamera.disconnect();
            applyConfig(lastEnable, null);
            hideLoading(R.string.s_exceed_max_user);
        }

        @Override
        public void onCode10005Error4(Message msg) {
            AppState.currentCamera.disconnect();
            applyConfig(lastEnable, null);
            hideLoading(R.string.s_login_fail);
        }


        @Override
        public void onCode10005Error10(Message msg) {
            AppState.currentCamera.disconnect();
            applyConfig(lastEnable, null);
            hideLoading(R.string.s_login_fail);
        }

        @Override
        public void onCode10005Error11(Message msg) {
            AppState.currentCamera.disconnect();
            applyConfig(lastEnable, null);
            hideLoading(R.string.s_login_fail);
        }

        @Override
        public void onCode10005ErrorFF00000(Message msg) {
            AppState.currentCamera.disconnect();
            applyConfig(lastEnable, null);
            hideLoading(R.string.s_login_timeout);
        }

        @Override
        public void onCode10005Fail(Message msg) {
            AppState.currentCamera.disconnect();
            applyConfig(lastEnable, null);
            hideLoading(R.string.s_login_fail);
        }

        @Override
        public void onCode10159Succ(Message msg) {
            hideLoading(0);
            // The fetched config replaces the shared one, which saveConfig later edits and sends.
            AppState.cameraConfigs.humidityAlarmConfig = (HumidityAlarmConfig) msg.obj;
            if (AppState.cameraConfigs.humidityAlarmConfig != null) {
                lastEnable = AppState.cameraConfigs.humidityAlarmConfig.isEnable;
                applyConfig(lastEnable, AppState.cameraConfigs.humidityAlarmConfig);
            }
        }

        @Override
        public void onCode10159Fail(Message msg) {
            // A failed fetch leaves the shared config as it was and shows the fetch failure.
            applyConfig(lastEnable, null);
            hideLoading(R.string.detection_get_config_fail);
        }

        @Override
        public void onCode10160Succ(Message msg) {
            // On success lastEnable takes the value saveConfig wrote into the shared config, and
            // only the switch is redrawn; the schedule and limit texts stay.
            hideLoading(0);
            if (AppState.cameraConfigs.humidityAlarmConfig != null) {
                lastEnable = AppState.cameraConfigs.humidityAlarmConfig.isEnable;
                applyConfig(AppState.cameraConfigs.humidityAlarmConfig.isEnable, null);
            }


        }

        @Override
        public void onCode10160Fail(Message msg) {
            // Undoes the value saveConfig wrote before sending, so the shared config matches the
            // camera again.
            if (AppState.cameraConfigs.humidityAlarmConfig != null) {
                AppState.cameraConfigs.humidityAlarmConfig.isEnable = lastEnable;
            }
            applyConfig(lastEnable, null);
            hideLoading(R.string.detection_set_config_fail);
        }
	};
	/**
	 * Must come after callback: field initializers run in textual order, so declaring handler
	 * first would pass a null callback.
	 */
	private HumidityHandler handler = new HumidityHandler(callback,this);

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup parent,
	                         Bundle savedInstanceState) {
		return inflater.inflate(R.layout.noisedetect, parent, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	/**
	 * enable 1 checks the switch and shows the options; any other value unchecks and hides them.
	 * With a null config the schedule and limit texts keep what they showed before. Example:
	 * lowerLimit 40 and topLimit 60 display as "40~60 %".
	 */
	private void applyConfig(int enable, HumidityAlarmConfig config) {
		if (enable == 1) {
			switchButton.setChecked(true);
			optionsLayout.setVisibility(View.VISIBLE);
			if (config != null) {
				scheduleTime.setText(CommonUtils.formatTimeRanges(config.schedule));
				this.scheduleWeek.setText(
				    CommonUtils.joinSelectedNames(
				        config.schedule,
				        this.getActivity().getResources().getStringArray(
				            R.array.short_week)));

				limitText.setText(config.lowerLimit + "~" + config.topLimit + " %");
			}
		} else {
			switchButton.setChecked(false);
			optionsLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Reuses the noise detection layout: the sensitivity option is hidden and the common option is
	 * relabelled for the comfort range.
	 */
	private void initViews() {
		((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.humidity_detection);
		getActivity().findViewById(R.id.btn_navigate_left)
		    .setOnClickListener(this);
		optionsLayout = (LinearLayout) getActivity().findViewById(R.id.ll_alarm_set_option);
		commonOption = (RelativeLayout) getActivity().findViewById(R.id.alarm_set_option_common);
		commonOption.setVisibility(View.VISIBLE);
		getActivity().findViewById(R.id.alarm_set_option_sensitivity)
		    .setVisibility(View.GONE);
		commonText = (TextView) getActivity().findViewById(R.id.alarm_set_option_common_text);
		commonText.setText(R.string.humidity_detection_comfortable);

		((TextView) getActivity().findViewById(R.id.tv_detection_title)).setText(R.string.humidity_detection);

		this.switchButton = (ToggleButton) getActivity().findViewById(R.id.tb_detection_switch);
		switchButton.setOnClickListener(this);

		getActivity().findViewById(R.id.alarm_set_option_schedule)
		    .setOnClickListener(this);
		commonOption.setOnClickListener(this);

		scheduleTime = (TextView) getActivity().findViewById(R.id.tv_schedule_time);
		scheduleWeek = (TextView) getActivity().findViewById(R.id.tv_schedule_week);
		limitText = (TextView) getActivity().findViewById(R.id.tv_alarm_common);

		// Until the config arrives the switch follows the product info flag; if info is null the
		// switch keeps its layout state.
		ProductAllInfo info = AppState.currentCamera.getProductAllInfo();
		if (info != null) {
			applyConfig(info.isEnableHumidityDetect, null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The config is read again on every resume, including a return from the schedule or
		// comfort activity.
		if (this.isConnected()) {
			fetchConfig();
		} else {
			requestMode = 0;
			connectDevice();
		}
		// Focus is needed so that the root view receives the back key handled below.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP
				        && keyCode == KeyEvent.KEYCODE_BACK) {
					replaceFragmentFromLeft(getActivity().getSupportFragmentManager().beginTransaction(),
					    R.id.ll_mycameradetailfragmentactivity, new AlarmSettingFragment());
					return true;
				} else {
					return false;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			replaceFragmentFromLeft(getActivity().getSupportFragmentManager().beginTransaction(),
			    R.id.ll_mycameradetailfragmentactivity, new AlarmSettingFragment());
			break;
		case R.id.alarm_set_option_common:
			intent = new Intent(getActivity(), AlarmComfortSetActivity.class);
			intent.putExtra("alertType", AlertType.TYPE_HUMIDITY);
			getActivity().startActivity(intent);
			break;
		case R.id.alarm_set_option_schedule:
			intent = new Intent(getActivity(), AlertCycleActivity.class);
			intent.putExtra("alertType", AlertType.TYPE_HUMIDITY);
			getActivity().startActivity(intent);
			break;
		// The ToggleButton has already flipped its checked state when this runs, so saveConfig
		// sends the new position. Setting requestMode to 1 makes a successful connect save rather
		// than fetch.
		case R.id.tb_detection_switch:
			requestMode = 1;
			if (this.isConnected()) {
				saveConfig();
			} else {
				connectDevice();
			}
			break;
		default:
			break;
		}
	}

	private void connectDevice() {
		showLoading(R.string.s_conncting);
		new ConnectTask(AppState.currentCamera, 1, handler).start();
	}

	private boolean isConnected() {
		int deviceStatus = AppState.currentCamera.getConnectState();
		// Only connection states 2 and 4 count as connected; any other state sends callers to
		// connectDevice.
		return deviceStatus == 2 || deviceStatus == 4;
	}

	private void fetchConfig() {
		showLoading(R.string.s_get_dev_info);
		AppState.threadPool.submit(new Runnable() {
			@Override
			public void run() {
				HumidityAlarmConfig config = new HumidityAlarmConfig();
				// Blocking SDK call with timeout argument 1500, run off the main thread; it fills
				// config in place, and the result code is sent back together with it.
				int result = FosSdkJNI.GetHumidityAlarmConfig(
				    AppState.currentCamera.getHandle(),
				    1500, config);
				sendMessage(result, 10159, config);
			}
		});
	}

	private void saveConfig() {
		int switchValue = 0;
		// The progress text follows the switch's new position, opening or closing.
		showLoading(getSaveMessageId(false));
		if (switchButton.isChecked()) {
			switchValue = 1;
		}
		if (AppState.cameraConfigs.humidityAlarmConfig != null) {
			// The new value goes into the shared config before sending. On failure the switch and
			// this value are put back from lastEnable.
			AppState.cameraConfigs.humidityAlarmConfig.isEnable = switchValue;
			AppState.threadPool.submit(new Runnable() {
				@Override
				public void run() {
					int result = FosSdkJNI.SetHumidityAlarmConfig(
					    AppState.currentCamera.getHandle(),
					    1500, AppState.cameraConfigs.humidityAlarmConfig);
					sendMessage(result, 10160,
					    AppState.cameraConfigs.humidityAlarmConfig);
				}
			});
		} else {
			// No config has been fetched yet, so nothing is sent: the open or close failure is
			// shown and the switch is put back.
			hideLoading(getSaveMessageId(true));
			applyConfig(lastEnable, null);
		}
	}

	private void showLoading(int msg) {
		// One dialog is created on first use and reused by every later call.
		if (this.loadingDialog == null) {
			this.loadingDialog = new LoadingDialog(getActivity(), false);
		}
		// While loading, the back key is consumed and only repeats the loading text as a toast, so
		// it cannot close the dialog.
		this.loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					ToastUtil.showResId(getActivity()
					        .getApplicationContext(), loadingDialog.getLoadingText());
					return true;
				}
				return false;
			}
		});

		this.loadingDialog.setLoadingText(msg);
		this.loadingDialog.show();
	}

	/**
	 * errCode is a string resource id, with 0 meaning success: 0 dismisses the dialog and any
	 * other value shows it as a failed result. The back key is released first.
	 */
	private void hideLoading(int errCode) {
		if (this.loadingDialog != null) {
			this.loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return false;
				}
			});
			if (errCode == 0) {
				this.loadingDialog.dismiss();
			} else {
				this.loadingDialog.showResult(false, errCode);
			}
		}
	}

	/**
	 * flag true gives the failure text and false the progress text; each picks open or close from
	 * the switch state.
	 */
	private int getSaveMessageId(boolean flag) {
		if (flag) {
			if (switchButton.isChecked()) {
				return R.string.detection_open_fail;
			} else {
				return R.string.detection_close_fail;
			}
		} else {
			if (switchButton.isChecked()) {
				return R.string.detection_openning;
			} else {
				return R.string.detection_closing;
			}
		}
	}

	/**
	 * Holds the fragment weakly and drops a message once the reference is cleared; otherwise it
	 * passes the message to SdkMessageHandler, built with callback.
	 */
	private static class HumidityHandler extends SdkMessageHandler {
		private WeakReference<HumidityAlarmFragment> fragment;

		public HumidityHandler(MessageListener handler,HumidityAlarmFragment fragment) {
			super(handler);
			this.fragment = new WeakReference<HumidityAlarmFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			HumidityAlarmFragment alertSetCommonFragment = this.fragment.get();
			if(alertSetCommonFragment == null)
            {
                return;
            }
			super.handleMessage(msg);
		}
	}

	/**
	 * what carries the SDK result code, arg1 the request type (10159 fetch, 10160 save) and obj
	 * the config. Posting through the handler moves the result from the worker thread to the
	 * handler's thread, where the callbacks update views.
	 */
	private void sendMessage(int result, int type, Object obj) {
		Message msg = Message.obtain();
		msg.what = result;
		if (obj != null) {
			msg.obj = obj;
		}
		msg.arg1 = type;
		this.handler.sendMessage(msg);
	}

}
