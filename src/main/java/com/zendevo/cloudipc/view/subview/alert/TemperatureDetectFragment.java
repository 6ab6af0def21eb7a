/*
 * Shows and edits a camera's temperature-detection alarm: a master switch, a comfort range and a
 * schedule, drawn from the cached TempAlarmConfig in AppState. It reuses the noise-detection
 * layout, hiding the sensitivity row and showing a comfort row instead. Each resume fetches the
 * config through FosSdkJNI on the shared thread pool, first connecting when the connect state is
 * neither 2 nor 4, and tapping the switch saves it the same way. Workers post results with
 * sendResult to TemperatureDetectHandler, which hands them to the anonymous MessageCallback for
 * view and dialog updates. requestStep tells the connect success callback whether to fetch or
 * save, and lastState keeps the last confirmed enable value for rollbacks.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.ProductAllInfo;
import com.daltavia.sdk.TempAlarmConfig;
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

public class TemperatureDetectFragment extends BaseFragment implements
    View.OnClickListener {
  private RelativeLayout comfortLayout;
  private TextView limitText;
  private TextView scheduleTimeText, scheduleWeekText;
  private ToggleButton detectSwitch;

  private LinearLayout optionLayout;
  private LoadingDialog loadingDialog = null;

  private TextView comfortText;

  /**
   * Enable value from the last fetch or successful save; static, so it is shared by every
   * instance. Failure paths redraw from it.
   */
  private static int lastState;
  /**
   * At 0 the connect success callback fetches; at 1 it saves. onResume resets it to 0 before
   * connecting, and the switch sets it to 1.
   */
  private int requestStep = 0;
  /**
   * Each 10005 failure callback disconnects the camera, redraws from lastState and shows its own
   * error text.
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
    public void onCode10156Succ(Message msg) {
      hideLoading(0);
      // The fetched object replaces the shared cache that saveConfig edits and sends. If it is
      // null, the dialog is dismissed and the views stay unchanged.
      AppState.cameraConfigs.tempAlarmConfig = (TempAlarmConfig) msg.obj;
      if (AppState.cameraConfigs.tempAlarmConfig != null) {
        lastState = AppState.cameraConfigs.tempAlarmConfig.isEnable;
        updateUi(AppState.cameraConfigs.tempAlarmConfig.isEnable, AppState.cameraConfigs.tempAlarmConfig);
      }
    }

    @Override
    public void onCode10156Fail(Message msg) {
      updateUi(lastState, null);
      hideLoading(R.string.detection_get_config_fail);
    }

    @Override
    public void onCode10157Succ(Message msg) {
      hideLoading(0);
      if (AppState.cameraConfigs.tempAlarmConfig != null) {
        // The cache already holds the values just sent, so its isEnable becomes the new confirmed
        // lastState.
        lastState = AppState.cameraConfigs.tempAlarmConfig.isEnable;
        updateUi(AppState.cameraConfigs.tempAlarmConfig.isEnable, null);
      }
    }

    @Override
    public void onCode10157Fail(Message msg) {
      // Restores the switch and the cached isEnable that failed to save.
      if (AppState.cameraConfigs.tempAlarmConfig != null) {
        AppState.cameraConfigs.tempAlarmConfig.isEnable = lastState;
      }
      updateUi(lastState, null);
      hideLoading(R.string.detection_set_config_fail);
    }
  };
  private TemperatureDetectHandler handler = new TemperatureDetectHandler(
      listener, this);

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initViews();
  }

  /**
   * State 1 checks the switch and shows the options panel; any other value unchecks it and hides
   * the panel. With a config it fills the schedule, week days and a range text such as lowerLimit
   * 18 and topLimit 26 giving "18~26 " plus a unit suffix.
   */
  private void updateUi(int state, TempAlarmConfig config) {
    if (state == 1) {
      detectSwitch.setChecked(true);
      optionLayout.setVisibility(View.VISIBLE);
      if (config != null) {
        scheduleTimeText.setText(CommonUtils.formatTimeRanges(config.schedule));
        scheduleWeekText.setText(CommonUtils.joinSelectedNames(config.schedule,
            getActivity().getResources().getStringArray(R.array.short_week)));
        String suffix;
        // Linkage bit 10 chooses between the two unit suffixes: clear picks the first, set picks
        // the second.
        if (CommonUtils.getBit(config.linkage, 10) == 0) {
          suffix = "\ufffd\ufffdC";
        } else {
          suffix = "\ufffd\ufffdF";
        }
        limitText.setText(config.lowerLimit + "~" + config.topLimit + " " + suffix);
      }
    } else {
      detectSwitch.setChecked(false);
      optionLayout.setVisibility(View.GONE);
    }
  }

  private void initViews() {
    ((TextView) getActivity().findViewById(R.id.navigate_title))
        .setText(R.string.temperature_detection);
    getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);

    optionLayout = (LinearLayout) getActivity().findViewById(R.id.ll_alarm_set_option);

    // The layout is shared with sound detection, so the comfort row is shown, the sensitivity row
    // hidden and the title relabelled.
    comfortLayout = (RelativeLayout) getActivity().findViewById(R.id.alarm_set_option_common);
    comfortLayout.setVisibility(View.VISIBLE);

    (getActivity().findViewById(R.id.alarm_set_option_sensitivity)).setVisibility(View.GONE);
    comfortText = (TextView) getActivity().findViewById(R.id.alarm_set_option_common_text);
    comfortText.setText(R.string.temperature_detection_comfortable);
    ((TextView) getActivity().findViewById(R.id.tv_detection_title)).setText(R.string.temperature_detection);
    detectSwitch = (ToggleButton) getActivity().findViewById(R.id.tb_detection_switch);
    detectSwitch.setOnClickListener(this);

    (getActivity().findViewById(R.id.alarm_set_option_schedule)).setOnClickListener(this);

    scheduleTimeText = (TextView) getActivity().findViewById(R.id.tv_schedule_time);
    scheduleWeekText = (TextView) getActivity().findViewById(R.id.tv_schedule_week);
    limitText = (TextView) getActivity().findViewById(R.id.tv_alarm_common);

    comfortLayout.setOnClickListener(this);

    // Shows the product info's temperature-detect flag before any fetch returns; the null config
    // leaves the text views untouched.
    ProductAllInfo productInfo = AppState.currentCamera.getProductAllInfo();
    if (productInfo != null) {
      updateUi(productInfo.isEnableTemperatureDetect, null);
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
    // Refetches on every resume, including the return from the comfort or schedule activity, so
    // their edits show up here.
    if (isDeviceOnline()) {
      fetchConfig();
    } else {
      requestStep = 0;
      connectDevice();
    }
    // The view needs focus for its key listener to receive back; on release, back swaps in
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

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.btn_navigate_left:
      replaceFragmentFromLeft(getActivity()
          .getSupportFragmentManager().beginTransaction(),
          R.id.ll_mycameradetailfragmentactivity, new AlarmSettingFragment());
      break;
    case R.id.tb_detection_switch:
      // The ToggleButton has already flipped when onClick runs, so saveConfig reads the new value.
      requestStep = 1;
      if (isDeviceOnline()) {
        saveConfig();
      } else {
        connectDevice();
      }
      break;
    case R.id.alarm_set_option_common:
      // The comfort range is edited in a separate activity; the extra tells it which alarm type to
      // edit.
      Intent intent = new Intent(getActivity(), AlarmComfortSetActivity.class);
      intent.putExtra("alertType", AlertType.TYPE_TEMPERATURE);
      getActivity().startActivity(intent);
      break;
    case R.id.alarm_set_option_schedule:
      Intent intent1 = new Intent(getActivity(), AlertCycleActivity.class);
      intent1.putExtra("alertType", AlertType.TYPE_TEMPERATURE);
      getActivity().startActivity(intent1);
      break;
    default:
      break;
    }
  }

  private void connectDevice() {
    showLoading(R.string.s_conncting);
    // Runs on its own thread; its outcome reaches the listener through handler.
    new ConnectTask(AppState.currentCamera, 1, handler).start();
  }

  private boolean isDeviceOnline() {
    int state = AppState.currentCamera.getConnectState();
    // Only connect states 2 and 4 count as usable; any other state sends a request through
    // connectDevice first.
    return state == 2 || state == 4;
  }

  private void fetchConfig() {
    showLoading(R.string.s_get_dev_info);
    // The SDK call fills a fresh TempAlarmConfig on a pool thread. sendResult posts the return
    // code with the GET tag, and the callback side casts msg.obj back to TempAlarmConfig.
    AppState.threadPool.submit(new Runnable() {
      @Override
      public void run() {
        TempAlarmConfig tempAlarmConfig = new TempAlarmConfig();
        int result = FosSdkJNI.GetTemperatureAlarmConfig(
            AppState.currentCamera.getHandle(),
            1500, tempAlarmConfig);
        sendResult(result, TemperatureDetectHandler.GET_TEMPERATURE_CONFIG_INFO_SUCCESS,
            tempAlarmConfig);
      }
    });
  }

  private void saveConfig() {
    showLoading(getDetectionMessage(false));

    // The switch's new value is written into the cache only after the null check, and before
    // sending, so onCode10157Fail can restore it from lastState.
    final int finalStatus = detectSwitch.isChecked() ? 1 : 0;
    if (AppState.cameraConfigs.tempAlarmConfig == null) {
      updateUi(lastState, null);
      hideLoading(R.string.detection_set_config_fail);
      return;
    }
    AppState.cameraConfigs.tempAlarmConfig.isEnable = finalStatus;
    int config = AppState.cameraConfigs.tempAlarmConfig.linkage;
    // bit 7 of the linkage is set before saving
    if (config < 128) {
      if (CommonUtils.getBit(config, 7) == 0) {
        int newConfig = config + 128;
        config = newConfig;
      }
    }
    AppState.cameraConfigs.tempAlarmConfig.linkage = config;
    AppState.threadPool.submit(new Runnable() {
      @Override
      public void run() {
        // Sends the shared cache object itself, so the edits made above are what goes out. The
        // result is posted with the SET tag.
        int result = FosSdkJNI.SetTemperatureAlarmConfig(
            AppState.currentCamera.getHandle(),
            1500, AppState.cameraConfigs.tempAlarmConfig);
        sendResult(result, TemperatureDetectHandler.SET_TEMPERATURE_CONFIG_INFO_SUCCESS,
            AppState.cameraConfigs.tempAlarmConfig);
      }
    });
  }

  /**
   * One dialog is reused. While it shows, back is consumed and only repeats the current message as
   * a toast.
   */
  private void showLoading(int strId) {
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

  /**
   * Restores normal back handling. An id of 0 dismisses the dialog; any other id is shown as a
   * failure result.
   */
  private void hideLoading(int stringId) {
    if (loadingDialog != null) {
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
   * Called from worker threads. what carries the SDK return code and arg1 the request tag, and
   * handler delivers the message on its own thread. A null object leaves obj unset.
   */
  private void sendResult(int resultType, int sendType, Object object) {
    Message msg = Message.obtain();
    msg.what = resultType;
    if (object != null) {
      msg.obj = object;
    }
    msg.arg1 = sendType;
    handler.sendMessage(msg);
  }

  /**
   * The two constants tag requests through arg1. The weak reference keeps queued messages from
   * holding the fragment, and messages for a detached fragment are dropped.
   */
  private static class TemperatureDetectHandler extends SdkMessageHandler {
    public static final int GET_TEMPERATURE_CONFIG_INFO_SUCCESS = 10156;
    public static final int SET_TEMPERATURE_CONFIG_INFO_SUCCESS = 10157;
    private WeakReference<TemperatureDetectFragment> fragmentRef;

    public TemperatureDetectHandler(MessageListener listener, TemperatureDetectFragment fragment) {
      super(listener);
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
      // Messages that arrive after the fragment is no longer reachable or attached are dropped.
      TemperatureDetectFragment fragment = fragmentRef.get();
      if (fragment == null || !fragment.isAdded()) return;

      super.handleMessage(msg);
    }
  }
}
