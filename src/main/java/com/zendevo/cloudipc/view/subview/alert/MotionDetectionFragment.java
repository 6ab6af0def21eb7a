/*
 * Shows and edits a camera's motion or activity detection settings: the on/off switch, the e-mail
 * linkage flag, and labels for sensitivity, trigger interval and schedule. On resume it connects
 * if needed, asks for product info if none is cached, then reads the config for the model type on
 * AppState.threadPool. Amba models use MotionDetectConfig1 and Hisi models use MotionDetectConfig.
 * Worker threads post the SDK return code through postResult to a weakly held handler, whose
 * listener callbacks carry the same type numbers and either fill the views or roll back. The
 * configs are shared through AppState.cameraConfigs, while requestType and alertMode tell the
 * callbacks whether to read or save and which toggle to restore.
 */
package com.zendevo.cloudipc.view.subview.alert;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.MotionDetectConfig;
import com.daltavia.sdk.MotionDetectConfig1;
import com.daltavia.sdk.ProductAllInfo;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.extend.ConnectTask;
import com.zendevo.cloudipc.handler.MessageCallback;
import com.zendevo.cloudipc.handler.MessageListener;
import com.zendevo.cloudipc.handler.SdkMessageHandler;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;

/**
 * 移动侦测
 */
public class MotionDetectionFragment extends BaseFragment implements View.OnClickListener{
    private ToggleButton detectionToggle = null; // 动态侦测开关
    private LinearLayout alertSettingLayout = null; 
    private TextView sensitivityView = null; // 灵敏度显示
    private TextView triggeredIntervalView = null; // 触发间隔
    String[] sensitivityLevels = null; // 灵敏度
    String[] weekNames = null; // 设置周时间
    private TextView scheduleTimeView = null; // 时段设置时间文本框
    private TextView scheduleWeekView = null; // 时段设置星期文本框
    /**
     * Its checked state is read on the worker thread by sendMotionConfig to set or clear the
     * value-2 flag in linkage.
     */
    private ToggleButton sendEmailToggle = null;
    
    // alert setting mode
    private AlertSetType alertMode ;
    /**
     * Holds the detection toggle's checked state from its last click; it becomes isEnable in
     * SET_ALL saves and picks between open and close progress or failure texts.
     */
    private boolean pirEnabled = false;

    /**
     * onResume resets it to 0 and both toggle clicks set it to 1, so a later login or product-info
     * reply continues with a save instead of a read.
     */
    private int requestType = 0; // 0=get config. 1=set config

    // values of the shared config before the latest save, put back if that save fails
    private int savedIsEnable;
    /**
     * Only the Hisi save paths and ensureAlarmEnabled fill this; the Amba failure path does not
     * restore it.
     */
    private int savedMovAlarmEnable;
    private int savedLinkage;

    /**
     * Created lazily by showProgress and reused for every later request.
     */
    private LoadingDialog progressDialog = null;

