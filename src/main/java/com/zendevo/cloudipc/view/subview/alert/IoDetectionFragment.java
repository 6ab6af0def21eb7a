/*
 * Shows and edits the IO alarm settings of the current camera: the detection switch, the IO-output
 * and email linkage switches, schedule and trigger interval. Blocking SDK reads and writes run on
 * AppState.threadPool and report back through postMessage to ioHandler, which passes them to
 * messageCallback, where the switches are redrawn. The config read last is kept in
 * AppState.cameraConfigs.ioAlarmConfig, and each save edits that shared object in place before
 * sending it. When the camera is not connected, configAction, emailSwitchClicked and
 * pendingSwitchId are set first so that the login-success callback can resume the right load or
 * save.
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
import com.daltavia.sdk.IOAlarmConfig;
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

public class IoDetectionFragment extends BaseFragment implements View.OnClickListener
{
    private LinearLayout alarmOptionsLayout;
    private ToggleButton detectionSwitch;
    private ToggleButton ioOutputSwitch;
    private ToggleButton sendEmailSwitch;
    private RelativeLayout commonOptionLayout;
    private TextView scheduleTimeText;
    private TextView scheduleWeekText;
    private TextView triggerIntervalText;
    /** 登录成功后的操作：0：读取配置，1：保存配置 */
    private int configAction = 0;
    /**
     * Last values confirmed by a read or a save: the isEnable flag, and bit 4 of linkage as 0 or
     * 1. The failure paths redraw the switches from these, so a toggle the camera rejected snaps
     * back.
     */
    private int detectionEnabled = 0;
    private int linkageFlags = 0;
    /** 加载对话框 */
    private LoadingDialog progressDialog = null;
    /** 是否是点击邮件开关 */
    private boolean emailSwitchClicked = false;

    /**
     * 消息处理类
     */
    private static class IoDetectionHandler extends SdkMessageHandler
    {

        /**
         * Weak reference, so pending messages do not keep a closed fragment alive.
         */
        private WeakReference<IoDetectionFragment> fragmentRef;

        /**
         * <构造函数>
         * 
         * @param listener
         *            消息处理回调
         * @param fragment
         *            fragment
         */
        public IoDetectionHandler(MessageListener listener, IoDetectionFragment fragment)
        {
            super(listener);
            fragmentRef = new WeakReference<IoDetectionFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            IoDetectionFragment fragment = fragmentRef.get();
            // Messages that arrive after the fragment is gone or detached are dropped, because the
            // callbacks touch its views.
            if (fragment == null || !fragment.isAdded())
            {
                return;
            }

            super.handleMessage(msg);
        }

    }

    private MessageCallback messageCallback = new MessageCallback() {

        @Override
        public void onCode10073Succ(Message msg)
        {
            updateProgressDialog(0);
            // The 10073 message comes from loadAlarmConfig, which always attaches the
            // IOAlarmConfig it filled.
            AppState.cameraConfigs.ioAlarmConfig = (IOAlarmConfig) msg.obj;

            if (AppState.cameraConfigs.ioAlarmConfig != null)
            {
                detectionEnabled = AppState.cameraConfigs.ioAlarmConfig.isEnable;
                linkageFlags = CommonUtils.getBit(AppState.cameraConfigs.ioAlarmConfig.linkage, 4);
                applyConfig(detectionEnabled, linkageFlags, AppState.cameraConfigs.ioAlarmConfig);
            }

        }

        @Override
        public void onCode10073Fail(Message msg)
        {
            applyConfig(detectionEnabled, linkageFlags, null);
            updateProgressDialog(R.string.detection_get_config_fail);

        }

        @Override
        public void onCode10074Succ(Message msg)
        {
            updateProgressDialog(0);
            if (!emailSwitchClicked && AppState.cameraConfigs.ioAlarmConfig != null)
            {
                detectionEnabled = AppState.cameraConfigs.ioAlarmConfig.isEnable;
                linkageFlags = CommonUtils.getBit(AppState.cameraConfigs.ioAlarmConfig.linkage, 4);
                applyConfig(AppState.cameraConfigs.ioAlarmConfig.isEnable, linkageFlags, null);
            }

        }

        @Override
        public void onCode10074Fail(Message msg)
        {
            if (!emailSwitchClicked)
            {
                AppState.cameraConfigs.ioAlarmConfig.isEnable = detectionEnabled;
                applyConfig(detectionEnabled, linkageFlags, null);
            }
            else
            {
                // The tap had already flipped the email switch, so it is flipped back.
                sendEmailSwitch.setChecked(!sendEmailSwitch.isChecked());
            }
            updateProgressDialog(R.string.detection_set_config_fail);

        }

        @Override
        public void onCode10075Succ(Message msg)
        {
            Logger.error("IODetection", "\ufffd\ufffd\ufffdIO\ufffd\u6faf\ufffd\u0279\ufffd");
        }

        @Override
        public void onCode10075Fail(Message msg)
        {
            Logger.error("IODetection", "\ufffd\ufffd\ufffdIO\ufffd\u6faf\u02a7\ufffd\ufffd");
        }

        @Override
        public void onCode10005Succ(Message msg)
        {
            // Runs whatever configAction was set to before connectDevice: 0 reloads the config,
            // anything else saves the switch that was tapped, the email one or a detection one.
            if (configAction == 0)
            {
                loadAlarmConfig();
            }
            else if (emailSwitchClicked)
            {
                saveEmailConfig();
            }
            else
            {
                saveDetectionConfig();
            }

        }

        @Override
        public void onCode10005Error2(Message msg)
        {
            AppState.currentCamera.logout();
            applyConfig(detectionEnabled, linkageFlags, null);
            updateProgressDialog(R.string.s_err_userorpwd);
        }

        @Override
        public void onCode10005Error3(Message msg)
        {
            AppState.currentCamera.logout();
            applyConfig(detectionEnabled, linkageFlags, null);
            updateProgressDialog(R.string.s_exceed_max_user);

        }

        @Override
        public void onCode10005Error4(Message msg)
        {
            AppState.currentCamera.logout();
            applyConfig(detectionEnabled, linkageFlags, null);
            updateProgressDialog(R.string.s_login_fail);

        }

        @Override
        public void onCode10005Error10(Message msg)
        {
            AppState.currentCamera.logout();
            applyConfig(detectionEnabled, linkageFlags, null);
            updateProgressDialog(R.string.s_login_fail);

        }

        @Override
        public void onCode10005Error11(Message msg)
        {
            AppState.currentCamera.logout();
            applyConfig(detectionEnabled, linkageFlags, null);
            updateProgressDialog(R.string.s_login_fail);

        }

        @Override
        public void onCode10005ErrorFF00000(Message msg)
        {
            AppState.currentCamera.logout();
            applyConfig(detectionEnabled, linkageFlags, null);
            updateProgressDialog(R.string.s_login_timeout);

        }

        @Override
        public void onCode10005Fail(Message msg)
        {
            AppState.currentCamera.logout();
            applyConfig(detectionEnabled, linkageFlags, null);
            updateProgressDialog(R.string.s_login_fail);

        }

    };
    /**
     * Which of the two detection-related switches was tapped last, so that saveDetectionConfig
     * writes only its field. Email taps leave it unchanged.
     */
    private int pendingSwitchId;

    /**
     * Built with this fragment during construction, and used by connectDevice and postMessage.
     */
    private IoDetectionHandler ioHandler = new IoDetectionHandler(messageCallback, this);

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity, so this must run after the activity and this
        // fragment's layout exist.
        initViews();
    }

    private void initViews()
    {

        ((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.io_detection);
        getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);

        alarmOptionsLayout = (LinearLayout) getActivity().findViewById(R.id.ll_alarm_set_option);
        commonOptionLayout = (RelativeLayout) getActivity().findViewById(R.id.alarm_set_option_common);
        // The shared layout is adapted for IO alarms: the common row becomes the trigger interval,
        // sensitivity is hidden and the IO-output row is shown.
        commonOptionLayout.setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.alarm_set_option_sensitivity).setVisibility(View.GONE);
        getActivity().findViewById(R.id.alarm_set_option_io_output).setVisibility(View.VISIBLE);
        ((TextView) getActivity().findViewById(R.id.alarm_set_option_common_text)).setText(R.string.s_triggered_interval);
        ((TextView) getActivity().findViewById(R.id.tv_detection_title)).setText(R.string.io_detection);
        ioOutputSwitch = (ToggleButton) getActivity().findViewById(R.id.tb_io_output_switch);
        detectionSwitch = (ToggleButton) getActivity().findViewById(R.id.tb_detection_switch);
        detectionSwitch.setOnClickListener(this);
        ioOutputSwitch.setOnClickListener(this);

        sendEmailSwitch = (ToggleButton) getActivity().findViewById(R.id.tb_noise_send_email);
        sendEmailSwitch.setOnClickListener(this);

        getActivity().findViewById(R.id.alarm_set_option_schedule).setOnClickListener(this);
        scheduleTimeText = (TextView) getActivity().findViewById(R.id.tv_schedule_time);
        scheduleWeekText = (TextView) getActivity().findViewById(R.id.tv_schedule_week);

        triggerIntervalText = (TextView) getActivity().findViewById(R.id.tv_alarm_common);
        commonOptionLayout.setOnClickListener(this);

        // First draw uses ioAlarmFlag from the product info before the real config arrives.
        // linkageFlags is still 0 here, so IO output shows off until the read succeeds.
        ProductAllInfo allinfo = AppState.currentCamera.getProductAllInfo();
        if (allinfo != null)
        {
            applyConfig(allinfo.ioAlarmFlag, linkageFlags, null);
        }

    }

    /**
     * Draws the switches. An ioAlarmFlag of 1 turns detection on and shows the options, and any
     * other value hides them. The schedule, interval and email views change only when detection is
     * on and a config is passed. The linkageFlags parameter hides the field of the same name.
     */
    private void applyConfig(int ioAlarmFlag, int linkageFlags, IOAlarmConfig config)
    {
        if (1 == ioAlarmFlag)
        {
            detectionSwitch.setChecked(true);
            alarmOptionsLayout.setVisibility(View.VISIBLE);
            if (config != null)
            {
                scheduleTimeText.setText(CommonUtils.formatTimeRanges(config.schedules));
                // Weekday names come from the short_week array, joined for the days selected in
                // the schedules.
                scheduleWeekText.setText(CommonUtils.joinSelectedNames(config.schedules, getActivity().getResources().getStringArray(R.array.short_week)));
                triggerIntervalText.setText(formatInterval(config.triggerInterval));

                // Bit 1 (value 2) drives the email switch. For example, linkage 146 turns it on
                // and 144 turns it off.
                if ((config.linkage & 2) == 2)
                {
                    sendEmailSwitch.setChecked(true);
                }
                else
                {
                    sendEmailSwitch.setChecked(false);
                }
            }

        }
        else
        {
            detectionSwitch.setChecked(false);
            alarmOptionsLayout.setVisibility(View.GONE);
        }

        // Only a value of 1 checks IO output, and any other value unchecks it.
        if (1 == linkageFlags)
        {
            ioOutputSwitch.setChecked(true);
        }
        else
        {
            ioOutputSwitch.setChecked(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Reuses the layout shared with the noise detection screen, which is why initViews hides
        // and relabels rows.
        View view = inflater.inflate(R.layout.noisedetect, container, false);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on every resume, including on return from the schedule and interval screens started
        // in onClick, so the config is read again each time.
        if (isDeviceConnected())
        {
            loadAlarmConfig();

        }
        else
        {
            // 0 tells onCode10005Succ to load the config rather than save once the login succeeds.
            configAction = 0;
            connectDevice();
        }

        // The view must hold focus to receive key events. Back on key release goes to
        // AlarmSettingFragment, like the navigation button.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                {// 表示按返回键
                    replaceFragmentFromLeft(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_mycameradetailfragmentactivity,
                            new AlarmSettingFragment());
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_navigate_left:
                replaceFragmentFromLeft(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_mycameradetailfragmentactivity,
                        new AlarmSettingFragment());
                break;
            case R.id.alarm_set_option_schedule:
            {
                Intent intent = new Intent(getActivity(), AlertCycleActivity.class);
                intent.putExtra("alertType", AlertType.TYPE_IO);
                getActivity().startActivity(intent);
            }
                break;
            case R.id.alarm_set_option_common:
            {
                Intent commonIntent = new Intent(getActivity(), TriggerIntervalActivity.class);
                commonIntent.putExtra("alertType", AlertType.TYPE_IO);
                getActivity().startActivity(commonIntent);
            }
                break;
            // The toggle has already flipped when this fires, so the save reads the new state. The
            // tap is recorded before connecting, so that onCode10005Succ can finish the save after
            // login.
            case R.id.tb_detection_switch:
                pendingSwitchId = R.id.tb_detection_switch;
                configAction = 1;
                emailSwitchClicked = false;
                if (isDeviceConnected())
                {
                    saveDetectionConfig();
                }
                else
                {
                    connectDevice();
                }
                break;
            case R.id.tb_io_output_switch:
                pendingSwitchId = R.id.tb_io_output_switch;
                configAction = 1;
                emailSwitchClicked = false;
                if (isDeviceConnected())
                {
                    saveDetectionConfig();
                }
                else
                {
                    connectDevice();
                }
                break;
            // Email taps do not set pendingSwitchId. emailSwitchClicked routes them to
            // saveEmailConfig instead.
            case R.id.tb_noise_send_email:
                configAction = 1;
                emailSwitchClicked = true;
                if (isDeviceConnected())
                {
                    saveEmailConfig();
                }
                else
                {
                    connectDevice();
                }
                break;
            default:
                break;
        }
    }

    private void connectDevice()
    {
        // The connecting dialog stays up until a callback updates or dismisses it.
        showProgressDialog(R.string.s_conncting);

        ConnectTask task = new ConnectTask(AppState.currentCamera, 1, ioHandler);
        task.start();
    }

    private boolean isDeviceConnected()
    {
        // Only states 2 and 4 count as connected, and any other state leads to connectDevice.
        int linkMode = AppState.currentCamera.getConnectState();
        return ((2 == linkMode) || (4 == linkMode));
    }

    private void loadAlarmConfig()
    {
        // The SDK call blocks, so it runs on the shared pool. The filled config is posted with
        // code 10073 whatever ret is, and onCode10073Succ reads it from msg.obj.
        AppState.threadPool.submit(new Runnable() {
            @Override
            public void run()
            {

                IOAlarmConfig alarmConfig = new IOAlarmConfig();
                int ret = FosSdkJNI.GetIOAlarmConfig(AppState.currentCamera.getHandle(), 1500, alarmConfig);
                postMessage(ret, 10073, alarmConfig);
            }

        });
    }

    /**
     * Sets bit 7 when it is clear, then sets or clears bit 1 to match the email switch. Example:
     * linkage 16 becomes 144, then 146 with the switch on, or stays 144 with it off. Bit 1 is
     * checked before 2 is subtracted, so the value cannot go wrong.
     */
    private void saveEmailConfig()
    {
        showProgressDialog(getStatusTextRes(false));

        if (AppState.cameraConfigs.ioAlarmConfig != null)
        {
            int linkage = AppState.cameraConfigs.ioAlarmConfig.linkage;

            if (CommonUtils.getBit(linkage, 7) == 0)
            {
                linkage = linkage + 128;
            }

            if (sendEmailSwitch.isChecked())
            {
                linkage |= 2;
            }
            else if (1 == CommonUtils.getBit(linkage, 1))
            {
                linkage = linkage - 2;
            }
            // Written back before the task is submitted, so the background thread sends the
            // updated linkage.
            AppState.cameraConfigs.ioAlarmConfig.linkage = linkage;

            AppState.threadPool.submit(new Runnable() {
                @Override
                public void run()
                {
                    int ret = FosSdkJNI.SetIOAlarmConfig(AppState.currentCamera.getHandle(), AppState.cameraConfigs.ioAlarmConfig, 1500);
                    // The shared object itself is attached to the 10074 message.
                    postMessage(ret, 10074, AppState.cameraConfigs.ioAlarmConfig);
                }

            });
        }

    }

    /**
     * Writes only the field of the switch in pendingSwitchId, sets bit 7 if linkage is below 128,
     * then sends the whole config. Example: turning IO output on with linkage 2 gives 18, and then
     * 146.
     */
    private void saveDetectionConfig()
    {
        showProgressDialog(getStatusTextRes(false));
        int detectEnable = 0;
        int linkageEnable = 0;

        if (AppState.cameraConfigs.ioAlarmConfig != null)
        {
            detectEnable = detectionSwitch.isChecked() ? 1 : 0;
            linkageEnable = ioOutputSwitch.isChecked() ? 1 : 0;

            switch (pendingSwitchId)
            {
                case R.id.tb_detection_switch:
                    AppState.cameraConfigs.ioAlarmConfig.isEnable = detectEnable;
                    break;
                case R.id.tb_io_output_switch:
                    // Bit 4 of the shared linkage is the IO-output flag. This guard stops 16
                    // being added or subtracted twice when that bit and the switch already
                    // agree.
                    if (CommonUtils.getBit(AppState.cameraConfigs.ioAlarmConfig.linkage, 4) != linkageEnable)
                    {
                        if (1 == linkageEnable)
                        {
                            // Adding and subtracting 16 is correct only because the guard above
                            // confirmed that bit 4 differs from the switch.
                            AppState.cameraConfigs.ioAlarmConfig.linkage = AppState.cameraConfigs.ioAlarmConfig.linkage + 16;
                        }
                        else
                        {
                            AppState.cameraConfigs.ioAlarmConfig.linkage = AppState.cameraConfigs.ioAlarmConfig.linkage - 16;

                            // Turning IO output off also submits a separate clear request, which
                            // posts code 10075. It and the save below are two pool tasks, so their
                            // order depends on the pool.
                            AppState.threadPool.submit(new Runnable() {
                                @Override
                                public void run()
                                {
                                    int ret = FosSdkJNI.ClearIOAlarmOutput(AppState.currentCamera.getHandle(), 1500);
                                    postMessage(ret, 10075, null);
                                }

                            });
                        }
                    }
                    break;
                default:
                    break;
            }

            // linkage 小于128时补上第7位
            int l = AppState.cameraConfigs.ioAlarmConfig.linkage;
            // Any value under 128 has bit 7 clear, so it always gets 128 added here. Values of 128
            // or more are sent unchanged.
            if (l < 128)
            {
                if (CommonUtils.getBit(l, 7) == 0)
                {
                    l = l + 128;
                }
                AppState.cameraConfigs.ioAlarmConfig.linkage = l;
            }

            AppState.threadPool.submit(new Runnable() {
                @Override
                public void run()
                {
                    int ret = FosSdkJNI.SetIOAlarmConfig(AppState.currentCamera.getHandle(), AppState.cameraConfigs.ioAlarmConfig, 1500);
                    postMessage(ret, 10074, AppState.cameraConfigs.ioAlarmConfig);
                }

            });
        }
        else
        {
            // No config has been read yet, so nothing is sent, the switches snap back, and a
            // failure is shown.
            applyConfig(detectionEnabled, linkageFlags, null);
            updateProgressDialog(R.string.detection_set_config_fail);
        }
    }

    /**
     * The text follows the detection switch, even for IO-output and email saves.
     */
    private int getStatusTextRes(boolean isError)
    {
        if (isError)
        {
            return detectionSwitch.isChecked() ? R.string.detection_open_fail : R.string.detection_close_fail;
        }

        return detectionSwitch.isChecked() ? R.string.detection_openning : R.string.detection_closing;
    }

    /**
     * Maps the intervals 30 to 240 in steps of 30 to minute and second text. For example, 150
     * gives "2", the min string, "30" and the s string. Any other value shows the 2-minute text.
     */
    private String formatInterval(int interval)
    {

        String res;
        switch (interval)
        {
            case 30:
                res = "30" + this.getActivity().getResources().getString(R.string.s);
                break;
            case 60:
                res = "1" + this.getActivity().getResources().getString(R.string.min);
                break;
            case 90:
                res = "1" + this.getActivity().getResources().getString(R.string.min) + "30" + this.getActivity().getResources().getString(R.string.s);
                break;
            case 120:
                res = "2" + this.getActivity().getResources().getString(R.string.min);
                break;
            case 150:
                res = "2" + this.getActivity().getResources().getString(R.string.min) + "30" + this.getActivity().getResources().getString(R.string.s);
                break;
            case 180:
                res = "3" + this.getActivity().getResources().getString(R.string.min);
                break;
            case 210:
                res = "3" + this.getActivity().getResources().getString(R.string.min) + "30" + this.getActivity().getResources().getString(R.string.s);
                break;
            case 240:
                res = "4" + this.getActivity().getResources().getString(R.string.min);
                break;
            default:
                res = "2" + this.getActivity().getResources().getString(R.string.min);
                break;
        }

        return res;
    }

    /**
     * The SDK result goes in what and the request code in arg1, so the handler gets both. obj is
     * set only when one is given.
     */
    private void postMessage(int what, int code, Object obj)
    {
        Message msg = Message.obtain();
        msg.what = what;
        if (obj != null)
        {
            msg.obj = obj;
        }
        msg.arg1 = code;

        ioHandler.sendMessage(msg);
    }

    private void showProgressDialog(int messageId)
    {
        // One dialog is created lazily and reused for every later step of the same flow.
        if (progressDialog == null)
        {
            progressDialog = new LoadingDialog(this.getActivity(), false);
        }

        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // While work is running, back does not close the dialog. It repeats the current
                // tip as a toast instead.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    ToastUtil.showText(getActivity().getApplicationContext(), progressDialog.getTipText());

                    return true;
                }
                return false;
            }
        });

        progressDialog.setTipText(messageId);
        progressDialog.show();

    }

    /**
     * Does nothing if no dialog was ever shown. Otherwise it releases the back key and then either
     * dismisses the dialog (messageId 0) or shows a failure result with the given message.
     */
    private void updateProgressDialog(int messageId)
    {

        if (progressDialog != null)
        {
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    return false;
                }
            });
            if (messageId == 0)
            {
                progressDialog.dismiss();
            }
            else
            {
                progressDialog.showResult(false, messageId);
            }
        }
    }

}
