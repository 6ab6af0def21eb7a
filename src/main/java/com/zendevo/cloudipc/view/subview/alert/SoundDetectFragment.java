/*
 * Shows and edits a camera's sound-detection alarm: a master switch, an email switch, and a
 * schedule and sensitivity summary drawn from the cached AudioAlarmConfig in AppState. Each resume
 * fetches the config, first connecting when the camera's connect state is neither 2 nor 4, and
 * tapping a switch saves the config the same way. Connect, fetch and save run off the UI thread
 * and report back through SoundDetectHandler to the anonymous MessageCallback, which updates the
 * views and the loading dialog. requestStep and pendingAction must be set before a connect starts,
 * because the connect success callback reads them to choose between fetch and save. lastState
 * keeps the last enable value confirmed by the device and is used to restore the switch after
 * failures.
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

import com.daltavia.sdk.ProductAllInfo;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.extend.ConnectTask;
import com.zendevo.cloudipc.handler.MessageCallback;
import com.zendevo.cloudipc.handler.MessageListener;
import com.zendevo.cloudipc.handler.SdkMessageHandler;
import com.zendevo.cloudipc.model.AudioAlarmConfig;
import com.zendevo.cloudipc.task.AudioAlarmConfigTask;
import com.zendevo.cloudipc.task.SetAudioAlarmConfigRunnable;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;

public class SoundDetectFragment extends BaseFragment implements View.OnClickListener {
  private TextView scheduleTimeText, scheduleWeekText, sensitivityText;
  private ToggleButton detectSwitch, emailSwitch;

  private LinearLayout optionLayout;
  private LoadingDialog loadingDialog = null;

  /**
   * Enable value from the last fetch or successful save. Being static, it is shared by every
   * instance and outlives a recreated fragment. Failure paths pass it to updateUi so the switch
   * shows the device's state rather than the value just tapped.
   */
  private static int lastState;

  /**
   * Records what to do once a connect finishes: 0 fetches the config, any other value saves it.
   * loadState resets it to 0, and the detection and email switches set it to 1.
   */
  private int requestStep = 0;
  /**
   * Chooses what the next save changes: SET_ALL writes the detection switch into isEnable, while
   * SET_EMAIL edits linkage bit 1 instead. onCode10077Fail also reads it to decide whether to roll
   * the switch back.
   */
  private AlertSetType pendingAction;
  /**
   * Each 10005 failure callback below disconnects the camera, redraws from lastState and turns the
   * loading dialog into its own error text; the success callbacks store results in
   * AppState.cameraConfigs.
   */
  private MessageCallback listener = new MessageCallback() {
    @Override
    public void onCode10005Succ(Message msg) {
      if (requestStep == 0) {
        fetchConfig();
      }
      else {
        saveConfig();
      }
    }

    @Override
    public void onCode10005Error2(Message msg) {
      AppState.currentCamera.disconnect();
      // A null config only toggles the switch and the options panel, so the schedule, sensitivity
      // and email views keep whatever they last showed.
      updateUi(lastState, null);
      hideLoading(R.string.s_err_userorpwd);
    }

    @Override
    public void onCode10005Error3(Message msg) {
      AppState.currentCamera.disconnect();
      updateUi(lastState, null);
      hideLoading(R.string.s_exceed_max_user);
    }

    @Override
    public void onCode10005Error4(Message msg) {
      AppState.currentCamera.disconnect();
      updateUi(lastState, null);
      hideLoading(R.string.s_login_fail);
    }

    @Override
    public void onCode10005Error10(Message msg) {
      AppState.currentCamera.disconnect();
      updateUi(lastState, null);
      hideLoading(R.string.s_login_fail);
    }

    @Override
    public void onCode10005Error11(Message msg) {
      AppState.currentCamera.disconnect();
      updateUi(lastState, null);
      hideLoading(R.string.s_login_fail);
    }

    @Override
    public void onCode10005ErrorFF00000(Message msg) {
      AppState.currentCamera.disconnect();
      updateUi(lastState, null);
      hideLoading(R.string.s_login_timeout);
    }

    @Override
    public void onCode10005Fail(Message msg) {
      AppState.currentCamera.disconnect();
      updateUi(lastState, null);
      hideLoading(R.string.s_login_fail);
    }

    @Override
    public void onCode10076Succ(Message msg) {
      hideLoading(0);
      // The fetched object replaces the shared cache that saveConfig later edits and sends. If it
      // is null, the dialog is still dismissed but the views and lastState stay as they were.
      AppState.cameraConfigs.audioAlarmConfig = (AudioAlarmConfig) msg.obj;
      if (AppState.cameraConfigs.audioAlarmConfig != null) {
        lastState = AppState.cameraConfigs.audioAlarmConfig.isEnable;
        updateUi(AppState.cameraConfigs.audioAlarmConfig.isEnable, AppState.cameraConfigs.audioAlarmConfig);
      }
    }

    @Override
    public void onCode10076Fail(Message msg) {
      updateUi(lastState, null);
      hideLoading(R.string.detection_get_config_fail);
    }

    @Override
    public void onCode10077Succ(Message msg) {
      hideLoading(0);
      // The cache already holds the values just sent, so its isEnable becomes the new confirmed
      // lastState.
      if (AppState.cameraConfigs.audioAlarmConfig != null) {
        lastState = AppState.cameraConfigs.audioAlarmConfig.isEnable;
        updateUi(AppState.cameraConfigs.audioAlarmConfig.isEnable, null);
      }
    }

    @Override
    public void onCode10077Fail(Message msg) {
      // Passing true picks the open or close failure text from the switch's current, already
      // toggled, state. Only a SET_ALL failure restores isEnable and the switch; a SET_EMAIL
      // failure only shows the message.
      hideLoading(getDetectionMessage(true));
      if (pendingAction == AlertSetType.SET_ALL) {
        if (AppState.cameraConfigs.audioAlarmConfig != null) {
          AppState.cameraConfigs.audioAlarmConfig.isEnable = lastState;
        }
        updateUi(lastState, null);
      }
    }
  };
  /**
   * Built in a field initializer with this fragment, so it exists before any connect, fetch or
   * save can use it.
   */
  private SoundDetectHandler handler = new SoundDetectHandler(listener, this);

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs after onCreateView, so the inflated layout is attached and findViewById on the activity
    // can reach its views.
    initViews();
  }

  private void initViews() {
    ((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.sound_detection);

    getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);

    optionLayout = (LinearLayout) getActivity().findViewById(R.id.ll_alarm_set_option);
    detectSwitch = (ToggleButton) getActivity().findViewById(R.id.tb_detection_switch);
    detectSwitch.setOnClickListener(this);
    emailSwitch =  (ToggleButton) getActivity().findViewById(R.id.tb_noise_send_email);
    emailSwitch.setOnClickListener(this);

    if (AppState.currentCamera != null) {
      ProductAllInfo productInfo = AppState.currentCamera.getProductAllInfo();
      if (productInfo != null) {
        // Shows the product info's audio-detect flag at once, before any fetch returns. It works
        // before the text views below are assigned because a null config never touches them.
        updateUi(productInfo.isEnableAudioDetect, null);
      }
    }

    getActivity().findViewById(R.id.alarm_set_option_schedule).setOnClickListener(this);
    getActivity().findViewById(R.id.alarm_set_option_sensitivity).setOnClickListener(this);

    scheduleTimeText = (TextView) getActivity().findViewById(R.id.tv_schedule_time);
    scheduleWeekText = (TextView) getActivity().findViewById(R.id.tv_schedule_week);
    sensitivityText = (TextView) getActivity().findViewById(R.id.tv_alarm_sensitivity);
  }

  /**
   * State 1 checks the switch and shows the options panel; any other value unchecks it and hides
   * the panel. With a config it also fills the schedule, week days, sensitivity and email switch.
   * Example: linkage 138 gives 138 & 2 = 2, so email is checked; linkage 136 gives 0, so it is
   * unchecked.
   */
  private void updateUi(int state, AudioAlarmConfig config) {
    //if is opened
    if (state == 1) {
      detectSwitch.setChecked(true);
      optionLayout.setVisibility(View.VISIBLE);
      if (config != null) {
        scheduleTimeText.setText(CommonUtils.formatTimeRanges(config.schedules));
        scheduleWeekText.setText(CommonUtils.joinSelectedNames(config.schedules,
            getActivity().getResources().getStringArray(R.array.short_week)));
        updateSensitivity(config.sensitivity);
        if ((config.linkage & 2) == 2) {
          emailSwitch.setChecked(true);
        } else {
          emailSwitch.setChecked(false);
        }
      }
    } else {
      detectSwitch.setChecked(false);
      optionLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Maps sensitivity 0 to low, 1 to medium, 2 to high, 3 to lower and 4 to lowest. Any other value
   * leaves the text unchanged, and the method returns early if the text view is not yet assigned.
   */
  private void updateSensitivity(int sensitivity) {
    if (sensitivityText == null) {
      return;
    }
    switch (sensitivity) {
    case 4:
      sensitivityText.setText(R.string.lowest);
      break;
    case 3:
      sensitivityText.setText(R.string.lower);
      break;
    case 2:
      sensitivityText.setText(R.string.high);
      break;
    case 1:
      sensitivityText.setText(R.string.medium);
      break;
    case 0:
      sensitivityText.setText(R.string.low);
      break;
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.noisedetect, container, false);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refetches on every resume, including the return from the schedule or sensitivity activity,
    // so their edits show up here.
    loadState();
    // The view needs focus for its key listener to receive the back key; on release, back swaps in
    // AlarmSettingFragment and consumes the event.
    getView().setFocusableInTouchMode(true);
    getView().requestFocus();
    getView().setOnKeyListener(new View.OnKeyListener() {

      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP
            && keyCode == KeyEvent.KEYCODE_BACK) {
          replaceFragmentFromLeft(getActivity()
              .getSupportFragmentManager().beginTransaction(),
              R.id.ll_mycameradetailfragmentactivity, new AlarmSettingFragment());
          return true;
        }
        return false;
      }
    });
  }

  private void loadState() {
    if (isDeviceOnline()) {
      fetchConfig();
    } else {
      // Resetting to 0 makes the connect success callback fetch rather than repeat an earlier
      // save.
      requestStep = 0;
      connectDevice();
    }
  }

  private void connectDevice() {
    showLoading(R.string.s_conncting);
    // Runs on its own thread; its outcome reaches the listener through handler.
    new ConnectTask(AppState.currentCamera, 1, handler).start();
  }

  private boolean isDeviceOnline() {
    int state =  AppState.currentCamera.getConnectState();
    // Only connect states 2 and 4 count as usable; any other state sends a request through
    // connectDevice first.
    return state == 2 || state == 4;
  }

  private void fetchConfig() {
    showLoading(R.string.s_get_dev_info);
    // The task runs on the shared pool and posts its result to handler, ending in onCode10076Succ
    // or onCode10076Fail.
    AppState.threadPool.submit(new AudioAlarmConfigTask(
        AppState.currentCamera.getHandle(), handler));
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.btn_navigate_left:
      replaceFragmentFromLeft(getActivity().getSupportFragmentManager()
          .beginTransaction(), R.id.ll_mycameradetailfragmentactivity, new AlarmSettingFragment());
      break;
    case R.id.tb_detection_switch:
      // A ToggleButton flips its checked state before onClick runs, so saveConfig reads the value
      // the user just chose.
      pendingAction = AlertSetType.SET_ALL;
      requestStep = 1;
      if (isDeviceOnline()) {
        saveConfig();
      } else {
        connectDevice();
      }
      break;
    case R.id.tb_noise_send_email:
      pendingAction = AlertSetType.SET_EMAIL;
      requestStep = 1;
      if (isDeviceOnline()) {
        saveConfig();
      } else {
        connectDevice();
      }
      break;
    case R.id.alarm_set_option_schedule:
      // Schedule and sensitivity are edited in separate activities; the extra tells them which
      // alarm type to edit.
      Intent intent = new Intent(getActivity(), AlertCycleActivity.class);
      intent.putExtra("alertType", AlertType.TYPE_NOISE);
      getActivity().startActivity(intent);
      break;
    case R.id.alarm_set_option_sensitivity:
      Intent intent1 = new Intent(getActivity(), AlertSensitivityActivity.class);
      intent1.putExtra("alertType", AlertType.TYPE_NOISE);
      getActivity().startActivity(intent1);
      break;
    default:
      break;
    }
  }

  private void showLoading(int strId) {
    // One dialog is reused across calls. While it shows, back is consumed and only repeats the
    // current message as a toast, so a request cannot be dismissed early.
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(getActivity(), false);
    }
    loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          ToastUtil.showText(getActivity().getApplicationContext(), loadingDialog.getMessage());
          return true;
        }
        return false;
      }
    });
    loadingDialog.setMessage(strId);
    loadingDialog.show();
  }

  private void hideLoading(int stringId) {
    if (loadingDialog != null) {
      // Replaces the back-blocking key listener so back can close the result view. An id of 0
      // dismisses the dialog; any other id is shown as a failure result.
      loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          return false;
        }
      });
      if (stringId == 0) {
        loadingDialog.dismiss();
      } else {
        loadingDialog.showResult(false, stringId);
      }
    }
  }

  private void saveConfig() {
    // The progress dialog appears before the null check, so the null path turns it straight into
    // the failure text.
    showLoading(getDetectionMessage(false));
    if (AppState.cameraConfigs.audioAlarmConfig == null) {
      updateUi(lastState, null);
      hideLoading(R.string.detection_get_config_fail);
      return;
    }

    // Bits 3 and 7 are added only when clear, so the adds never carry into other bits. Example:
    // linkage 2 gets bit 3 to become 10, then bit 7 to become 138.
    int finalStatus = detectSwitch.isChecked() ? 1 : 0;
    int config = AppState.cameraConfigs.audioAlarmConfig.linkage;
    // bits 3 and 7 of the linkage are always set before saving
    if (CommonUtils.getBit(config, 3) == 0) {
      config = config + 8;
    }
    if (CommonUtils.getBit(config, 7) == 0) {
      config = config + 128;
    }

    // SET_ALL changes only isEnable and leaves bit 1 alone; the email path leaves isEnable as
    // cached. Example: unchecking email with linkage 138 gives 136, and checking it again gives
    // 138 | 2 = 138 | 2 = 138 restored from 136.
    if (pendingAction == AlertSetType.SET_ALL) {
      if (AppState.cameraConfigs.audioAlarmConfig != null) {
        AppState.cameraConfigs.audioAlarmConfig.isEnable = finalStatus;
      }
    } else {
      if (emailSwitch.isChecked()) {
        config = config | (1 << 1);
      } else {
        int emailState = CommonUtils.getBit(config, 1);
        if (emailState == 1) {
          config -= 2;
        }
      }
    }
    // The edited linkage is written back to the shared cache, which is the object the runnable
    // sends.
    AppState.cameraConfigs.audioAlarmConfig.linkage = config;

    // The result is reported back through handler, ending in onCode10077Succ or onCode10077Fail.
    AppState.threadPool.submit(new SetAudioAlarmConfigRunnable(AppState.currentCamera.getHandle(), handler,
        AppState.cameraConfigs.audioAlarmConfig));
  }

  /**
   * True gives the failure text and false the progress text, each picked by whether the switch is
   * now checked.
   */
  private int getDetectionMessage(boolean isRequest) {
    if (isRequest) {
      return (detectSwitch.isChecked()) ? R.string.detection_open_fail
                : R.string.detection_close_fail;
    } else {
      return (detectSwitch.isChecked()) ? R.string.detection_openning : R.string
                .detection_closing;
    }
  }

  /**
   * Static and holding only a weak reference, so queued messages do not keep the fragment
   * reachable.
   */
  private static class SoundDetectHandler extends SdkMessageHandler {

    private WeakReference<SoundDetectFragment> fragmentRef;

    public SoundDetectHandler(MessageListener listener, SoundDetectFragment fragment) {
      super(listener);
      fragmentRef = new WeakReference<SoundDetectFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      // Messages that arrive after the fragment is no longer reachable or attached are dropped.
      SoundDetectFragment fragment = fragmentRef.get();
      if (fragment == null || !fragment.isAdded()) return;

      super.handleMessage(msg);
    }

  }
}
