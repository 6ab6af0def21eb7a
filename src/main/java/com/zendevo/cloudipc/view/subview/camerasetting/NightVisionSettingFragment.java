/*
 * Lets the user switch the camera's infrared LED between automatic and scheduled mode and edit up
 * to three daily periods. Each FosSdkJNI request runs on AppState.threadPool and posts its result
 * through sendRequestMessage to the weak handler, whose callback chains the next step: reading the
 * mode (10133) is followed by reading the schedule (10135), while setting the mode (10134) or
 * saving the schedule (10136) updates the views. When the camera is not connected, connectDevice
 * runs first, and pendingMode records which request the 10005 success callback should resume.
 * Times picked in the popup go into the startHours/startMins/endHours/endMins arrays, which
 * saveScheduleConfig copies into config, while savedConfig keeps the last displayed schedule for
 * restoring the view if a save fails.
 */
package com.zendevo.cloudipc.view.subview.camerasetting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.ScheduleInfraledConfig;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.extend.ConnectTask;
import com.zendevo.cloudipc.handler.MessageCallback;
import com.zendevo.cloudipc.handler.MessageListener;
import com.zendevo.cloudipc.handler.SdkMessageHandler;
import com.zendevo.cloudipc.model.InfraLedMode;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.userwidget.pickview.NumericWheelAdapter;
import com.zendevo.cloudipc.userwidget.pickview.OnWheelChangedListener;
import com.zendevo.cloudipc.userwidget.pickview.WheelView;
import com.zendevo.cloudipc.util.ToastUtil;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;

