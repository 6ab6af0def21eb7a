/*
 * Lets the user pick one of five detection sensitivity levels for motion or noise alerts, reads
 * the current level from the shared AppState.cameraConfigs and writes the choice back to the
 * camera. onCreate reads the alert kind from the intent. initViews wires the five rows and marks
 * the current level through loadSensitivity and updateCheckMarks. Each row tap moves the mark and
 * calls setSensitivity, which edits the shared config in place and then sends it from
 * AppState.threadPool. SensitivityHandler gets the result on the main thread and either keeps the
 * new value in sensitivity or rolls the shared config back to it and redraws the marks. The field
 * sensitivity therefore holds the last level the camera accepted and is the value used for
 * rollback.
 */
package com.zendevo.cloudipc.view.subview.alert;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavia.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.task.SetAudioAlarmConfigRunnable;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;

public class AlertSensitivityActivity extends Activity implements View.OnClickListener {
	private RelativeLayout veryLowLayout;
	private ImageView veryLowCheck ;
	private RelativeLayout lowerLayout;
	private ImageView lowerCheck ;
	private RelativeLayout lowLayout ;
	private ImageView lowCheck ;
	private RelativeLayout middleLayout;
	private ImageView middleCheck;
	private RelativeLayout highLayout;
	private ImageView highCheck ;
	/**
	 * Kind of alert being tuned, taken from the "alertType" intent extra. TYPE_NONE selects motion
	 * detection and TYPE_NOISE the audio alarm; for any other value both loading and saving do
	 * nothing.
	 */
	private short alertType;
	/**
	 * Last confirmed level on the 0–4 scale used by onClick. It stays 0 if no config was loaded,
	 * so the low mark is shown in that case.
	 */
	private int sensitivity;
	/**
	 * Receives save results posted from pool threads. It holds the activity weakly, so results
	 * that arrive after the activity is gone are dropped.
	 */
	private SensitivityHandler handler;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initViews because loadSensitivity and setSensitivity branch on it.
		alertType=getIntent().getShortExtra("alertType", AlertType.TYPE_NONE);
		this.setContentView(R.layout.alert_sensitivity_activity);
		handler = new SensitivityHandler(this);
		initViews();
	}
	
	private void initViews(){
		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		findViewById(R.id.im_navigate_right).setVisibility(View.GONE);
		((TextView)findViewById(R.id.navigate_title)).setText(R.string.detection_sensitivity);
		veryLowLayout=(RelativeLayout)findViewById(R.id.rl_sensitivity_very_low);
		veryLowLayout.setOnClickListener(this);
		veryLowCheck=(ImageView)findViewById(R.id.iv_sensitivity_very_low_check);
		lowerLayout=(RelativeLayout)findViewById(R.id.rl_sensitivity_lower);
		lowerLayout.setOnClickListener(this);
		lowerCheck=(ImageView)findViewById(R.id.iv_sensitivity_lower_check);
		lowLayout=(RelativeLayout)findViewById(R.id.rl_sensitivity_low);
		lowLayout.setOnClickListener(this);
		lowCheck=(ImageView)findViewById(R.id.iv_sensitivity_low_check);
		middleLayout=(RelativeLayout)findViewById(R.id.rl_sensitivity_middle);
		middleLayout.setOnClickListener(this);
		middleCheck=(ImageView)findViewById(R.id.iv_sensitivity_middle_check);
		highLayout=(RelativeLayout)findViewById(R.id.rl_sensitivity_high);
		highLayout.setOnClickListener(this);
		highCheck=(ImageView)findViewById(R.id.iv_sensitivity_high_check);
		loadSensitivity();
		updateCheckMarks(sensitivity);
	}

	/**
	 * Copies the camera's current level into sensitivity. The config object is chosen by the chip
	 * family that CommonUtils.getModelType reports for the current model. If no config matches or
	 * none is loaded, the field keeps its previous value.
	 */
	private void loadSensitivity() {
		if (alertType == AlertType.TYPE_NONE) {
			switch (CommonUtils.getModelType(AppState.currentCamera.getModel())) {
			case Amba:
				if (AppState.cameraConfigs.motionDetectConfig1 != null) {
					int[] allSensitivity = AppState.cameraConfigs.motionDetectConfig1.sensitivity;
					int[] allValid =  AppState.cameraConfigs.motionDetectConfig1.valid;
					// use the sensitivity of the first valid entry
					int valid = 0;
					// If no entry in valid equals 1, the index stays 0 and the first sensitivity
					// is used. For example, valid {0,1,1} picks index 1.
					for (int i = 0; i < allValid.length; i++) {
						if (allValid[i] == 1) {
							valid = i;
							break;
						}
					}
					sensitivity = allSensitivity[valid];
				}
				break;
			case Hisi:
				if (AppState.cameraConfigs.motionDetectConfig != null) {
					sensitivity = AppState.cameraConfigs.motionDetectConfig.sensitivity;
				}
				break;
			default:
				break;
			}
		}else {
			if (alertType == AlertType.TYPE_NOISE) {
				if (AppState.cameraConfigs.audioAlarmConfig != null) {
					sensitivity = AppState.cameraConfigs.audioAlarmConfig.sensitivity;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Rows map to stored levels out of on-screen order: low 0, middle 1, high 2, lower 3, very
		// low 4. updateCheckMarks uses the same table, so the two must change together. The marks
		// move before the save result arrives, and the handler moves them back on failure.
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			finish();
			break;
		
		case R.id.rl_sensitivity_high:
			veryLowCheck.setVisibility(View.INVISIBLE);
			lowerCheck.setVisibility(View.INVISIBLE);
			lowCheck.setVisibility(View.INVISIBLE);
			middleCheck.setVisibility(View.INVISIBLE);
			highCheck.setVisibility(View.VISIBLE);
			setSensitivity(2);
			break;
		case R.id.rl_sensitivity_low:
			veryLowCheck.setVisibility(View.INVISIBLE);
			lowerCheck.setVisibility(View.INVISIBLE);
			lowCheck.setVisibility(View.VISIBLE);
			middleCheck.setVisibility(View.INVISIBLE);
			highCheck.setVisibility(View.INVISIBLE);
			setSensitivity(0);
			break;
		case R.id.rl_sensitivity_lower:
			veryLowCheck.setVisibility(View.INVISIBLE);
			lowerCheck.setVisibility(View.VISIBLE);
			lowCheck.setVisibility(View.INVISIBLE);
			middleCheck.setVisibility(View.INVISIBLE);
			highCheck.setVisibility(View.INVISIBLE);
			setSensitivity(3);
			break;
		case R.id.rl_sensitivity_middle:
			veryLowCheck.setVisibility(View.INVISIBLE);
			lowerCheck.setVisibility(View.INVISIBLE);
			lowCheck.setVisibility(View.INVISIBLE);
			middleCheck.setVisibility(View.VISIBLE);
			highCheck.setVisibility(View.INVISIBLE);
			setSensitivity(1);
			break;
		case R.id.rl_sensitivity_very_low:
			veryLowCheck.setVisibility(View.VISIBLE);
			lowerCheck.setVisibility(View.INVISIBLE);
			lowCheck.setVisibility(View.INVISIBLE);
			middleCheck.setVisibility(View.INVISIBLE);
			highCheck.setVisibility(View.INVISIBLE);
			setSensitivity(4);
			break;
		}
	}
	
	/**
	 * Writes s into the shared config object first and then sends that same object. A failed send
	 * therefore leaves the new value in AppState until the handler restores it from sensitivity.
	 * If the config is missing or the model is not handled, the failure toast is shown at once and
	 * the camera is not contacted.
	 */
	private void setSensitivity(final int s) {
		if (alertType == AlertType.TYPE_NONE) {
			switch (CommonUtils.getModelType(AppState.currentCamera.getModel())) {
			case Amba:
				if (AppState.cameraConfigs.motionDetectConfig1 != null) {
					 // All three entries get the same level. The 101 rollback later restores only
					 // the first valid index.
					 AppState.cameraConfigs.motionDetectConfig1.sensitivity = new int[]{ s, s, s };
					AppState.threadPool.submit(new Runnable() {
						@Override
						public void run() {
							// Runs on a pool thread. A result code of 0 is reported as message
							// 100; any other code is reported as 101.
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
					 AppState.cameraConfigs.motionDetectConfig.sensitivity = s;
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
				ToastUtil.showResId(this, R.string.s_set_all_read_fail);
				break;
			}
		}else {
			if (alertType == AlertType.TYPE_NOISE) {
				if (AppState.cameraConfigs.audioAlarmConfig != null) {
					 AppState.cameraConfigs.audioAlarmConfig.sensitivity = s;
					// The audio result is handled by the handler's arg1 == 10077 branch, not by
					// its 100/101 cases.
					AppState.threadPool.submit(new SetAudioAlarmConfigRunnable(AppState.currentCamera.getHandle(), handler, AppState.cameraConfigs.audioAlarmConfig));
				}else {
					ToastUtil.showResId(this, R.string.s_set_all_read_fail);
				}
			}
		}
		
	}
	
	/**
	 * Shows exactly one mark for s in 0..4, using the same table as onClick. Any other value
	 * leaves every mark as it was; for example, s = 7 changes nothing.
	 */
	private void updateCheckMarks(int s){
		if (s == 0) {
			veryLowCheck.setVisibility(View.INVISIBLE);
			lowerCheck.setVisibility(View.INVISIBLE);
			lowCheck.setVisibility(View.VISIBLE);
			middleCheck.setVisibility(View.INVISIBLE);
			highCheck.setVisibility(View.INVISIBLE);
		}else {
			if (s == 1) {
				veryLowCheck.setVisibility(View.INVISIBLE);
				lowerCheck.setVisibility(View.INVISIBLE);
				lowCheck.setVisibility(View.INVISIBLE);
				middleCheck.setVisibility(View.VISIBLE);
				highCheck.setVisibility(View.INVISIBLE);
			}else {
				if (s == 2) {
					veryLowCheck.setVisibility(View.INVISIBLE);
					lowerCheck.setVisibility(View.INVISIBLE);
					lowCheck.setVisibility(View.INVISIBLE);
					middleCheck.setVisibility(View.INVISIBLE);
					highCheck.setVisibility(View.VISIBLE);
				}else {
					if (s == 3) {
						veryLowCheck.setVisibility(View.INVISIBLE);
						lowerCheck.setVisibility(View.VISIBLE);
						lowCheck.setVisibility(View.INVISIBLE);
						middleCheck.setVisibility(View.INVISIBLE);
						highCheck.setVisibility(View.INVISIBLE);
					}else {
						if (s == 4) {
							veryLowCheck.setVisibility(View.VISIBLE);
							lowerCheck.setVisibility(View.INVISIBLE);
							lowCheck.setVisibility(View.INVISIBLE);
							middleCheck.setVisibility(View.INVISIBLE);
							highCheck.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Static and holding a WeakReference, so queued messages do not keep a finished activity
	 * reachable. Messages for an activity that has been collected are ignored.
	 */
	private static class SensitivityHandler extends Handler{
		private WeakReference<AlertSensitivityActivity> activityRef;

		SensitivityHandler(AlertSensitivityActivity activity){
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			AlertSensitivityActivity activity = activityRef.get();
			if(activity==null){
				return;
			}
			switch (msg.what) {
			// Success: the value now in the shared config becomes the new rollback value. The Hisi
			// config is checked before the Amba one.
			case 100:
				if (AppState.cameraConfigs.motionDetectConfig != null) {
					activity.sensitivity = AppState.cameraConfigs.motionDetectConfig.sensitivity;
				}else {
					if (AppState.cameraConfigs.motionDetectConfig1 != null) {
						int[] allSensitivity = AppState.cameraConfigs.motionDetectConfig1.sensitivity;
						int[] allValid = AppState.cameraConfigs.motionDetectConfig1.valid;
						int valid = 0;
						for (int i = 0; i < allValid.length; i++) {
							if (allValid[i] == 1) {
								valid = i;
								break;
							}
						}
						activity.sensitivity = allSensitivity[valid];
					}
				}
				ToastUtil.showResId(activity, R.string.s_set_all_read_suss);
				break;
			// Failure: writes the last confirmed level back into the shared config and redraws the
			// marks so the screen matches it again.
			case 101:
				ToastUtil.showResId(activity, R.string.s_set_all_read_fail);
				if (AppState.cameraConfigs.motionDetectConfig != null) {
					AppState.cameraConfigs.motionDetectConfig.sensitivity = activity.sensitivity;
				}else {
					if (AppState.cameraConfigs.motionDetectConfig1 != null) {
						int[] allSensitivity = AppState.cameraConfigs.motionDetectConfig1.sensitivity;
						int[] allValid = AppState.cameraConfigs.motionDetectConfig1.valid;
						int valid = 0;
						for (int i = 0; i < allValid.length; i++) {
							if (allValid[i] == 1) {
								valid = i;
								break;
							}
						}
						// allSensitivity is the config's own array, so this write already updates
						// it; the reassignment that follows keeps the same reference.
						allSensitivity[valid] = activity.sensitivity;
						AppState.cameraConfigs.motionDetectConfig1.sensitivity = allSensitivity;
					}
				}
				activity.updateCheckMarks(activity.sensitivity);
				ToastUtil.showResId(activity, R.string.s_set_all_read_fail);
				break;
			}

			// result of the audio alarm config update
			if (msg.arg1 == 10077) {
				// Here a what of 0 means success. The switch above only acts on what values of 100
				// and 101, so it leaves such a message alone.
				if (msg.what == 0) {
					ToastUtil.showResId(activity, R.string.s_set_all_read_suss);
					if (AppState.cameraConfigs.audioAlarmConfig != null) {
						activity.sensitivity = AppState.cameraConfigs.audioAlarmConfig.sensitivity;
					}
				}else {
					ToastUtil.showResId(activity, R.string.s_set_all_read_fail);
					if (AppState.cameraConfigs.audioAlarmConfig != null) {
						 AppState.cameraConfigs.audioAlarmConfig.sensitivity = activity.sensitivity;
					}
					activity.updateCheckMarks(activity.sensitivity);
				}
			}
			super.handleMessage(msg);

		}
	}
	
}