    /**
     * Callback names carry the numeric types that postResult stores in arg1, e.g. 10085 for the
     * Hisi read and 10236 for the Amba save, with Succ or Fail for the outcome.
     */
    private MessageCallback listener = new MessageCallback() {

        // This and the following 10005 failure callbacks differ only in the text shown; each first
        // resets the camera's connect state.
        @Override
        public void onCode10005Error11(Message msg) {
            AppState.currentCamera.resetConnectState();
            updateProgress(R.string.s_err_login_refused);
        }

        @Override
        public void onCode10005Error4(Message msg) {
            AppState.currentCamera.resetConnectState();
            updateProgress(R.string.bdc_no_permission);
        }

        @Override
        public void onCode10005Error2(Message msg) {
            AppState.currentCamera.resetConnectState();
            updateProgress(R.string.s_err_userorpwd);
        }

        @Override
        public void onCode10005Error3(Message msg) {
            AppState.currentCamera.resetConnectState();
            updateProgress(R.string.s_exceed_max_user);
        }

        @Override
        public void onCode10005ErrorFF00000(Message msg) {
            AppState.currentCamera.resetConnectState();
            updateProgress(R.string.s_login_timeout);
        }

        @Override
        public void onCode10005Error10(Message msg) {
            AppState.currentCamera.resetConnectState();
            updateProgress(R.string.s_camera_outline);
        }

        @Override
        public void onCode10005Fail(Message msg) {
            AppState.currentCamera.resetConnectState();
            updateProgress(R.string.s_login_fail);
        }

        // The model type cannot be chosen without product info, so if none is cached it is
        // requested and onCode10127Succ continues; otherwise requestType picks read or save.
        @Override
        public void onCode10005Succ(Message msg) {
            ProductAllInfo pinfo = AppState.currentCamera.getProductAllInfo();
            if (pinfo == null) {
                CommonUtils.requestProductInfo();
            } else if (requestType == 0) {
                fetchConfig();
            } else {
                sendMotionConfig();
            }
        }

        @Override
        public void onCode10127Succ(Message msg) {
            // A null reply is ignored, leaving the progress dialog as it is.
            ProductAllInfo pinfo = (ProductAllInfo) msg.obj;
            if (pinfo != null) {
                AppState.currentCamera.setProductAllInfo(pinfo);
                if (requestType == 0) {
                    fetchConfig();
                } else {
                    sendMotionConfig();
                }
                
                
                // The title wording follows the PIR flag, the same choice bindViews makes from
                // cached info when the screen opens.
                if (pinfo.isEnablePIRDetect == 1) {
                	((TextView)getActivity().findViewById(R.id.navigate_title)).setText(R.string.activity_detection);
                	((TextView)getActivity().findViewById(R.id.tv_detection)).setText(R.string.enable_activity_detection);
                } else {
                	((TextView)getActivity().findViewById(R.id.navigate_title)).setText(R.string.motion_detection);
                	((TextView)getActivity().findViewById(R.id.tv_detection)).setText(R.string.enable_motion_detection);
                }
            }
        }

        @Override
        public void onCode10085Fail(Message msg) {
            updateProgress(R.string.s_dev_info_mac_is_null);
        }
        
        @Override
        public void onCode10085Succ(Message msg) {
            // Dismisses the dialog, stores the fetched Hisi config as the shared copy that later
            // saves edit, then fills the views.
            updateProgress(0);
            AppState.cameraConfigs.motionDetectConfig = (MotionDetectConfig) msg.obj;
            applyConfig(AppState.cameraConfigs.motionDetectConfig);
        }

        @Override
        public void onCode10235Succ(Message msg) {
            updateProgress(0);
            AppState.cameraConfigs.motionDetectConfig1 = (MotionDetectConfig1) msg.obj;
            applyConfig1(AppState.cameraConfigs.motionDetectConfig1);
        }

        // This type is posted both by toggle saves and by ensureAlarmEnabled; views are refilled
        // only when the last click was the detection toggle, so an e-mail save leaves the screen
        // as it is.
        @Override
        public void onCode10086Succ(Message msg) {
            updateProgress(0);
            AppState.cameraConfigs.motionDetectConfig = (MotionDetectConfig) msg.obj;
            if (alertMode == AlertSetType.SET_ALL) {
				applyConfig(AppState.cameraConfigs.motionDetectConfig);
			}
        }

        @Override
        public void onCode10236Succ(Message msg) {
            updateProgress(0);
            AppState.cameraConfigs.motionDetectConfig1 = (MotionDetectConfig1) msg.obj;
            if (alertMode == AlertSetType.SET_ALL) {
				applyConfig1(AppState.cameraConfigs.motionDetectConfig1);
			}
        }

        @Override
        public void onCode10235Fail(Message msg) {
        	updateProgress(R.string.s_dev_info_mac_is_null);
        }
        
        @Override
        public void onCode10086Fail(Message msg) {
            // Restores the values snapshotted on the worker thread before the change; the other
            // fields written there keep their new values.
            AppState.cameraConfigs.motionDetectConfig.isEnable = savedIsEnable;
            AppState.cameraConfigs.motionDetectConfig.isMovAlarmEnable = savedMovAlarmEnable;
            AppState.cameraConfigs.motionDetectConfig.linkage = savedLinkage;
            // revert the toggle that triggered the failed request
            if (alertMode == AlertSetType.SET_ALL) {
            	// The toggle had already flipped when it was clicked, so inverting its current
            	// state puts it back to what it was before.
            	detectionToggle.setChecked(!detectionToggle.isChecked());
			} else {
				sendEmailToggle.setChecked(!sendEmailToggle.isChecked());
			}
            
            updateProgress(R.string.s_set_all_read_fail);
        }

        @Override
        public void onCode10127Fail(Message msg) {
            // NO-OP
        }

        @Override
        public void onCode10236Fail(Message msg) {
            // Amba configs restore only isEnable and linkage, matching the two fields the Amba
            // save snapshots.
            AppState.cameraConfigs.motionDetectConfig1.isEnable = savedIsEnable;
            AppState.cameraConfigs.motionDetectConfig1.linkage = savedLinkage;
            // revert the toggle that triggered the failed request
        	if (alertMode == AlertSetType.SET_ALL) {
            	detectionToggle.setChecked(!detectionToggle.isChecked());
			} else {
				sendEmailToggle.setChecked(!sendEmailToggle.isChecked());
			}
            
            updateProgress(R.string.s_set_all_read_fail);
        }
    };
    