public class NightVisionSettingFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Static, so it is shared by every instance and stays true for the rest of the process once
     * any schedule read succeeds; after that, switching into schedule mode through onCode10134Succ
     * no longer reloads the schedule.
     */
    private static boolean scheduleFetched = false;
    public PopupWindow cyclePopup;
    public View cyclePopupView;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private LayoutInflater inflater;
    /**
     * Set by the six time cells in onClick and read by applyPickedTime: even values edit a start
     * time, odd values an end time, and value / 2 is the array index, so 3 edits the end of the
     * second period (index 1).
     */
    private int pickerTarget = 0;// 0 is start 1;1 is end 1;2 is start 2...
    /**
     * Only read in onCode10005Succ; onResume sets it to 0 before connecting and the save button
     * sets it to 1.
     */
    private int pendingMode = 0;// 0 is list ,1 is save
    private TextView startTime1, startTime2, startTime3;
    private TextView endTime1, endTime2, endTime3;
    private ToggleButton scheduleSwitch;
    private LinearLayout scheduleLayout;
    private RelativeLayout saveLayout;
    private LoadingDialog loadingDialog = null;
    /**
     * Last mode reported or accepted by the camera, as an InfraLedMode ordinal; failure callbacks
     * pass it to updateModeView so the switch returns to this value.
     */
    private int ledMode = 0;
    /**
     * Schedule as last returned by a read (10135) or save (10136), and null if either delivered no
     * object; validateTimes refuses to run while it is null, and saveScheduleConfig overwrites its
     * arrays with the edited copies before sending it.
     */
    private ScheduleInfraledConfig config = new ScheduleInfraledConfig();
    /**
     * Filled by showConfig with cloned arrays, so later picker edits to startHours and the others
     * do not alter it; onCode10136Fail redisplays it to undo edits whose save failed.
     */
    private ScheduleInfraledConfig savedConfig = new ScheduleInfraledConfig();
    /**
     * Working copies edited by applyPickedTime, one entry per period at indexes 0 to 2. They stay
     * null until showConfig has displayed a schedule, and both applyPickedTime and
     * saveScheduleConfig refuse to go on while any of them is null.
     */
    public int[] startHours;
    public int[] startMins;
    public int[] endHours;
    public int[] endMins;

    /**
     * Callbacks named after the request code that sendRequestMessage puts in arg1; successes hand
     * on to the next request, and failures redraw the views from ledMode and config before
     * hideLoading shows an error.
     */
    private MessageCallback callback = new MessageCallback() {
        @Override
        public void onCode10133Fail(Message msg) {
            updateModeView(ledMode);
            hideLoading(R.string.night_vision_setting_get_fail);
        }

        @Override
        public void onCode10134Succ(Message msg) {
            hideLoading(0);
            // msg.obj is the ordinal that saveInfraredMode sent, so ledMode now matches the
            // switch.
            ledMode = (Integer) msg.obj;
            updateModeView(ledMode);
            // The schedule is read here only if no read has succeeded yet in this process;
            // otherwise the displayed times are kept.
            if (ledMode == InfraLedMode.SCHEDULE.ordinal() && !scheduleFetched) {
                getScheduleConfig();
            }
        }

        @Override
        public void onCode10134Fail(Message msg) {
            // Computed while the switch still shows the attempted state, so the text names the
            // change that failed, for example the open failure when the user turned schedule mode
            // on; updateModeView then resets the switch to ledMode.
            hideLoading(getStatusStringId(true));
            updateModeView(ledMode);
        }

        @Override
        public void onCode10135Succ(Message msg) {
            hideLoading(0);
            config = (ScheduleInfraledConfig) msg.obj;
            if (config != null) {
                scheduleFetched = true;
                showConfig(config);
            }
        }

        @Override
        public void onCode10133Succ(Message msg) {
            // The loading dialog stays up here because getScheduleConfig shows it again at once;
            // the schedule read follows a mode read whatever the mode is.
            ledMode = (Integer) msg.obj;
            updateModeView(ledMode);
            getScheduleConfig();
        }

        @Override
        public void onCode10135Fail(Message msg) {
            // Redraws the previous config so the cells keep the last known times; showConfig does
            // nothing when config or any of its arrays is null.
            showConfig(config);
            hideLoading(R.string.night_vision_setting_get_fail);
        }

        @Override
        public void onCode10136Succ(Message msg) {
            hideLoading(0);
            config = (ScheduleInfraledConfig) msg.obj;
            if (config != null) {
                showConfig(config);
                ToastUtil.showResId(getActivity(), R.string.s_set_all_read_suss);
            }
        }

        @Override
        public void onCode10136Fail(Message msg) {
            hideLoading(R.string.s_set_all_read_fail);
            // Puts back the times from before the edit, since the working arrays hold the user's
            // changes but the save failed.
            if (savedConfig != null) {
                showConfig(savedConfig);
            }
        }

        @Override
        public void onCode10005Succ(Message msg) {
            // Continues the request that had to wait for connectDevice: 0 reloads the mode and
            // then the schedule, 1 saves the edited schedule.
            if (pendingMode == 0) {
                getInfraredConfig();
            } else {
                saveScheduleConfig();
            }
        }

        @Override
        public void onCode10005Error2(Message msg) {
            // Each connection error closes the connection, redraws the last known mode and times,
            // and reports the matching error text.
            AppState.currentCamera.disconnect();
            updateModeView(ledMode);
            showConfig(config);
            hideLoading(R.string.s_err_userorpwd);
        }

        @Override
        public void onCode10005Error3(Message msg) {
            AppState.currentCamera.disconnect();
            updateModeView(ledMode);
            showConfig(config);
            hideLoading(R.string.s_exceed_max_user);
        }

        @Override
        public void onCode10005Error4(Message msg) {
            AppState.currentCamera.disconnect();
            showConfig(config);
            updateModeView(ledMode);
            hideLoading(R.string.s_login_fail);
        }

        @Override
        public void onCode10005Error10(Message msg) {
            AppState.currentCamera.disconnect();
            showConfig(config);
            updateModeView(ledMode);
            hideLoading(R.string.s_login_fail);
        }

        @Override
        public void onCode10005Error11(Message msg) {
            AppState.currentCamera.disconnect();
            showConfig(config);
            updateModeView(ledMode);
            hideLoading(R.string.s_login_fail);
        }

        @Override
        public void onCode10005ErrorFF00000(Message msg) {
            AppState.currentCamera.disconnect();
            updateModeView(ledMode);
            showConfig(config);
            hideLoading(R.string.s_login_timeout);
        }

        @Override
        public void onCode10005Fail(Message msg) {
            AppState.currentCamera.disconnect();
            updateModeView(ledMode);
            showConfig(config);
            hideLoading(R.string.s_login_fail);
        }
    };
    /**
     * Worker threads post their results through this handler, so the callback runs on the
     * handler's thread rather than on a pool thread.
     */
    private WeakHandler handler = new WeakHandler(callback, this);

    /**
     * Holds the fragment weakly. Messages that arrive after the fragment has been collected or
     * detached are dropped and never reach the callback.
     */
    private static class WeakHandler extends SdkMessageHandler {
        private WeakReference<NightVisionSettingFragment> activityRef;

        public WeakHandler(MessageListener messageListener,
                NightVisionSettingFragment activity) {
            super(messageListener);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NightVisionSettingFragment activity = activityRef.get();
            if (activity == null || !activity.isAdded())
                return;
            super.handleMessage(msg);
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.night_vision_setting, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // Views are looked up through getActivity() rather than the inflated view, so the
        // activity's layout, including this fragment's view, must already be in place.
        initViews();
	}

    /**
     * Wires the title bar back button, schedule switch, save row and six time cells to onClick,
     * and builds the time-picker popup once per view creation; the popup's OK and cancel buttons
     * also route to onClick.
     */
    private void initViews() {
        ((TextView) getActivity().findViewById(R.id.navigate_title))
                .setText(R.string.night_vision_setting);
        getActivity().findViewById(R.id.btn_navigate_left)
                .setOnClickListener(this);
        saveLayout = (RelativeLayout) getActivity().findViewById(
                R.id.rl_night_vision_set_save);
        saveLayout.setOnClickListener(this);

        scheduleSwitch = (ToggleButton) getActivity().findViewById(
                R.id.night_vision_switch);
        scheduleLayout = (LinearLayout) getActivity().findViewById(
                R.id.night_vision_schedule_layout);
        scheduleSwitch.setOnClickListener(this);

        startTime1 = (TextView) getActivity().findViewById(
                R.id.night_vision_start_time_1);
        startTime2 = (TextView) getActivity().findViewById(
                R.id.night_vision_start_time_2);
        startTime3 = (TextView) getActivity().findViewById(
                R.id.night_vision_start_time_3);

        endTime1 = (TextView) getActivity().findViewById(
                R.id.night_vision_end_time_1);
        endTime2 = (TextView) getActivity().findViewById(
                R.id.night_vision_end_time_2);
        endTime3 = (TextView) getActivity().findViewById(
                R.id.night_vision_end_time_3);

        getActivity().findViewById(R.id.night_vision_start_1).setOnClickListener(this);
        getActivity().findViewById(R.id.night_vision_start_2).setOnClickListener(this);
        getActivity().findViewById(R.id.night_vision_start_3).setOnClickListener(this);

        getActivity().findViewById(R.id.night_vision_end_1).setOnClickListener(this);
        getActivity().findViewById(R.id.night_vision_end_2).setOnClickListener(this);
        getActivity().findViewById(R.id.night_vision_end_3).setOnClickListener(this);

        // time picker popup
        this.inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the popup's own match-parent size in both directions
        // decides its layout; it is focusable and closes on an outside touch.
        cyclePopupView = inflater.inflate(R.layout.alert_cycle_schedule, null,
                true);
        cyclePopup = new PopupWindow(cyclePopupView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        cyclePopup.setAnimationStyle(R.style.animFade);
        cyclePopup.setOutsideTouchable(true);

        cyclePopupView.findViewById(R.id.btn_plan_day_cancel)
                .setOnClickListener(this);
        cyclePopupView.findViewById(R.id.btn_plan_day_ok).setOnClickListener(
                this);

        hourWheel = (WheelView) cyclePopupView.findViewById(R.id.wv_hour);
        // Hours run 0 to 24 so that 24:00 can mark the end of the day; as both adapters start at 0
        // in steps of 1, an item index equals the value it shows, which onClick relies on when
        // reading getCurrentItem.
        hourWheel.setAdapter(new NumericWheelAdapter(0, 24, 1));
        hourWheel.setLabel("");
        hourWheel.setCyclic(false);
        minuteWheel = (WheelView) cyclePopupView.findViewById(R.id.wv_mins);
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, 1, "%02d"));
        minuteWheel.setLabel("");
        minuteWheel.setCyclic(false);

        hourWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Hour 24 allows only minute 0: the minute wheel goes to item 0 and is narrowed to
                // a single 00 entry, so 24:30 cannot be picked; any other hour restores 00 to 59.
                if (newValue == 24) {
                    minuteWheel.setCurrentItem(0);
                    minuteWheel.setAdapter(new NumericWheelAdapter(0, 0, 1, "%02d"));
                } else {
                    minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, 1, "%02d"));
                }
            }
        });

        minuteWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Applies the same rule from the minute side, in case the minute wheel moves while
                // the hour shows 24.
                if (hourWheel.getCurrentItem() == 24) {
                    minuteWheel.setAdapter(new NumericWheelAdapter(0, 0, 1, "%02d"));
                    minuteWheel.setCurrentItem(0);
                } else {
                    minuteWheel.setAdapter(new NumericWheelAdapter(0, 59, 1, "%02d"));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The mode and schedule are reloaded on every resume, connecting first if needed;
        // pendingMode 0 makes the connect callback continue with that read.
        if (isDeviceConnected()) {
            getInfraredConfig();
        } else {
            pendingMode = 0;
            connectDevice();
        }
        // The root view must be focusable and focused to receive key events; releasing the back
        // key then returns to CameraSettingFragment like the title-bar button, and returning true
        // consumes the event.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            @SuppressLint("CommitTransaction")
            public boolean onKey(View pV, int pCode, KeyEvent pEvent) {
                if (pEvent.getAction() == KeyEvent.ACTION_UP
                        && KeyEvent.KEYCODE_BACK == pCode) {
                    FragmentTransaction fragmentTransaction = getActivity()
                            .getSupportFragmentManager().beginTransaction();
                    replaceFragmentFromLeft(fragmentTransaction,
                            R.id.ll_mycameradetailfragmentactivity,
                            new CameraSettingFragment());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Schedule mode checks the switch and shows the three periods; any other ordinal, including
     * the AUTO ordinal that saveInfraredMode can send, unchecks it and hides them.
     */
    private void updateModeView(int currentMode) {
        if (currentMode == InfraLedMode.SCHEDULE.ordinal()) {
            scheduleSwitch.setChecked(true);
            scheduleLayout.setVisibility(View.VISIBLE);
        } else {
            scheduleSwitch.setChecked(false);
            scheduleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Needs each array to hold at least three entries, because indexes 0 to 2 are read without a
     * length check. Besides writing the six cells, for example startHour 7 and startMin 5 as
     * 07:05, it replaces the working arrays and savedConfig with clones, so picker edits never
     * write into conf itself.
     */
    private void showConfig(ScheduleInfraledConfig conf) {
        if (conf != null && conf.startHour != null && conf.startMin != null
                && conf.endHour != null
                && conf.endMin != null) {
            startTime1.setText(formatTwoDigits(conf.startHour[0]) + ":"
                    + formatTwoDigits(conf.startMin[0]));
            endTime1.setText(formatTwoDigits(conf.endHour[0]) + ":"
                    + formatTwoDigits(conf.endMin[0]));

            startTime2.setText(formatTwoDigits(conf.startHour[1]) + ":"
                    + formatTwoDigits(conf.startMin[1]));
            endTime2.setText(formatTwoDigits(conf.endHour[1]) + ":"
                    + formatTwoDigits(conf.endMin[1]));

            startTime3.setText(formatTwoDigits(conf.startHour[2]) + ":"
                    + formatTwoDigits(conf.startMin[2]));
            endTime3.setText(formatTwoDigits(conf.endHour[2]) + ":"
                    + formatTwoDigits(conf.endMin[2]));
            startHours = conf.startHour.clone();
            startMins = conf.startMin.clone();
            endHours = conf.endHour.clone();
            endMins = conf.endMin.clone();

            savedConfig.startHour = conf.startHour.clone();
            savedConfig.startMin = conf.startMin.clone();
            savedConfig.endHour = conf.endHour.clone();
            savedConfig.endMin = conf.endMin.clone();
        }
    }

    /**
     * Shows the loading dialog and starts ConnectTask with this fragment's handler; the
     * onCode10005 callbacks hide the dialog on error or continue with the request chosen by
     * pendingMode.
     */
    private void connectDevice() {
        showLoading(R.string.s_conncting);
        new ConnectTask(AppState.currentCamera, 1, handler).start();
    }

    /**
     * Only connect states 2 and 4 count as usable; any other state makes the callers connect
     * first.
     */
    private boolean isDeviceConnected() {
        int state = AppState.currentCamera.getConnectState();
        return state == 2 || state == 4;
    }

    /**
     * Reads the schedule on a pool thread into a new config object and posts it with request code
     * 10135; views are only touched later by the callback on the handler's thread.
     */
    private void getScheduleConfig() {
        showLoading(R.string.night_vision_setting_getting);

        AppState.threadPool.submit(new Runnable() {
            @Override
            public void run() {
                ScheduleInfraledConfig configRef = new ScheduleInfraledConfig();
                int ret = FosSdkJNI.GetScheduleInfraLedConfig(
                        AppState.currentCamera.getHandle(), 1500, configRef);
                sendRequestMessage(ret, 10135, configRef);
            }
        });
    }

    /**
     * Reads the LED mode on a pool thread; the Integer handed to the SDK is what the message
     * carries, and onCode10133Succ casts msg.obj back to Integer.
     */
    private void getInfraredConfig() {
        showLoading(R.string.night_vision_setting_getting);

        AppState.threadPool.submit(new Runnable() {
            @Override
            public void run() {
                Integer modeRef = new Integer(-1);
                int ret = FosSdkJNI.GetInfraLedConfig(
                        AppState.currentCamera.getHandle(), 1500, modeRef);
                sendRequestMessage(ret, 10133, modeRef);
            }
        });
    }

    /**
     * Runs on a pool thread, copies the edited arrays into config and sends it with code 10136; if
     * config or any working array is null, a toast is shown and no SDK call is made.
     */
    private void saveScheduleConfig() {
        showLoading(R.string.night_vision_setting_saving);

        AppState.threadPool.submit(new Runnable() {
            @Override
            public void run() {
                if (config != null) {
                    if (startHours == null) {
                        ToastUtil.showResId(getActivity(), R.string.s_set_all_read_fail);
                        return;
                    } else {
                        // Cloned so that config and the working arrays never share an array; later
                        // picker edits then leave config untouched.
                        config.startHour = startHours.clone();
                    }
                    if (startMins == null) {
                        ToastUtil.showResId(getActivity(), R.string.s_set_all_read_fail);
                        return;
                    } else {
                        config.startMin = startMins.clone();
                    }
                    if (endHours == null) {
                        ToastUtil.showResId(getActivity(), R.string.s_set_all_read_fail);
                        return;
                    } else {
                        config.endHour = endHours.clone();
                    }
                    if (endMins == null) {
                        ToastUtil.showResId(getActivity(), R.string.s_set_all_read_fail);
                        return;
                    } else {
                        config.endMin = endMins.clone();
                    }

                    int ret = FosSdkJNI.SetScheduleInfraLedConfig(
                            AppState.currentCamera.getHandle(), 1500, config);
                    sendRequestMessage(ret, 10136, config);
                } else {
                    ToastUtil.showResId(getActivity(), R.string.s_set_all_read_fail);
                }
            }
        });
    }

    /**
     * The switch has already toggled when this runs, so checked sends SCHEDULE and unchecked sends
     * AUTO, and the loading text names that same direction. The ordinal is also the message data,
     * which onCode10134Succ stores as ledMode.
     */
    private void saveInfraredMode() {
        showLoading(getStatusStringId(false));
        final InfraLedMode mode;
        if (scheduleSwitch.isChecked()) {
            mode = InfraLedMode.SCHEDULE;
        } else {
            mode = InfraLedMode.AUTO;
        }

        AppState.threadPool.submit(new Runnable() {
            @Override
            public void run() {
                int ret = FosSdkJNI.SetInfraLedConfig(
                        AppState.currentCamera.getHandle(), 1500, mode.ordinal());
                sendRequestMessage(ret, 10134,
                        mode.ordinal());
            }
        });
    }

    @SuppressLint("CommitTransaction")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_navigate_left:
            FragmentTransaction fragmentTransaction = getActivity()
                    .getSupportFragmentManager().beginTransaction();
            replaceFragmentFromLeft(fragmentTransaction,
                    R.id.ll_mycameradetailfragmentactivity,
                    new CameraSettingFragment());
            break;
        case R.id.rl_night_vision_set_save:
            // Saving checks the six times first; while offline, pendingMode 1 makes the connect
            // callback save once connected.
            if (validateTimes()) {
                if (isDeviceConnected()) {
                    saveScheduleConfig();
                } else {
                    pendingMode = 1;
                    connectDevice();
                }
            }
            break;
        case R.id.night_vision_switch:
            // A ToggleButton changes its checked state before its click listener runs, so
            // saveInfraredMode sends the new mode; while offline only a connection is started.
            if (isDeviceConnected()) {
                saveInfraredMode();
            } else {
                connectDevice();
            }
            break;
        case R.id.night_vision_start_1:
            // Each cell records its pickerTarget and opens the same centred popup; the wheels keep
            // their last position and are not moved to the cell's current time.
            pickerTarget = 0;
            cyclePopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            break;
        case R.id.night_vision_end_1:
            pickerTarget = 1;
            cyclePopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            break;
        case R.id.night_vision_start_2:
            pickerTarget = 2;
            cyclePopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            break;
        case R.id.night_vision_end_2:
            pickerTarget = 3;
            cyclePopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            break;
        case R.id.night_vision_start_3:
            pickerTarget = 4;
            cyclePopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            break;
        case R.id.night_vision_end_3:
            pickerTarget = 5;
            cyclePopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            break;
        case R.id.btn_plan_day_cancel:
            if (cyclePopup != null) {
                cyclePopup.dismiss();
            }
            break;
        case R.id.btn_plan_day_ok:
            // Item indexes are used directly as hour and minute; the popup closes whether or not
            // applyPickedTime accepted them.
            int nowHour = hourWheel.getCurrentItem();
            int nowMinute = minuteWheel.getCurrentItem();
            applyPickedTime(nowHour, nowMinute);
            if (cyclePopup != null) {
                cyclePopup.dismiss();
            }
            break;
        }
    }

    /**
     * Times are read back from the displayed text, not from the arrays, and turned by parseTime
     * into HHMM integers that keep time order: 08:30 becomes 830 and 24:00 becomes 2400. Each
     * period must start before it ends, and no two periods may overlap.
     */
    private boolean validateTimes() {
        if (config != null) {
            int time1Start = parseTime(startTime1.getText().toString());
            int time1End = parseTime(endTime1.getText().toString());

            int time2Start = parseTime(startTime2.getText().toString());
            int time2End = parseTime(endTime2.getText().toString());

            int time3Start = parseTime(startTime3.getText().toString());
            int time3End = parseTime(endTime3.getText().toString());

            // A period starting at 00:00 is never rejected here, so 00:00 to 00:00 passes as an
            // unused period; 12:00 to 08:00 is rejected because 1200 >= 800.
            if (time1Start >= time1End && time1Start > 0) { // (0,0) is 0; (24,0)
                                                            // is 2400
                ToastUtil.showResId(
                        getActivity(),
                        R.string.night_vision_setting_time_validate_1);
                return false;
            }
            if (time2Start >= time2End && time2Start > 0) { // (0,0) is 0; (24,0)
                                                            // is 2400
                ToastUtil.showResId(
                        getActivity(),
                        R.string.night_vision_setting_time_validate_2);
                return false;
            }
            if (time3Start >= time3End && time3Start > 0) { // (0,0) is 0; (24,0)
                                                            // is 2400
                ToastUtil.showResId(
                        getActivity(),
                        R.string.night_vision_setting_time_validate_3);
                return false;
            }

            // Two periods are apart when one starts at or after the other ends. For 08:00–12:00
            // against 11:00–13:00, both 800 >= 1300 and 1200 <= 1100 fail, so the overlap toast
            // appears; touching periods such as 08:00–12:00 and 12:00–13:00 pass, and an unused
            // 00:00–00:00 period never conflicts.
            if (!(time1Start >= time2End || time1End <= time2Start)) {
                ToastUtil.showResId(getActivity(),
                        R.string.night_vision_setting_time_overlap);
                return false;
            }

            if (!(time2Start >= time3End || time2End <= time3Start)) {
                ToastUtil.showResId(getActivity(),
                        R.string.night_vision_setting_time_overlap);
                return false;
            }

            if (!(time1Start >= time3End || time1End <= time3Start)) {
                ToastUtil.showResId(getActivity(),
                        R.string.night_vision_setting_time_overlap);
                return false;
            }
        } else {
            ToastUtil.showResId(getActivity(), R.string.s_set_all_read_fail);
            return false;
        }
        return true;
    }

    /**
     * Drops the colon and parses the digits that remain, so "07:05" becomes 705 and empty text
     * gives 0; text without a colon makes substring(0, -1) throw, so the input must be in the H:MM
     * form that showConfig and applyPickedTime write.
     */
    public Integer parseTime(String time) {
        if (!TextUtils.isEmpty(time)) {
            int timeSep = time.indexOf(":");
            return Integer.parseInt(time.substring(0, timeSep)
                    + time.substring(timeSep + 1, time.length()));
        }
        return 0;
    }

    /**
     * Read after the switch has toggled, so checked means schedule mode is being turned on:
     * failed=false picks the in-progress text and failed=true the failure text for that same
     * direction.
     */
    private int getStatusStringId(boolean failed) {
        if (failed) {
            return scheduleSwitch.isChecked() ? R.string.night_vision_setting_open_fail
                    : R.string.night_vision_setting_close_fail;
        } else {
            return scheduleSwitch.isChecked() ? R.string.night_vision_setting_openning
                    : R.string.night_vision_setting_closing;
        }
    }

    /**
     * Refuses edits until showConfig has filled the working arrays. It then updates one cell and
     * the matching array slot together, so the text validateTimes reads and the values
     * saveScheduleConfig sends stay in step.
     */
    private void applyPickedTime(int hour, int minute) {
        if (startHours == null || startMins == null || endHours == null || endMins == null) {
            ToastUtil.showResId(getActivity(), R.string.night_vision_setting_get_fail);
            return;
        }
        String nowTime = formatTwoDigits(hour) + ":" + formatTwoDigits(minute);
        switch (pickerTarget) {
        case 0:
            startTime1.setText(nowTime);
            startHours[0] = hour;
            startMins[0] = minute;
            break;
        case 1:
            endTime1.setText(nowTime);
            endHours[0] = hour;
            endMins[0] = minute;
            break;
        case 2:
            startTime2.setText(nowTime);
            startHours[1] = hour;
            startMins[1] = minute;
            break;
        case 3:
            endTime2.setText(nowTime);
            endHours[1] = hour;
            endMins[1] = minute;
            break;
        case 4:
            startTime3.setText(nowTime);
            startHours[2] = hour;
            startMins[2] = minute;
            break;
        case 5:
            endTime3.setText(nowTime);
            endHours[2] = hour;
            endMins[2] = minute;
            break;
        }
    }

    /**
     * Pads single-digit values with a leading zero, so 7 gives "07" and 24 stays "24".
     */
    private String formatTwoDigits(int pNum) {
        String str = String.valueOf(pNum);
        if (str.length() == 1) {
            str = "0" + pNum;
        }
        return str;
    }

    /**
     * The SDK result goes in what and the request code in arg1, and data is attached only when it
     * is non-null; Message.obtain reuses a pooled message.
     */
    private void sendRequestMessage(int result, int messageWhatCode,
            Object data) {
        Message message = Message.obtain();
        message.what = result;
        if (data != null) {
            message.obj = data;
        }
        message.arg1 = messageWhatCode;
        handler.sendMessage(message);
    }

    /**
     * One dialog is reused for the fragment; while it is up, the back key is consumed and only
     * repeats the current message as a toast, so back cannot close it.
     */
    private void showLoading(int stringId) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), false);
        }
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ToastUtil.showText(getActivity().getApplicationContext(),
                                loadingDialog.getMessage());
                    return true;
                } else {
                    return false;
                }
            }
        });
        loadingDialog.setMessage(stringId);
        loadingDialog.show();
    }

    /**
     * Restores default back-key handling. A stringId of 0 means success and closes the dialog; any
     * other value is a string id shown as a failed result in the same dialog.
     */
    private void hideLoading(int stringId) {
        if (loadingDialog != null) {
            loadingDialog
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog,
                                int keyCode, KeyEvent event) {
                            return false;
                        }
                    });

            if (stringId == 0) {
                loadingDialog.dismiss();
            } else {
        		// Don't show dialog when activity not exist
        		if (getActivity() == null || getActivity().isFinishing()) {
        			return;
        		}
                loadingDialog.showResult(false, stringId);
            }
        }
    }
}
