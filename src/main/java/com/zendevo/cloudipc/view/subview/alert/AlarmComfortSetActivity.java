/*
 * Edits the comfortable range, a lower and an upper limit, for either the temperature or the
 * humidity alarm, chosen by the "alertType" intent extra. Current values come from the shared
 * AppState.cameraConfigs objects, shown in the inputs and remembered in the saved fields. On
 * confirm, the input is range-checked, written into the shared config and sent through FosSdkJNI
 * on the thread pool. ConfigHandler then hides the spinner, shows the result, and on failure
 * writes the remembered values back into the shared config. For temperature, the unit lives in bit
 * 10 (value 1024) of the config's linkage field.
 */
package com.zendevo.cloudipc.view.subview.alert;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.HumidityAlarmConfig;
import com.daltavia.sdk.TempAlarmConfig;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;

public class AlarmComfortSetActivity extends Activity implements View.OnClickListener {

	private EditText topLimitInput;
	private EditText lowerLimitInput;
	private RelativeLayout comfirmButton;
	private RadioGroup unitGroup;
	
	/**
	 * 0 means Celsius and 1 means Fahrenheit; the radio group listener is the only place in this
	 * class that sets it.
	 */
	private int unit = 0;
	/**
	 * Original temperature linkage, kept so restoreValues can undo a unit change after a failed
	 * send.
	 */
	private int linkage;
	private short alertType;
	private LoadingDialog loadingDialog = null;
	
	//用于保存修改前的值
	private int savedTopLimit = 0;
	/**
	 * Limits and unit as loaded, written back by restoreValues on failure; savedUnit also decides
	 * whether sendConfig must flip the linkage bit.
	 */
	private int savedLowerLimit = 0;
	private int savedUnit = 0;
	
	private ConfigHandler handler;
	