    /**
     * The handler keeps the fragment through a weak reference and drops messages once that
     * reference is cleared or the fragment is no longer attached.
     */
    private MotionDetectionHandler  handler = new MotionDetectionHandler(listener, this);
	private static class MotionDetectionHandler extends SdkMessageHandler {
		
		// weak reference to the owning fragment
		private WeakReference<MotionDetectionFragment> fragmentRef;
	
		public MotionDetectionHandler(MessageListener listener,
				MotionDetectionFragment ref) {
			super(listener);
			this.fragmentRef = new WeakReference<MotionDetectionFragment>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			MotionDetectionFragment ref = fragmentRef.get();
			// isAdded is false once the fragment is detached, so callbacks that touch
			// getActivity() or the views are skipped then.
			if (ref == null || !ref.isAdded()) {
				return;
			}
			
			super.handleMessage(msg);
		}
	}
    
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.motiondetection, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // bindViews looks views up through getActivity().findViewById, so it runs here rather than
        // in onCreateView.
        bindViews();
	}
    
    @Override
    public void onResume() {
    	super.onResume();
        // Installed before any request in this method is started.
        AppState.mainHandler = handler;
        // Every resume starts with a read, so a save that was waiting for a reconnect is not
        // resumed.
        requestType = 0;
        if (isConnected()) {
            ProductAllInfo pinfo = AppState.currentCamera.getProductAllInfo();
            if (pinfo == null) {
                CommonUtils.requestProductInfo();
            } else {
            	// Product info is already cached, so the read can start directly.
            	fetchConfig();
            }
        } else {
            connectDevice();
        }
        // The root view must be focusable and focused to get key events; back on release opens
        // AlarmSettingFragment, and all other keys and actions return false.
        getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
	            		replaceFragmentFromLeft(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_mycameradetailfragmentactivity, new AlarmSettingFragment());
	            		return true;
					}
				}
				return false;
			}
		});
    }

    /**
     * 获取和绑定控件
     */
	private void bindViews() {
		// The title and switch label use activity wording only when cached product info has
		// isEnablePIRDetect set to 1; missing info falls back to motion wording.
		ProductAllInfo pinfo = AppState.currentCamera.getProductAllInfo();
     	if(pinfo != null && pinfo.isEnablePIRDetect == 1) {
	     		((TextView)getActivity().findViewById(R.id.navigate_title)).setText(R.string.activity_detection);
	     		((TextView)getActivity().findViewById(R.id.tv_detection)).setText(R.string.enable_activity_detection);
     	} else {
     		((TextView)getActivity().findViewById(R.id.navigate_title)).setText(R.string.motion_detection);
     		((TextView)getActivity().findViewById(R.id.tv_detection)).setText(R.string.enable_motion_detection);
     	}
     	
     	// The right navigation button is hidden, so changes are saved when a toggle is clicked
     	// rather than through a confirm button.
     	getActivity().findViewById(R.id.btn_navigate_rightok).setVisibility(View.GONE);
     	getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		
        sensitivityLevels = getActivity().getResources().getStringArray(R.array.sensitivity); // 灵敏度显示
        weekNames = getActivity().getResources().getStringArray(R.array.week);
        detectionToggle = (ToggleButton) getActivity().findViewById(R.id.tb_detection);
        sensitivityView = (TextView) getActivity().findViewById(R.id.tv_sensitivity); // 灵敏度显示
        triggeredIntervalView = (TextView) getActivity().findViewById(R.id.tv_triggered_interval); // 触发间隔
        scheduleTimeView = (TextView) getActivity().findViewById(R.id.tv_schedule_time);
        scheduleWeekView = (TextView) getActivity().findViewById(R.id.tv_schedule_week);
        alertSettingLayout = (LinearLayout) getActivity().findViewById(R.id.ll_alert_setting);
        
        detectionToggle.setOnClickListener(this);
        getActivity().findViewById(R.id.item_sensitivity).setOnClickListener(this);
        getActivity().findViewById(R.id.item_triggered_interval).setOnClickListener(this);
        getActivity().findViewById(R.id.rl_schedule).setOnClickListener(this);
        
        sendEmailToggle = (ToggleButton) getActivity().findViewById(R.id.tb_motion_send_email);
        sendEmailToggle.setOnClickListener(this);
    }

	/**
     * 重连设备
     */
    private void connectDevice() {
        showProgress(R.string.s_conncting);
        // The task is given this fragment's handler, so its outcome comes back as messages to the
        // listener.
        ConnectTask ct = new ConnectTask(AppState.currentCamera, 1, handler);
        ct.start();
    }

   
    
    /**
     * 检查设备连接状态
     */
    private boolean isConnected() {
        // Only a state value of 2 counts as connected; any other value makes callers reconnect
        // first.
        return AppState.currentCamera.getConnectState() == 2;
    }

    /**
     * 发送移动侦测配置信息到设备
     */
    private void sendMotionConfig() {
        // pirEnabled holds the detection toggle state; as 1 or 0 it becomes isEnable in SET_ALL
        // mode.
        int alarm_enable_state = pirEnabled ? 1 : 0;
        // Without product info the model type cannot be chosen, so the close or open failure text
        // is shown at once.
        if (AppState.currentCamera.getProductAllInfo() != null) {
            switch (CommonUtils.getModelType(AppState.currentCamera.getProductAllInfo())) {
                case Amba:
                    // If no Amba config has been read yet, nothing is sent and no progress is
                    // shown.
                    if (AppState.cameraConfigs.motionDetectConfig1 != null) {
                        showProgress(toggleMessageId(false));
                        final int enabled = alarm_enable_state;
                        AppState.threadPool.submit(new Runnable() {
                            @Override
                            public void run() {
                                // Snapshot taken before any change so onCode10236Fail can put
                                // these fields back.
                                savedIsEnable = AppState.cameraConfigs.motionDetectConfig1.isEnable;
                                savedLinkage = AppState.cameraConfigs.motionDetectConfig1.linkage;
                                int srcLinkage = AppState.cameraConfigs.motionDetectConfig1.linkage;
								// 8 and 128 are added only when getBit reports those positions as
								// 0, so each is set once on every save in either mode; e.g. a
								// linkage of 2 reading 0 at both becomes 2 + 8 + 128 = 138.
								if (CommonUtils.getBit(srcLinkage, 3) == 0) {
									srcLinkage += 8;
								}
								if (CommonUtils.getBit(srcLinkage, 7) == 0) {
									srcLinkage += 128;
								}
								
								// SET_ALL changes only isEnable; SET_EMAIL changes only the
								// value-2 flag in linkage.
								if (alertMode == AlertSetType.SET_ALL) {
									AppState.cameraConfigs.motionDetectConfig1.isEnable = enabled;
								} else {
									// Setting uses OR, so an already set flag stays; clearing
									// subtracts 2 only when getBit reports position 1 as set, e.g.
									// 138 becomes 136 while 136 stays 136.
									if (sendEmailToggle.isChecked()) {
										srcLinkage |= 2;
									} else 	if (CommonUtils.getBit(srcLinkage, 1) == 1) {
										srcLinkage -= 2;
									}
								}
								AppState.cameraConfigs.motionDetectConfig1.linkage = srcLinkage;
								
                                // The SDK return code becomes msg.what, and type 10236 sends the
                                // reply to the Amba save callbacks.
                                int ercd = FosSdkJNI.SetMotionDetectConfig1(AppState.currentCamera.getHandle(), 1500, AppState.cameraConfigs.motionDetectConfig1);
                                postResult(ercd, 10236, AppState.cameraConfigs.motionDetectConfig1);
                            }
                        });
                    }
                    break;
                case Hisi:
                    if (AppState.cameraConfigs.motionDetectConfig != null) {
                        showProgress(toggleMessageId(false));
                        final int enabled = alarm_enable_state;
                        AppState.threadPool.submit(new Runnable() {
                            @Override
                            public void run() {
                                // The Hisi snapshot also keeps isMovAlarmEnable, which
                                // onCode10086Fail restores.
                                savedIsEnable = AppState.cameraConfigs.motionDetectConfig.isEnable;
                                savedMovAlarmEnable = AppState.cameraConfigs.motionDetectConfig.isMovAlarmEnable;
                                savedLinkage = AppState.cameraConfigs.motionDetectConfig.linkage;
                                int srcLinkage = AppState.cameraConfigs.motionDetectConfig.linkage;
                                if (CommonUtils.getBit(srcLinkage, 3) == 0) {
									srcLinkage += 8;
								}
								if (CommonUtils.getBit(srcLinkage, 7) == 0) {
									srcLinkage += 128;
								}
								
								// Both fields get the same value; applyConfig on PIR models shows
								// the switch as on only when isEnable is 1 and an alarm flag is 1.
								if (alertMode == AlertSetType.SET_ALL) {
									AppState.cameraConfigs.motionDetectConfig.isEnable = enabled ;
									AppState.cameraConfigs.motionDetectConfig.isMovAlarmEnable = enabled;
								} else {
									if (sendEmailToggle.isChecked()) {
										srcLinkage |= 2;
									} else 	if (CommonUtils.getBit(srcLinkage, 1) == 1) {
										srcLinkage -= 2;
									}
								}
								AppState.cameraConfigs.motionDetectConfig.linkage = srcLinkage;
								// The areas array is replaced with ten entries of 1023 before each
								// Hisi save; ensureAlarmEnabled does the same.
								AppState.cameraConfigs.motionDetectConfig.areas = new int[] { 1023, 1023, 1023, 1023, 1023,
										1023, 1023, 1023, 1023, 1023 };
                                
                                int ercd = FosSdkJNI.SetMotionDetectConfig(AppState.currentCamera.getHandle(), 1500, AppState.cameraConfigs.motionDetectConfig);
                                postResult(ercd, 10086, AppState.cameraConfigs.motionDetectConfig);
                            }
                        });
                    }
                    break;
                // Other model types send nothing and show the open or close failure text.
                default:
                    updateProgress(toggleMessageId(true));
                    break;
            }
        } else {
            updateProgress(toggleMessageId(true));
        }
    }
    
    /**
     * 获取配置信息
     */
    private void fetchConfig() {
        // Returns without showing progress; when info is missing, onCode10127Succ calls this again
        // once the info arrives.
        if (AppState.currentCamera == null || AppState.currentCamera.getProductAllInfo() == null) {
            return;
        }
        ProductAllInfo info = AppState.currentCamera.getProductAllInfo();
        switch (CommonUtils.getModelType(info)) {
            case Amba:
            {
                showProgress(R.string.s_get_dev_info);
                AppState.threadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        // A fresh object is filled by the SDK and becomes the shared copy only in
                        // onCode10235Succ, so a failed read leaves the earlier shared config in
                        // place.
                        MotionDetectConfig1 config = new MotionDetectConfig1();
                        int ercd = FosSdkJNI.GetMotionDetectConfig1(AppState.currentCamera.getHandle(), 1500, config);
                        postResult(ercd, 10235, config);
                    }
                });
                break;
            }

            case Hisi:
            {
                showProgress(R.string.s_get_dev_info);
                AppState.threadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        MotionDetectConfig config = new MotionDetectConfig();
                        int ercd = FosSdkJNI.GetMotionDetectConfig(AppState.currentCamera.getHandle(), 1500, config);
                        postResult(ercd, 10085, config);
                    }
                });
                break;
            }
            // Other model types start no read, so the views keep what the layout or an earlier
            // read set.
            default:
                break;
        }
    }
    
    /**
     * 配置信息绑定UI
     * @param config
     */
    private void applyConfig(MotionDetectConfig config) {
        // Without product info the PIR choice cannot be made, so the views are left unchanged and
        // only a debug line is logged.
        ProductAllInfo pinfo = AppState.currentCamera.getProductAllInfo();
        if (pinfo == null) {
            Logger.debug("MotionDetection", AppState.currentCamera.getDeviceName() + ",productAllInfo is null.");
            return;
        }

        // PIR models count as on only with isEnable 1 and an alarm flag; non-PIR models look at
        // isEnable alone.
        boolean isPir = pinfo.isEnablePIRDetect == 1;
        if(isPir){
            if (config != null) {
                int enabled = config.isEnable;

                if (enabled == 1) {
                	// For 0/1 flags the OR is 1 when either alarm is on; ensureAlarmEnabled then
                	// saves the config with both on if only one was.
                	if ((config.isMovAlarmEnable | config.isPirAlarmEnable) == 1) {
                		ensureAlarmEnabled(config);
                		detectionToggle.setChecked(true);
                		alertSettingLayout.setVisibility(View.VISIBLE);
                		updateSensitivityLabel();
                        triggeredIntervalView.setText(intervalText(config.triggerInterval));
                        // Value 2 in linkage drives the e-mail toggle; sendMotionConfig sets or
                        // clears the same flag.
                        if ((config.linkage & 0x02) == 0x02) {
                        	sendEmailToggle.setChecked(true);
                        } else {
                        	sendEmailToggle.setChecked(false);
                        }
					} else {
						detectionToggle.setChecked(false);
                		alertSettingLayout.setVisibility(View.GONE);
					}
                	
                    // On PIR models the schedule text is filled whenever isEnable is 1, even when
                    // both alarm flags are off and the settings block is hidden.
                    scheduleTimeView.setText(CommonUtils.formatTimeRanges(config.schedules));
            		scheduleWeekView.setText(CommonUtils.joinSelectedNames(config.schedules, getActivity().getResources().getStringArray(R.array.short_week)));
                } else {
                    detectionToggle.setChecked(false);
                    alertSettingLayout.setVisibility(View.GONE);
                }
            }
            
        }else{
            if (config != null) {
                int enabled = config.isEnable;

                if (enabled == 1) {
                	detectionToggle.setChecked(true);
                    alertSettingLayout.setVisibility(View.VISIBLE);
                    updateSensitivityLabel();
                    triggeredIntervalView.setText(intervalText(config.triggerInterval));
                    scheduleTimeView.setText(CommonUtils.formatTimeRanges(config.schedules));
            		scheduleWeekView.setText(CommonUtils.joinSelectedNames(config.schedules, getActivity().getResources().getStringArray(R.array.short_week))); 
            		if ((config.linkage & 0x02) == 0x02) {
                    	sendEmailToggle.setChecked(true);
                    } else {
                    	sendEmailToggle.setChecked(false);
                    }
                } else {
                	detectionToggle.setChecked(false);
                    alertSettingLayout.setVisibility(View.GONE);
                }
            }
        }
    }


    
    /**
     * 触发间隔文本
     * @param intervalValue 触发间隔(秒)
     */
    private String intervalText(int intervalValue){
    	// Maps seconds to minute and second text in 30-second steps from 30 to 240, e.g. 150 gives
    	// "2" + min + "30" + s; any other value is shown as 2 minutes.
    	switch (intervalValue) {
		case 30:
			return "30"+getActivity().getResources().getString(R.string.s);
		case 60:
			return "1"+getActivity().getResources().getString(R.string.min);
		case 90:
			return "1"+getActivity().getResources().getString(R.string.min)+
					"30"+getActivity().getResources().getString(R.string.s);
		case 120:
			return "2"+getActivity().getResources().getString(R.string.min);
		case 150:
			return "2"+getActivity().getResources().getString(R.string.min)+
					"30"+getActivity().getResources().getString(R.string.s);
		case 180:
			return "3"+getActivity().getResources().getString(R.string.min);
		case 210:
			return "3"+getActivity().getResources().getString(R.string.min)+
					"30"+getActivity().getResources().getString(R.string.s);
		case 240:
			return "4"+getActivity().getResources().getString(R.string.min);
		default:
			return "2"+getActivity().getResources().getString(R.string.min);
		}
	}

    /**
     * 配置信息绑定UI
     * @param config
     */
    private void applyConfig1(MotionDetectConfig1 config) {
        // Unlike applyConfig, only isEnable decides the switch here; product info is checked for
        // null and nothing else.
        ProductAllInfo pinfo = AppState.currentCamera.getProductAllInfo();
        if (pinfo == null) {
            Logger.debug("MotionDetection", AppState.currentCamera.getDeviceName() + ",productAllInfo is null.");
            return;
        }
        if (config != null) {
            int enabled = config.isEnable;

            if (enabled == 1) {
                detectionToggle.setChecked(true);
                alertSettingLayout.setVisibility(View.VISIBLE);
                // Reads sensitivity from the shared Amba config, not from the config argument, so
                // the shared copy must be stored before this runs.
                updateSensitivityLabel1();
                triggeredIntervalView.setText(intervalText(config.triggerInterval));
                scheduleTimeView.setText(CommonUtils.formatTimeRanges(config.schedules));
        		scheduleWeekView.setText(CommonUtils.joinSelectedNames(config.schedules, getActivity().getResources().getStringArray(R.array.short_week))); 
        		 if ((config.linkage & 0x02) == 0x02) {
                 	sendEmailToggle.setChecked(true);
                 } else {
                 	sendEmailToggle.setChecked(false);
                 }
            } else {
            	detectionToggle.setChecked(false);
                alertSettingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Enables both motion and PIR alarms when only one of them is enabled.
     */
    private void ensureAlarmEnabled(MotionDetectConfig config) {
        // Called from applyConfig only after the switch state has been read, and it posts a save
        // whose success can refill the views.
        if (config == null) {
			return;
		}
    	
    	if ((config.isMovAlarmEnable | config.isPirAlarmEnable) == 1) {
    		// With 0/1 flags, OR 1 and AND 0 means exactly one alarm is on, e.g. movement 1 and
    		// PIR 0; when both are on nothing is sent.
    		if ((config.isPirAlarmEnable & config.isMovAlarmEnable) == 0) {
    			showProgress(R.string.s_get_dev_info);
                AppState.threadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        // Writes the same snapshot fields that toggle saves use, so a failed 10086
                        // reply restores these values.
                        savedIsEnable = AppState.cameraConfigs.motionDetectConfig.isEnable;
                        savedMovAlarmEnable = AppState.cameraConfigs.motionDetectConfig.isMovAlarmEnable;
                        savedLinkage = AppState.cameraConfigs.motionDetectConfig.linkage;
                        AppState.cameraConfigs.motionDetectConfig.isEnable = 1;
                        AppState.cameraConfigs.motionDetectConfig.isMovAlarmEnable = 1;
                        AppState.cameraConfigs.motionDetectConfig.isPirAlarmEnable = 1;
                        int srcLinkage = AppState.cameraConfigs.motionDetectConfig.linkage;
                        // The 8 and 128 additions apply only when linkage is below 0x88 (136); a
                        // linkage of 136 or more is written unchanged.
                        if (srcLinkage < 0x88) {
                        	if (CommonUtils.getBit(srcLinkage, 3) == 0) {
                				srcLinkage += 8;
                			}
                			if (CommonUtils.getBit(srcLinkage, 7) == 0) {
                				srcLinkage += 128;
                			}
						}
						AppState.cameraConfigs.motionDetectConfig.linkage = srcLinkage;
                        AppState.cameraConfigs.motionDetectConfig.areas = new int[] { 1023, 1023, 1023, 1023, 1023,
                        		1023, 1023, 1023, 1023, 1023 };
                        
                        int ercd = FosSdkJNI.SetMotionDetectConfig(AppState.currentCamera.getHandle(),
                                1500, AppState.cameraConfigs.motionDetectConfig);
                        // Posted as 10086, so success and failure go through the same callbacks as
                        // a Hisi toggle save.
                        postResult(ercd, 10086, AppState.cameraConfigs.motionDetectConfig);
                    }
                });
			} 
    		
    	}
    }
     
    /**
     * what holds the SDK return code, arg1 the message type and obj the config when it is not
     * null; Message.obtain takes a pooled instance.
     */
    private void postResult(int ercd, int msgType, Object obj) {
        Message msg = Message.obtain();
        msg.what = ercd;
        if (obj != null) {
            msg.obj = obj;
        }
        msg.arg1 = msgType;
        handler.sendMessage(msg);
    }
    /**
     * true gives the open or close failure text and false the opening or closing progress text;
     * the variant follows pirEnabled.
     */
    private int toggleMessageId(boolean error) {
        if (error) {
            return pirEnabled ? R.string.open_activity_fail : R.string.close_activity_fail;
        }
        return pirEnabled ? R.string.openning_activity : R.string.closing_activity;
    }
    
    /**
     * The dialog is built once and reused; each call sets a key listener that shows the current
     * message as a toast on back and consumes the key, so the dialog stays up while a request
     * runs.
     */
    private void showProgress(int msgId) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity(), false);
        }
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ToastUtil.showText(getActivity().getApplicationContext(), progressDialog.getMessage());
                    return true;
                }
                return false;
            }
        });
        progressDialog.setMessage(msgId);
        progressDialog.show();
    }

    /**
     * 根据给定的结果码更新视图状态。
     * @param ercd
     */
    private void updateProgress(int ercd) {
        // ercd here is a string resource id or 0, not an SDK code: 0 dismisses the dialog and any
        // other value is shown as a failure result; nothing happens if no dialog was ever shown.
        if (progressDialog != null) {
            // stop intercepting the back key
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });

            if (ercd == 0) {
                progressDialog.dismiss();
            } else {
                // No result is shown while the activity is finishing.
                if (!getActivity().isFinishing()) {
                    progressDialog.showResult(false, ercd);
                }
            }
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
    		replaceFragmentFromLeft(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_mycameradetailfragmentactivity, new AlarmSettingFragment());
			break;
		case R.id.tb_detection: // 动态侦测开关
			// The toggle has already flipped when onClick runs, so isChecked is the requested new
			// state.
			alertMode =  AlertSetType.SET_ALL;
            ToggleButton tb = (ToggleButton) v;
            pirEnabled = tb.isChecked();
            // If a reconnect is needed, this value makes the 10005 or 10127 reply continue with
            // the save.
            requestType = 1;
            if (isConnected()) { // 如果已经连接
                sendMotionConfig(); // 开关设置,肯定是alert_set_all();
            } else {
                connectDevice();
            }
			break;
		case R.id.item_sensitivity: // 灵敏度
			Intent i_sensitivity = new Intent(getActivity(), AlertSensitivityActivity.class);
			// The three setting screens each get TYPE_NONE as alertType.
			i_sensitivity.putExtra("alertType", AlertType.TYPE_NONE);
			getActivity().startActivity(i_sensitivity);
			break;
		case R.id.item_triggered_interval: // 触发间隔
			Intent i_triggeredInterval = new Intent(getActivity(), TriggerIntervalActivity.class);
			i_triggeredInterval.putExtra("alertType", AlertType.TYPE_NONE);
			getActivity().startActivity(i_triggeredInterval);
			break;
		case R.id.rl_schedule: // 时间计划
			Intent i_period = new Intent(getActivity(), AlertCycleActivity.class);
			i_period.putExtra("alertType", AlertType.TYPE_NONE);
			getActivity().startActivity(i_period);
			break;
		case R.id.tb_motion_send_email:
			// pirEnabled keeps its value from the last detection click and only affects the
			// progress and failure texts here.
			alertMode = AlertSetType.SET_EMAIL; // 发送邮件
			 requestType = 1;
			if (isConnected()) { // 如果已经连接
	                sendMotionConfig();
	            } else {
	                connectDevice();
	            }
			break;
		default:
			break;
		}
	}
	
	/**
     * 设置灵敏度提示语的值
     */
    private void updateSensitivityLabel() {
        if (sensitivityView != null) {
            // Reads the shared Hisi config; values 0 to 4 map to labels, with 3 and 4 below low,
            // and any other value leaves the text unchanged.
            switch (AppState.cameraConfigs.motionDetectConfig.sensitivity) {
                case 0:
                    sensitivityView.setText(R.string.low);
                    break;
                case 1:
                	sensitivityView.setText(R.string.medium);
                    break;
                case 2:
                	sensitivityView.setText(R.string.high);
                    break;
                case 3:
                	sensitivityView.setText(R.string.lower);
                    break;
                case 4:
                	sensitivityView.setText(R.string.lowest);
                    break;
            }
        }
    }

    /**
     * 设置灵敏度提示语的值
     */
    private void updateSensitivityLabel1() {
        if (sensitivityView != null) {
        
        // The sensitivity value shown is the one at the first index whose valid flag is 1, or at
        // index 0 if none is; e.g. valid {0,1,1} gives index 1.
        int[] sensitivity = AppState.cameraConfigs.motionDetectConfig1.sensitivity;
        int[] valid = AppState.cameraConfigs.motionDetectConfig1.valid;
        int index = 0;
        for(int i = 0; i < valid.length; i++){
            if(valid[i] == 1){
              index = i;
              break;
            }
        }
        int enabled=sensitivity[index];
        
            switch (enabled) {
                case 0:
                	sensitivityView.setText(R.string.low);
                    break;
                case 1:
                	sensitivityView.setText(R.string.medium);
                    break;
                case 2:
                	sensitivityView.setText(R.string.high);
                    break;
                case 3:
                	sensitivityView.setText(R.string.lower);
                    break;
                case 4:
                	sensitivityView.setText(R.string.lowest);
                    break;
               default :
            	   break;
            }
        }
    }
}
