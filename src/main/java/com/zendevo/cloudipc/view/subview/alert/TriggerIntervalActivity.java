/*
 * Lets the user choose how long a motion or IO alarm waits before it can trigger again, from eight
 * fixed values between 30 and 240 seconds, and saves the choice to the camera. initViews reads the
 * current interval from AppState.cameraConfigs, checks the matching radio button and only then
 * attaches the change listener. Each later check parses the button's label into seconds and calls
 * saveInterval. saveInterval stores the old value in interval, writes the new trigger and snap
 * intervals into the shared config and sends it from AppState.threadPool. IntervalHandler then
 * keeps the new value or restores the old one and rechecks its button, with saveOnCheckChange
 * stopping that restore from being sent to the camera as a new choice.
 */
package com.zendevo.cloudipc.view.subview.alert;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltavia.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;

/**
 * 触发间隔
 */
public class TriggerIntervalActivity extends Activity implements View.OnClickListener{

    /**
     * Rollback value. saveInterval sets it to the config's current interval just before
     * overwriting it, and the handler refreshes it on success.
     */
    private int interval;
    /**
     * TYPE_NONE tunes motion detection and TYPE_IO the IO alarm; any other value loads and saves
     * nothing.
     */
    private short alertType;
    private RadioGroup intervalGroup;
    /**
     * Holds the value parsed from the newly checked button. The initial 5 is never sent, because
     * saveInterval only runs from the listener after parseInterval has replaced it.
     */
    private int selectedInterval = 5;
    /**
     * When false, the next check change is treated as made by the code: no save is sent, and the
     * flag is set back to true.
     */
    private boolean saveOnCheckChange = true;
    /**
     * Created at field initialisation, so it exists before any save can be submitted.
     */
    IntervalHandler handler = new IntervalHandler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trigger_interval_activity);
        // Must be read before initViews, which branches on it.
        alertType=getIntent().getShortExtra("alertType", AlertType.TYPE_NONE);
        initViews();
    }

    private void initViews(){
        ((TextView)findViewById(R.id.navigate_title)).setText(R.string.s_triggered_interval);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
        // If no config is found, interval stays 0 and selectRadioButton falls back to the 2 min
        // button.
        if (alertType == AlertType.TYPE_NONE) {
        	switch (CommonUtils.getModelType(AppState.currentCamera.getModel())) {
        	case Amba:
        		if (AppState.cameraConfigs.motionDetectConfig1 != null) {
        			interval = AppState.cameraConfigs.motionDetectConfig1.triggerInterval;
        		}
        		break;
        	case Hisi:
        		if (AppState.cameraConfigs.motionDetectConfig != null) {
        			interval = AppState.cameraConfigs.motionDetectConfig.triggerInterval;
        		}
        		break;
        	}
		}else {
			if (alertType == AlertType.TYPE_IO) {
				if (AppState.cameraConfigs.ioAlarmConfig != null) {
					interval = AppState.cameraConfigs.ioAlarmConfig.triggerInterval;
				}
			}
		}
		// Called before the listener is attached, so showing the stored value does not trigger a
		// save.
		selectRadioButton(interval);
        intervalGroup = (RadioGroup) findViewById(R.id.rg_trigger_interval);
        intervalGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Turns the checked button's label into seconds, so the layout's label text and
                // parseInterval must agree.
                if(saveOnCheckChange){
                    int selectedId = group.getCheckedRadioButtonId();
                    RadioButton rb = (RadioButton) findViewById(selectedId);
                    String text = rb.getText().toString();
                    selectedInterval = parseInterval(text);
                    saveInterval();
                }else{
                    saveOnCheckChange = true;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                finish();
                break;
        }
    }

    /**
     * Copies the current config value into interval before replacing it, which gives the handler a
     * value to restore on failure. A missing config shows the failure toast without contacting the
     * camera; a model that is neither Amba nor Hisi does nothing.
     */
    private void saveInterval(){
		if (alertType == AlertType.TYPE_NONE) {
	        switch (CommonUtils.getModelType(AppState.currentCamera.getModel())) {
			case Amba:
				if (AppState.cameraConfigs.motionDetectConfig1 != null) {
					 interval = AppState.cameraConfigs.motionDetectConfig1.triggerInterval;
				        AppState.cameraConfigs.motionDetectConfig1.triggerInterval = selectedInterval;
				        // The snap interval is derived from the trigger interval; for example, a
				        // 90-second trigger gives 15.
				        AppState.cameraConfigs.motionDetectConfig1.snapInterval = snapIntervalFor(selectedInterval);
				        AppState.threadPool.submit(new Runnable() {
							@Override
							public void run() {
								// Runs on a pool thread. A result code of 0 is posted as 100 and
								// any other code as 101.
								int resultCode = FosSdkJNI.SetMotionDetectConfig1(AppState.currentCamera.getHandle(), 5000, AppState.cameraConfigs.motionDetectConfig1);
								if (resultCode == 0) {
									handler.sendEmptyMessage(100);
								}else {
									handler.sendEmptyMessage(101);
								}
							}
						});
				}else {
					ToastUtil.showResId(this, R.string.s_set_all_read_fail);
				}
		        break;
			case Hisi:
				if (AppState.cameraConfigs.motionDetectConfig != null) {
					interval = AppState.cameraConfigs.motionDetectConfig.triggerInterval;
			        AppState.cameraConfigs.motionDetectConfig.triggerInterval = selectedInterval;
			        AppState.cameraConfigs.motionDetectConfig.snapInterval = snapIntervalFor(selectedInterval);
			        AppState.threadPool.submit(new Runnable() {
						@Override
						public void run() {
							int resultCode = FosSdkJNI.SetMotionDetectConfig(AppState.currentCamera.getHandle(), 5000, AppState.cameraConfigs.motionDetectConfig);
							if (resultCode == 0) {
								handler.sendEmptyMessage(100);
							}else {
								handler.sendEmptyMessage(101);
							}
						}
					});
				}else {
					ToastUtil.showResId(this, R.string.s_set_all_read_fail);
				}
		        break;
			default:
				break;
			}
		}else {
			if (alertType == AlertType.TYPE_IO) {
				if (AppState.cameraConfigs.ioAlarmConfig != null) {
					interval = AppState.cameraConfigs.ioAlarmConfig.triggerInterval;
			        AppState.cameraConfigs.ioAlarmConfig.triggerInterval = selectedInterval;
			        AppState.cameraConfigs.ioAlarmConfig.snapInterval = snapIntervalFor(selectedInterval);
			        AppState.threadPool.submit(new Runnable() {
						@Override
						public void run() {
							// The IO call takes the config before the numeric argument, the
							// reverse of the motion calls. Its result is mapped to 100 or 101 in
							// the same way.
							int resultCode = FosSdkJNI.SetIOAlarmConfig(AppState.currentCamera.getHandle(), AppState.cameraConfigs.ioAlarmConfig, 5000);
							if (resultCode == 0) {
								handler.sendEmptyMessage(100);
							}else {
								handler.sendEmptyMessage(101);
							}
						}
					});
				}else {
					ToastUtil.showResId(this, R.string.s_set_all_read_fail);
				}
			}
		}
    }

    /**
     * Maps seconds to a button. Any value outside the eight listed, such as 0 or 45, checks the 2
     * min button.
     */
    private void selectRadioButton(int interval) {
        switch (interval) {
            case 30:
                RadioButton rb0 = (RadioButton) findViewById(R.id.rb_secs_30s);
                rb0.setChecked(true);
                break;
            case 60:
                RadioButton rb1 = (RadioButton) findViewById(R.id.rb_secs_1min);
                rb1.setChecked(true);
                break;
            case 90:
                RadioButton rb2 = (RadioButton) findViewById(R.id.rb_secs_1min30s);
                rb2.setChecked(true);
                break;
            case 120:
                RadioButton rb3 = (RadioButton) findViewById(R.id.rb_secs_2min);
                rb3.setChecked(true);
                break;
            case 150:
                RadioButton rb4 = (RadioButton) findViewById(R.id.rb_secs_2min30s);
                rb4.setChecked(true);
                break;
            case 180:
                RadioButton rb5 = (RadioButton) findViewById(R.id.rb_secs_3min);
                rb5.setChecked(true);
                break;
            case 210:
                RadioButton rb6 = (RadioButton) findViewById(R.id.rb_secs_3min30s);
                rb6.setChecked(true);
                break;
            case 240:
                RadioButton rb7 = (RadioButton) findViewById(R.id.rb_secs_4min);
                rb7.setChecked(true);
                break;
            default:
                RadioButton rb8 = (RadioButton) findViewById(R.id.rb_secs_2min);
                rb8.setChecked(true);
                break;
        }
    }

    /**
     * Rebuilds each label from a number plus the min and s string resources and compares it
     * exactly; for example, "1" + min + "30" + s gives 90. A label that matches none of them
     * returns 120.
     */
    private int parseInterval(String intervalStr) {
        if (intervalStr.equals("30" + getResources().getString(R.string.s))) {
            return 30;
        } else if (intervalStr.equals("1" + getResources().getString(R.string.min))) {
            return 60;
        } else if (intervalStr.equals("1" + getResources().getString(R.string.min) + "30" + getResources().getString(R.string.s))) {
            return 90;
        } else if (intervalStr.equals("2" + getResources().getString(R.string.min))) {
            return 120;
        } else if (intervalStr.equals("2" + getResources().getString(R.string.min) + "30" + getResources().getString(R.string.s))) {
            return 150;
        } else if (intervalStr.equals("3" + getResources().getString(R.string.min))) {
            return 180;
        } else if (intervalStr.equals("3" + getResources().getString(R.string.min) + "30" + getResources().getString(R.string.s))) {
            return 210;
        } else if (intervalStr.equals("4" + getResources().getString(R.string.min))) {
            return 240;
        }
        return 120;
    }

    /**
     * Each listed trigger interval maps to one sixth of itself; for example, 150 gives 25. Any
     * other value gives 20, the same as for 120.
     */
    private int snapIntervalFor(int triggerInterval) {
    	switch (triggerInterval) {
		case 30:
			return 5;
		case 60:
			return 10;
		case 90:
			return 15;
		case 120:
			return 20;
		case 150:
			return 25;
		case 180:
			return 30;
		case 210:
			return 35;
		case 240:
			return 40;
		default:
			return 20;
		}
    }

    /**
     * Holds the activity weakly and drops messages once it is gone. Message 100 means the camera
     * accepted the config and 101 means it did not.
     */
    private static class IntervalHandler extends Handler{
        private WeakReference<TriggerIntervalActivity> activityRef;

        IntervalHandler(TriggerIntervalActivity activity){
            activityRef = new WeakReference<TriggerIntervalActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
                TriggerIntervalActivity activity = activityRef.get();
                if(activity == null){return;}
                switch (msg.what) {
                    case 100:
                    	// On success, interval takes the value now in the config, so a later
                    	// failure rolls back to it. The Hisi config is checked before the Amba
                    	// one.
                    	if (activity.alertType == AlertType.TYPE_NONE) {
                    		if (AppState.cameraConfigs.motionDetectConfig != null) {
                    			activity.interval = AppState.cameraConfigs.motionDetectConfig.triggerInterval;
                    		}else {
                    			if (AppState.cameraConfigs.motionDetectConfig1 != null) {
                    				activity.interval = AppState.cameraConfigs.motionDetectConfig1.triggerInterval;
                    			}
                    		}
						}else {
							if (activity.alertType == AlertType.TYPE_IO) {
								if (AppState.cameraConfigs.ioAlarmConfig != null) {
									activity.interval = AppState.cameraConfigs.ioAlarmConfig.triggerInterval;
								}
							}
						}
                        ToastUtil.showResId(activity, R.string.s_set_all_read_suss);
                        break;
                    case 101:
                    	// Cleared before selectRadioButton so the check change it causes is not
                    	// saved again. It is set back to true afterwards in case no change event
                    	// fires.
                    	activity.saveOnCheckChange = false;
                    	if (activity.alertType == AlertType.TYPE_NONE) {
                    		if (AppState.cameraConfigs.motionDetectConfig != null) {
                    			AppState.cameraConfigs.motionDetectConfig.triggerInterval = activity.interval;
                    		}else {
                    			if (AppState.cameraConfigs.motionDetectConfig1 != null) {
                    				AppState.cameraConfigs.motionDetectConfig1.triggerInterval = activity.interval;
                    			}
                    		}
						}else {
							if (activity.alertType == AlertType.TYPE_IO) {
								if (AppState.cameraConfigs.ioAlarmConfig != null) {
									AppState.cameraConfigs.ioAlarmConfig.triggerInterval = activity.interval;
								}
							}
						}
                        activity.selectRadioButton(activity.interval);
                        activity.saveOnCheckChange = true;
                        ToastUtil.showResId(activity, R.string.s_set_all_read_fail);
                        break;
                }
            super.handleMessage(msg);

        }
    }

}