	//----------------活动的生命周期--------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_comfort_set);
		// Falls back to temperature when the extra is absent.
		alertType = getIntent().getShortExtra("alertType", AlertType.TYPE_TEMPERATURE);
		handler = new ConfigHandler(this);
		initViews();
	}
	//----------------UI--------------------------------------------------------------------------
	private void initViews() {
		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		comfirmButton = (RelativeLayout) findViewById(R.id.btn_navigate_rightok);
		comfirmButton.setVisibility(View.VISIBLE);
		comfirmButton.setOnClickListener(this);
		topLimitInput = (EditText) findViewById(R.id.alarm_comfort_top_limit);
		lowerLimitInput = (EditText) findViewById(R.id.alarm_comfort_lower_limit);
		unitGroup = (RadioGroup) findViewById(R.id.rg_alarm_comfort_temp_unit);
		// Registered before showValues runs, so the check() calls there also fire this listener
		// and set unit to match the loaded config.
		unitGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (arg1) {
				case R.id.temp_unit_centigrade:
					unit = 0;
					break;
				case R.id.temp_unit_fahrenheit:
					unit = 1;
					break;
				default:
					break;
				}
				
			}
		});
		
		if (alertType == AlertType.TYPE_TEMPERATURE) {
			((TextView) findViewById(R.id.navigate_title)).setText(R.string.temperature_detection_comfortable);
			TempAlarmConfig temp = AppState.cameraConfigs.tempAlarmConfig;
			if (temp != null) {
				// This local shadows the unit field; bit 10 of linkage is read as the displayed
				// unit.
				int unit = CommonUtils.getBit(temp.linkage, 10);
				linkage = temp.linkage;
				showValues(temp.lowerLimit, temp.topLimit, unit);
			}
			
		} else if (alertType == AlertType.TYPE_HUMIDITY) {
			((TextView) findViewById(R.id.navigate_title)).setText(R.string.humidity_detection_comfortable);
			unitGroup.setVisibility(View.GONE);
			findViewById(R.id.alarm_humidity_unit_from).setVisibility(View.VISIBLE);
			findViewById(R.id.alarm_humidity_unit_to).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.alarm_comfort_set_notice)).setText(R.string.humidity_detection_comfortable_notice);
			HumidityAlarmConfig humi = AppState.cameraConfigs.humidityAlarmConfig;
			if (humi != null) {
				// The linkage value only drives the radio group here, which is hidden for
				// humidity; the humidity branch of sendConfig ignores the unit.
				showValues(humi.lowerLimit,humi.topLimit, humi.linkage);
			}
		}
	}
	
	private void showValues(int lowerLimit, int topLimit, int unit) {
		lowerLimitInput.setText("" + lowerLimit);
		topLimitInput.setText("" + topLimit);
		if (unit == 0) {
			unitGroup.check(R.id.temp_unit_centigrade);
		} else {
			unitGroup.check(R.id.temp_unit_fahrenheit);
		}
		//保存原始值
		savedTopLimit = topLimit;
		savedLowerLimit = lowerLimit;
		savedUnit = unit;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			//左上角返回按钮
			this.finish();
			break;
			
		case R.id.btn_navigate_rightok:
			//右上角确定按钮
			if (alertType == AlertType.TYPE_TEMPERATURE) {
				// Neither save branch breaks, so control falls into default, which only breaks.
				saveTemperature();
			} else if (alertType == AlertType.TYPE_HUMIDITY) {
				saveHumidity();
			}
		default:
			break;
		}
	}
	
	private void saveTemperature() {
		String topText = topLimitInput.getText().toString().trim();
		String lowerText = lowerLimitInput.getText().toString().trim();
		try {
			// Empty or non-numeric text throws NumberFormatException and shows the illegal-input
			// toast instead of saving.
			int top = Integer.parseInt(topText);
			int lower = Integer.parseInt(lowerText);
			if (unit == 0) {
				// Celsius needs a gap of at least 5, a lower limit of at least 0 and an upper
				// limit of at most 40; for example, 18 to 22 is rejected because 22 - 18 = 4.
				if (top - lower < 5) {
					ToastUtil.showResId(this, R.string.temperature_detection_centigrade_verify);
					return;
				}
				if (lower < 0) {
					ToastUtil.showResId(this, R.string.temperature_detection_centigrade_verify);
					return;
				}
				if (top > 40) {
					ToastUtil.showResId(this, R.string.temperature_detection_centigrade_verify);
					return;
				}
			} else {
				// The Fahrenheit limits are the Celsius ones converted: a 9 degree gap, 32 and 104
				// as the bounds.
				if (top - lower < 9) {
					ToastUtil.showResId(this, R.string.temperature_detection_fahrenheit_verify);
					return;
				}
				if (lower < 32) {
					ToastUtil.showResId(this, R.string.temperature_detection_fahrenheit_verify);
					return;
				}
				if (top > 104) {
					ToastUtil.showResId(this, R.string.temperature_detection_fahrenheit_verify);
					return;
				}
			}
			
			sendConfig(lower, top, unit);
			
		} catch (NumberFormatException e) {
			ToastUtil.showResId(this, R.string.temperature_detection_input_illegal);
		}
		
	}
	
	private void saveHumidity() {
		String topText = topLimitInput.getText().toString().trim();
		String lowerText = lowerLimitInput.getText().toString().trim();
		try {
			int top = Integer.parseInt(topText);
			int lower = Integer.parseInt(lowerText);

			// Humidity needs a gap of at least 5 and limits within 0 to 100; for example, 40 to 44
			// is rejected.
			if (top - lower < 5) {
				ToastUtil.showResId(this, R.string.humidity_detection_comfortable_verify);
				return;
			}
			if (lower < 0) {
				ToastUtil.showResId(this, R.string.humidity_detection_comfortable_verify);
				return ;
			}
			if (top > 100) {
				ToastUtil.showResId(this, R.string.humidity_detection_comfortable_verify);
				return;
			}
			sendConfig(lower, top, unit);
			
		} catch (NumberFormatException e) {
			// Bad humidity input reuses the temperature illegal-input message.
			ToastUtil.showResId(this, R.string.temperature_detection_input_illegal);
		}
		
	}
	//------------发送配置信息---------------------------------------------------------------------------------
	private void sendConfig(final int lowerLimit, final int topLimit, final int unit) {
		if (alertType == AlertType.TYPE_TEMPERATURE) {
			// With no loaded config nothing is sent and no spinner appears, so the confirm tap has
			// no visible effect.
			if (AppState.cameraConfigs.tempAlarmConfig != null) {
				showLoading(R.string.live_video_sava_config);
				// The unit bit is flipped only when the unit differs from the one last loaded or
				// saved; for example, linkage 5 with Celsius becomes 1029 after switching to
				// Fahrenheit.
				if (savedUnit != unit) {
					if (unit == 0) {
						AppState.cameraConfigs.tempAlarmConfig.linkage -= 1024;
					} else {
						AppState.cameraConfigs.tempAlarmConfig.linkage += 1024;
					}
				}
				
				// The shared config object is changed before the send, so other screens see the
				// new limits at once; restoreValues undoes this if the send fails.
				AppState.cameraConfigs.tempAlarmConfig.lowerLimit = lowerLimit;
				AppState.cameraConfigs.tempAlarmConfig.topLimit = topLimit;
	
				AppState.threadPool.submit(new Runnable() {
					
					@Override
					public void run() {
						int result = FosSdkJNI.SetTemperatureAlarmConfig(AppState.currentCamera.getHandle(),
								5000, AppState.cameraConfigs.tempAlarmConfig);
						if (result == 0) {
							// Updated on the worker thread after success so that a second save in
							// the same unit does not add 1024 again.
							savedUnit = AlarmComfortSetActivity.this.unit;
							// 100 reports success and 101 reports failure to ConfigHandler.
							handler.sendEmptyMessage(100);
						} else {
							handler.sendEmptyMessage(101);
						}
					}
				});
			}
		} else if (alertType == AlertType.TYPE_HUMIDITY) {
			if (AppState.cameraConfigs.humidityAlarmConfig != null) {
				showLoading(R.string.live_video_sava_config);
				// No unit handling here: humidity sends only the two limits.
				AppState.cameraConfigs.humidityAlarmConfig.lowerLimit = lowerLimit;
				AppState.cameraConfigs.humidityAlarmConfig.topLimit = topLimit;
				AppState.threadPool.submit(new Runnable() {
					
					@Override
					public void run() {
						int result = FosSdkJNI.SetHumidityAlarmConfig(AppState.currentCamera.getHandle(),
								1500, AppState.cameraConfigs.humidityAlarmConfig);
						if (result == 0) {
							handler.sendEmptyMessage(100);
						} else {
							handler.sendEmptyMessage(101);
						}
					}
				});
			}
		}
	}
	
	/**
	 * Puts the values remembered at load time back into the shared config; for temperature the
	 * linkage, and with it the unit bit, is restored too.
	 */
	private void restoreValues() {
		if (alertType == AlertType.TYPE_TEMPERATURE) {
			AppState.cameraConfigs.tempAlarmConfig.topLimit = savedTopLimit;
			AppState.cameraConfigs.tempAlarmConfig.lowerLimit = savedLowerLimit;
			AppState.cameraConfigs.tempAlarmConfig.linkage = linkage;
		} else if (alertType == AlertType.TYPE_HUMIDITY) {
			AppState.cameraConfigs.humidityAlarmConfig.topLimit = savedTopLimit;
			AppState.cameraConfigs.humidityAlarmConfig.lowerLimit = savedLowerLimit;
		}
	}
	
	//------------显示和隐藏全局加载页面-----------------------------------------------------------------------
    private void showLoading(int message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, false);
        }
        if (loadingDialog != null) {
        	
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                    // The back key is consumed while saving and only repeats the loading message
                    // as a toast, so the dialog cannot be dismissed mid-request.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ToastUtil.showText(AlarmComfortSetActivity.this, loadingDialog.getMessage());
                        return true;
                    }
                    return false;
                }
            });
            loadingDialog.setMessageResId(message);
            loadingDialog.show();
        }
    }
    
    private void hideLoading(int state) {
        if (loadingDialog != null) {
            // Replaces the back-blocking listener with one that consumes no key before the dialog
            // is dismissed or updated.
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                    return false;
                }
            });
            // A state of 0 dismisses the dialog; ConfigHandler always passes 0.
            if (state != 0) {
                loadingDialog.updateState(false, state);
            } else {
                loadingDialog.dismiss();
            }

        }
    }
	
	/**
	 * Created in onCreate with the no-argument Handler constructor, so it runs on the main
	 * thread's looper; the weak reference drops results that arrive after the activity is gone.
	 */
	private static class ConfigHandler extends Handler {
		private WeakReference<AlarmComfortSetActivity> activityRef;
		
		ConfigHandler(AlarmComfortSetActivity activity) {
			activityRef = new WeakReference<AlarmComfortSetActivity>(activity);
		}
		public void handleMessage(Message msg) {
			AlarmComfortSetActivity mActivity = activityRef.get();
			if (mActivity == null) return;
			// The spinner is hidden before any result code is checked, so it closes whether the
			// save succeeded or failed.
			mActivity.hideLoading(0);
			switch (msg.what) {
			case 100:  //设置成功
				ToastUtil.showResId(mActivity, R.string.s_set_all_read_suss);
			
				break;
			case 101:  //设置失败
				ToastUtil.showResId(mActivity, R.string.s_set_all_read_fail);
				// Only a failed send rolls back the shared config; the text fields keep what the
				// user typed.
				mActivity.restoreValues();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
