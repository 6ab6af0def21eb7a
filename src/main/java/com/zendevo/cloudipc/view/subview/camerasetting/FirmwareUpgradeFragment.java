/*
 * Shows a camera's current firmware, checks for newer firmware and runs an online upgrade,
 * reporting progress on screen. onActivityCreated installs an UpgradeHandler, built with
 * deviceCallback, as AppState.mainHandler and takes the camera from AppState.currentCamera.
 * onResume registers stateListener and that camera with GlobalApp, starts EventMessageService and
 * calls ensureLoggedIn, which either logs in or keeps the session and requests device info. Device
 * info leads to checkFirmwareVersion, whose result codes reach UpgradeHandler; if the user has
 * confirmed (upgradePending), the first firmware entry is sent to the camera as a CGI upgrade
 * command. Progress then arrives through onEvent769, and the shared dialogShowing flag decides
 * whether late results are still acted on.
 */
package com.zendevo.cloudipc.view.subview.camerasetting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltavia.sdk.DevInfo;
import com.daltavia.sdk.FosEvet_Data;
import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.ProductAllInfo;
import com.daltavia.sdk.StrData;
import com.zendevo.apppush.EventMessageService;
import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.cgi.ProductModels;
import com.zendevo.cloudipc.handler.FosEventListener;
import com.zendevo.cloudipc.handler.MessageCallback;
import com.zendevo.cloudipc.handler.MessageHandler;
import com.zendevo.cloudipc.handler.MessageListener;
import com.zendevo.cloudipc.handler.SdkMessageHandler;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.task.FirmwareUpdateRunnable;
import com.zendevo.cloudipc.task.LoginRunnable;
import com.zendevo.cloudipc.userwidget.AlertDialog2;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.view.LoginActivity;
import com.yale.homeview.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * 固件升级界面
 */
public class FirmwareUpgradeFragment extends BaseFragment implements View.OnClickListener {
    private TextView currentVersionView; // 当前版本号
    private TextView congratulationsView; // 已是最新版本
    private TextView newVersionView; // 新版本号
    private LinearLayout upgradeDescLayout; // 升级描述
    private TextView descView;
    private Button upgradeButton; // 开始升级
    private TextView percentView; // 百分比
    private ProgressBar progressBar; // 百分比
    private TextView tipView; // 提示
    /**
     * Hidden in initViews; shown when the camera reports it is rebooting, or after the upgrade
     * command succeeds on certain devices.
     */
    private TextView warningView;

    private AlertDialog2 upgradeDialog; // 升级对话框
    private UpgradeHandler upgradeHandler; // 升级消息处理
    /**
     * Built once in onActivityCreated so that onResume starts and onPause stops the same service.
     */
    private Intent serviceIntent;
    private boolean upgradePending = false; // 是否准备要升级
    private LoadingDialog loadingDialog = null;
    /**
     * Set true by showLoading and showMessage and false by hideLoading; most callbacks and handler
     * cases do nothing while it is false, so results that arrive after the dialog has closed are
     * ignored.
     */
    private boolean dialogShowing = false;
    private LoadingDialog messageDialog = null;
    /**
     * Taken from AppState.currentCamera in onActivityCreated; the login, info, check and upgrade
     * steps all read and update this one object.
     */
    private CameraInfo device = null;
    // 升级超时处理
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            ToastUtil.showResId(getActivity(), R.string.s_firmware_net_err);
        }
    };

    // 固件升级状态通知监听
    private MessageHandler stateListener = new MessageHandler(new FosEventListener() {
        @Override
        public void onEvent512(FosEvet_Data data) {

        }

        @Override
        public void onEvent513(FosEvet_Data data) {

        }

        @Override
        public void onEvent9(FosEvet_Data data) {

        }

        @Override
        public void onEvent10(FosEvet_Data data) {

        }

        @Override
        public void onEvent11(FosEvet_Data data) {

        }

        @Override
        public void onEvent12(FosEvet_Data data) {

        }

        @Override
        public void onEvent13(FosEvet_Data data) {

        }

        @Override
        public void onEvent14(FosEvet_Data data) {

        }

        @Override
        public void onEvent15(FosEvet_Data data) {

        }

        @Override
        public void onEvent16(FosEvet_Data data) {

        }

        @Override
        public void onEvent0(FosEvet_Data data) {

        }

        @Override
        public void onEvent256(FosEvet_Data data) {

        }

        @Override
        public void onEvent257(FosEvet_Data data) {

        }

        @Override
        public void onEvent258(FosEvet_Data data) {

        }

        @Override
        public void onEvent259(FosEvet_Data data) {

        }

        @Override
        public void onEvent260(FosEvet_Data data) {

        }

        @Override
        public void onEvent1(FosEvet_Data data) {

        }

        @Override
        public void onEvent2(FosEvet_Data data) {

        }

        @Override
        public void onEvent3(FosEvet_Data data) {

        }

        @Override
        public void onEvent4(FosEvet_Data data) {

        }

        @Override
        public void onEvent5(FosEvet_Data data) {

        }

        @Override
        public void onEvent6(FosEvet_Data data) {

        }

        @Override
        public void onEvent7(FosEvet_Data data) {

        }

        @Override
        public void onEvent8(FosEvet_Data data) {

        }

        @Override
        public void onEvent514(FosEvet_Data data) {

        }

        @Override
        public void onEvent515(FosEvet_Data data) {

        }

        @Override
        public void onEvent516(FosEvet_Data data) {

        }

        @Override
        public void onEvent517(FosEvet_Data data) {

        }

        @Override
        public void onEvent769(FosEvet_Data data) {
            // Removing the pending copy before posting a new one keeps at most one watchdog
            // queued, so each event restarts the 120-second countdown instead of adding another.
            upgradeHandler.removeCallbacks(timeoutTask);
            upgradeHandler.postDelayed(timeoutTask, 120000L);
            // The button stays disabled while an upgrade runs; only the error branches below
            // enable it again.
            upgradeButton.setEnabled(false);
            String state = new String(data.data);
            Logger.error("FirmwareUpgrade", "onCGIOnlineUpgradeState=" + state);
            // Each value is the text between the opening tag and its closing tag. The added number
            // is the opening tag's length (7 for <state> and <error>, 10 for <progress>). For
            // example "<state>1</state><progress>45</progress><error>0</error>" gives upStatus
            // "1", progress "45" and errno "0".
            String upStatus = state.substring(state.indexOf("<state>") + 7, state.indexOf("</state>"));
            String procrss = state.substring(state.indexOf("<progress>") + 10, state.indexOf("</progress>"));
            String errno = state.substring(state.indexOf("<error>") + 7, state.indexOf("</error>"));
            Logger.info("FirmwareUpgrade", "" + errno);
            // The state value is only looked at when the error field is "0"; any other error value
            // goes straight to one of the failure branches.
            if (errno.equals("0")) {
                // State "0" is the end of the download: the rebooting text and warning replace the
                // progress bar, and the watchdog stops because no more progress events are
                // expected to be waited on.
                if (upStatus.equals("0")) {
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setText(R.string.s_firmware_rebooting);
                    percentView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    warningView.setVisibility(View.VISIBLE);
                    upgradeHandler.removeCallbacks(timeoutTask);
                } else if (upStatus.equals("1")) {
                    percentView.setVisibility(View.VISIBLE);
                    percentView.setText(procrss + "%");
                    progressBar.setVisibility(View.VISIBLE);
                    // If the progress text does not parse, x stays 0, so the bar drops to zero
                    // rather than keeping its last value.
                    int x = 0;
                    try {
                        x = Integer.parseInt(procrss);
                    } catch (Exception e) {
                        Logger.error("FirmwareUpgrade", e.getMessage());
                    }
                    progressBar.setProgress(x);
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setText(R.string.s_firmware_downloading);
                } else if (upStatus.equals("2")) {
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setText(R.string.s_firmware_checking);
                    percentView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                } else if (upStatus.equals("3")) {
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setText(R.string.s_firmware_checking);
                    percentView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    showMessage("" + upStatus, false);
                    upgradeHandler.removeCallbacks(timeoutTask);
                }
            } else if (errno.equals("1")) {
                tipView.setVisibility(View.GONE);
                percentView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                showMessage(getActivity().getResources().getString(R.string.s_firmware_net_err),
                        false);
                upgradeButton.setEnabled(true);
                upgradeHandler.removeCallbacks(timeoutTask);
            } else if (errno.equals("2")) {
                tipView.setVisibility(View.GONE);
                percentView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                showMessage(getActivity().getResources().getString(R.string.s_firmware_file_err),
                        false);
                upgradeButton.setEnabled(true);
                upgradeHandler.removeCallbacks(timeoutTask);
            } else if (errno.equals("255")) {
                tipView.setVisibility(View.GONE);
                percentView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                showMessage(getActivity().getResources().getString(R.string.s_firmware_internal_err), false);
                upgradeButton.setEnabled(true);
                upgradeHandler.removeCallbacks(timeoutTask);
            } else {
                tipView.setVisibility(View.GONE);
                percentView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                showMessage(getActivity().getResources().getString(R.string.s_firmware_undefine_err),
                        false);
                upgradeButton.setEnabled(true);
                upgradeHandler.removeCallbacks(timeoutTask);
            }
        }

        @Override
        public void onEvent779(FosEvet_Data data) {

        }

        @Override
        public void onEvent781(FosEvet_Data data) {

        }

        @Override
        public void onEvent782(FosEvet_Data data) {

        }
    });

    /**
     * 设备回调
     */
    private MessageCallback deviceCallback = new MessageCallback() {

        @Override
        public void onCode10005Succ(Message msg) {
            // Acts on a login success only while a loading dialog is still marked as showing, and
            // only when the camera holds a positive handle; it then moves on to reading device
            // info.
            if (dialogShowing) {
                if (device.getHandle() > 0) {
                    // 获取设备信息
                    fetchDevInfo();
                }
            }
        }

        @Override
        public void onCode10005Error2(Message msg) {
            // Each login failure shows its own message in the loading dialog, which also clears
            // dialogShowing, and then marks the camera disconnected.
            hideLoading(R.string.s_err_userorpwd);
            device.markDisconnected();
        }

        @Override
        public void onCode10005Error3(Message msg) {
            hideLoading(R.string.s_exceed_max_user);
            device.markDisconnected();
        }

        @Override
        public void onCode10005Error4(Message msg) {
            hideLoading(R.string.bdc_no_permission);
            device.markDisconnected();
        }

        @Override
        public void onCode10005Error10(Message msg) {
            hideLoading(R.string.s_camera_outline);
            device.markDisconnected();
        }

        @Override
        public void onCode10005Error11(Message msg) {
            hideLoading(R.string.s_err_login_refused);
            device.markDisconnected();
        }

        @Override
        public void onCode10005ErrorFF00000(Message msg) {
            hideLoading(R.string.s_login_timeout);
            device.markDisconnected();
        }

        @Override
        public void onCode10005Fail(Message msg) {
            hideLoading(R.string.s_login_fail);
            device.markDisconnected();
        }

        // Runs the same firmware check that a device-info or product-info success triggers.
        public void onCheckFirmware(Message msg) {
            checkFirmwareVersion();
        }

        @Override
        public void onCode10126Succ(Message msg) {
            // msg.obj is expected to hold a DevInfo; a null shows the get-info failure message
            // instead of going on.
            DevInfo devinfo = (DevInfo) msg.obj;
            if (devinfo != null) {
                String firmwareVersion = devinfo.firmwareVer;

                // DevInfo is stored before the check because checkFirmwareVersion fetches device
                // info again whenever the camera has none.
                device.setDevInfo(devinfo);

                // The label is the resource text followed by hardware version, an underscore and
                // firmware version; for example hardwareVer "H1" and firmwareVer "2.0.1" show the
                // text plus "H1_2.0.1".
                currentVersionView.setText(getResources()
                        .getString(R.string.s_firmware_current_version) + devinfo.hardwareVer + "_" + devinfo.firmwareVer);
                // Depending on the firmware version string, product info is either requested from
                // the camera or looked up locally by model name through ProductModels; only the
                // local lookup goes straight on to the firmware check.
                if (firmwareVersion.matches("")) {
                    CommonUtils.requestProductInfoFor(device);
                } else {
                    String model = device.getModelName();
                    ProductAllInfo pai = ProductModels.getProductInfo(model);
                    device.setProductAllInfo(pai);
                    // 检查固件更新
                    checkFirmwareVersion();
                }
            } else {
                Logger.error("FirmwareUpgrade", "onGetDevInfoSucc,DevInfo is null.");
                hideLoading(R.string.failed_get_device_info);
            }
        }

        @Override
        public void onCode10126Fail(Message msg) {
            hideLoading(R.string.failed_get_device_info);
            device.markDisconnected();
        }

        @Override
        public void onCode10127Succ(Message msg) {
            // Product info stored here is kept on the camera object before the firmware check
            // starts.
            ProductAllInfo pai = (ProductAllInfo) msg.obj;
            if (pai != null) {
                device.setProductAllInfo(pai);
                // 检查固件更新
                checkFirmwareVersion();
            } else {
                Logger.error("FirmwareUpgrade", "onGetProductAllInfoSucc,ProductAllInfo is null.");
                hideLoading(R.string.failed_get_device_info);
            }
        }

        @Override
        public void onCode10127Fail(Message msg) {
            hideLoading(R.string.failed_get_device_info);
            device.markDisconnected();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated here, but initViews looks most of its widgets up through the
        // activity, so it must run after the view is attached.
        return inflater.inflate(R.layout.firmwareupgrade, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The handler must exist before it is published as AppState.mainHandler and before any
        // login or check runnable is given it.
        upgradeHandler = new UpgradeHandler(deviceCallback, this);

        // 保持屏幕常亮
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Cleared so the screen never starts an upgrade on entry; only the confirm button sets it.
        upgradePending = false;

        // 设置回调
        AppState.mainHandler = upgradeHandler;

        // Read before initViews, which uses the cached DevInfo to fill in the current version.
        device = AppState.currentCamera;

        initViews();

        serviceIntent = new Intent(getActivity(), EventMessageService.class);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener and camera go into GlobalApp before the service starts. The whole step is
        // skipped when there is no camera or the fragment is detached.
        try {
            if (device != null && getActivity() != null) {
                GlobalApp app = GlobalApp.getInstance();
                app.putObject(AppConstants.eventHandlerKey, stateListener);
                app.putObject(AppConstants.eventCameraKey, device);

                getActivity().startService(serviceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared on every resume, so coming back to this screen does not pick up an earlier
        // confirmation; ensureLoggedIn then re-runs the login and check chain.
        upgradePending = false;
        ensureLoggedIn();

        // Focus is requested so the view's key listener receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of back is handled; it replaces this fragment with
                // CameraSettingFragment and consumes the event.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        replaceFragmentFromLeft(getActivity().getSupportFragmentManager().beginTransaction(),
                                R.id.ll_mycameradetailfragmentactivity,
                                new CameraSettingFragment());
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Guards the stop against a detached fragment; otherwise it stops the service that
        // onResume started.
        if (getActivity() == null) {
            return;
        }
        getActivity().stopService(serviceIntent);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 初始化
     */
    private void initViews() {
        // Views are found through the activity, except the upgrade button, which is found through
        // this fragment's view; both need the layout to be attached.
        getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        TextView title = (TextView) getActivity().findViewById(R.id.navigate_title);
        title.setText(R.string.s_firmware);

        currentVersionView = (TextView) getActivity().findViewById(R.id.tv_current_version);
        congratulationsView = (TextView) getActivity().findViewById(R.id.tv_congratulations);
        newVersionView = (TextView) getActivity().findViewById(R.id.tv_new_version);
        upgradeDescLayout = (LinearLayout) getActivity().findViewById(R.id.ll_upgrade_desc);
        descView = (TextView) getActivity().findViewById(R.id.tv_desc);
        upgradeButton = (Button) getView().findViewById(R.id.btn_upgrade);
        percentView = (TextView) getActivity().findViewById(R.id.tv_percent);
        progressBar = (ProgressBar) getActivity().findViewById(R.id.pb_percent);
        tipView = (TextView) getActivity().findViewById(R.id.tv_tip);
        warningView = (TextView) getActivity().findViewById(R.id.tv_warning);

        // Progress, tip and warning stay hidden until upgrade events arrive in onEvent769.
        percentView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        warningView.setVisibility(View.GONE);

        // Shows the version cached on the camera at once; onCode10126Succ rewrites it when fresh
        // info arrives.
        if (device != null) {
            if (device.getDevInfo() != null) {
                currentVersionView
                        .setText(getResources().getString(R.string.s_firmware_current_version)
                                + device.getDevInfo().hardwareVer + "_" + device.getDevInfo().firmwareVer);
            }
        }

        // The upgrade button gets this fragment as its click handler; onClick then opens the
        // confirm dialog.
        getActivity().findViewById(R.id.btn_upgrade).setOnClickListener(this);
    }

    /**
     * 确认已登录
     */
    private void ensureLoggedIn() {
        // TIPS: 需确保已登录
        int status = device.getStatus();
        // Only status 2 skips logging in. Statuses 0, 4, 5, 6 and every other value start a
        // LoginRunnable, whose results return through upgradeHandler to deviceCallback's login
        // callbacks.
        if (status == 0
                || status == 5
                || status == 6
                || status == 4) {
            // 登录
            showLoading(R.string.fs_logining);
            // Runs on the shared pool so the login never blocks the UI thread; -1 is passed as
            // given.
            AppState.threadPool.execute(new LoginRunnable(device, -1, upgradeHandler));
        } else if (status == 2) {
            // 保持session
            FosSdkJNI.RetainHandle(device.getHandle(), device.getConnection().getKeepAlive());

            // 获取设备信息
            fetchDevInfo();
        } else {
            // 登录
            showLoading(R.string.fs_logining);
            AppState.threadPool.execute(new LoginRunnable(device, -1, upgradeHandler));
        }
    }

    /**
     * 获取设备信息
     */
    private void fetchDevInfo() {
        // Shows the loading dialog, which also sets dialogShowing, so that onCode10126Succ and
        // onCode10126Fail will act on the answer.
        showLoading(R.string.s_get_dev_info);
        CommonUtils.requestDevInfoFor(device);
    }

    /**
     * 检查固件版本
     */
    private void checkFirmwareVersion() {
        // A check needs DevInfo on the camera; without it the info is fetched first, and
        // onCode10126Succ comes back here once it has stored the info.
        if (device != null) {
            if (device.getDevInfo() != null) {
                // 检查固件
                showLoading(R.string.s_firmware_check_firmware);
                // The check runs off the UI thread; its outcome comes back to UpgradeHandler as
                // one of the result codes handled there, such as 1720, 1721 or 1722.
                AppState.threadPool.execute(new FirmwareUpdateRunnable(getActivity(), device, upgradeHandler));
            } else {
                // 获取设备信息
                fetchDevInfo();
            }
        } else {
            // With no camera the check cannot start, so the loading dialog shows the failure text.
            Logger.info("FirmwareUpgrade", "");
            hideLoading(R.string.s_dev_info_mac_is_null);
        }
    }

    /**
     * 显示等待框
     */
    private void showLoading(int resText) {
        // The flag is set even when the fragment is detached, so handler cases still treat the
        // request as in progress.
        dialogShowing = true;
        if (getActivity() == null) {
            return;
        }
        // One loading dialog is created lazily and reused; later calls only change its text and
        // show it again.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), false);
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning false leaves key events to the dialog's default handling.
                    return false;
                }
            });
        }
        loadingDialog.setLoadingText(resText);
        loadingDialog.show();
    }

    /**
     * 隐藏等待框
     */
    private void hideLoading(int resText) {
        // Cleared first so later results are ignored even if the fragment is detached and nothing
        // is shown.
        dialogShowing = false;
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.setOnKeyListener(null);
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            // A resource id of 0 just dismisses the dialog. Any other id keeps it open as a
            // failure result with that text, and only while the activity is not finishing.
            if (resText != 0) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    loadingDialog.showResult(false, resText);
                }
            } else {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 显示信息
     */
    private void showMessage(String text, boolean isAutoClose) {
        // Uses a separate dialog from loadingDialog, so a message can be shown right after the
        // loading dialog is dismissed without one replacing the other.
        dialogShowing = true;
        if (getActivity() == null) {
            return;
        }
        if (messageDialog == null) {
            messageDialog = new LoadingDialog(getActivity(), false);
        }
        messageDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
        // isAutoClose is passed through to the dialog; every call in this file passes false.
        messageDialog.showResultText(isAutoClose, text);
        messageDialog.show();
    }

    /**
     * 设置升级可见
     */
    private void setUpgradeVisible(boolean visible) {
        // Switches between two layouts: the already-latest text alone, or the new version, its
        // description and the upgrade button.
        if (visible) {
            congratulationsView.setVisibility(View.GONE);
            newVersionView.setVisibility(View.VISIBLE);
            upgradeDescLayout.setVisibility(View.VISIBLE);
            upgradeButton.setVisibility(View.VISIBLE);
        } else {
            congratulationsView.setVisibility(View.VISIBLE);
            newVersionView.setVisibility(View.GONE);
            upgradeDescLayout.setVisibility(View.GONE);
            upgradeButton.setVisibility(View.GONE);
        }
    }

    // 升级包
    static class FirmwareInfo {
        /**
         * One entry of the firmware list; every field defaults to an empty or false value, so a
         * missing key leaves that default.
         */
        boolean enabled = false;
        String encodedUrl = "";
        String version = "";
        String description = "";
        String name = "";
    }

    // 解析升级包信息
    private FirmwareInfo[] parseFirmwareInfos(JSONArray links) {
        // The result has exactly one slot per array element, and each slot is filled even when
        // parsing it fails part-way.
        FirmwareInfo[] infoList = new FirmwareInfo[links.length()];
        for (int i = 0; i < infoList.length; i++) {
            FirmwareInfo info = new FirmwareInfo();

            JSONObject link = (JSONObject) links.opt(i);
            boolean enabled = false;
            String encodedUrl = "";
            String version1 = "";
            String version2 = "";
            String version3 = "";
            String version4 = "";
            String description = "";
            String name = "";
            // Missing or null keys give empty strings. A JSONException stops reading that entry
            // but keeps the values read before it.
            try {
                enabled = link.isNull("") ? false : link.getBoolean("");
                encodedUrl = link.isNull("downloadUri") ? "" : link.getString("downloadUri");
                version1 = link.isNull("version1") ? "" : link.getString("version1");
                version2 = link.isNull("version2") ? "" : link.getString("version2");
                version3 = link.isNull("version3") ? "" : link.getString("version3");
                version4 = link.isNull("version4") ? "" : link.getString("version4");
                name = link.isNull("name") ? "" : link.getString("name");

                // desc holds a JSON document inside a string, so it is parsed a second time; the
                // description is only read while the fragment is added, because getResources needs
                // an attached fragment.
                if (!link.isNull("desc")) {
                    String desc = link.getString("desc");
                    JSONObject descInJson = new JSONObject(desc);

                    if (isAdded()) {
                        if (getResources().getConfiguration().locale.getCountry().equals("")) {
                            if (!descInJson.isNull("")) {
                                description = descInJson.getString("");
                            }
                        } else {
                            if (!descInJson.isNull("")) {
                                description = descInJson.getString("");
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.info("FirmwareUpgrade", "analyseUpgradeLink: JSONException=" + e.getMessage());
            }

            info.enabled = enabled;
            // The download address is Base64-encoded without line breaks so it can sit directly in
            // the CGI query string built by startOnlineUpgrade.
            info.encodedUrl = Base64.encodeToString(encodedUrl.getBytes(), Base64.NO_WRAP);
            info.version = version1 + "." + version2 + "." + version3 + "." + version4;
            info.description = description;
            info.name = name;

            infoList[i] = info;
        }
        return infoList;
    }

    // 开始在线升级
    private void startOnlineUpgrade(final FirmwareInfo info, final int method) {
        // The CGI call blocks, so it runs on the thread pool and hands its result back to the UI
        // thread as a message.
        AppState.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                String encodedUrl = info.encodedUrl;
                // For an encoded address E the command is
                // "cmd=SetOnlineUpgrade&update_type=1&url=E&cycle=0".
                String cmd = "cmd=SetOnlineUpgrade&update_type=1&url=" + encodedUrl + "&cycle=0";
                StrData stringData = new StrData();
                Integer transfered = -1;

                // 获取结果
                int result = FosSdkJNI.CallCGIRaw(device.getHandle(), cmd, stringData, transfered, 1500);

                // Result and method travel in arg1 and arg2 of message 10223, which UpgradeHandler
                // uses to set the camera's upgrade state.
                if (upgradeHandler != null) {
                    Message msg = new Message();
                    msg.what = 10223;
                    msg.arg1 = result;
                    msg.arg2 = method;
                    upgradeHandler.sendMessage(msg);
                }
            }
        });
    }

    // 开始升级（来自用户点击）
    private void startUpgradeFromUser() {
        // The flag must be set before ensureLoggedIn, because the 1721 case reads it when the
        // firmware list arrives to decide whether to start the upgrade.
        upgradePending = true; //准备升级
        ensureLoggedIn();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The navigation back button does the same as the back key: it returns to
            // CameraSettingFragment.
            case R.id.btn_navigate_left: {
                replaceFragmentFromLeft(getActivity().getSupportFragmentManager().beginTransaction(),
                        R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
                break;
            }
            // The upgrade button only opens the confirmation; the upgrade starts from the dialog's
            // positive button.
            case R.id.btn_upgrade: {
                // 确认升级
                showUpgradeDialog(getActivity().getResources().getString(R.string.s_tip),
                        getActivity().getResources().getString(R.string.s_firmware_alerttipcontent));
                break;
            }

            default:
                break;
        }
    }

    /**
     * 显示升级对话框
     */
    private void showUpgradeDialog(String title, String content) {
        // The dialog cannot be cancelled and its back key is swallowed, so it only closes through
        // one of its two buttons.
        AlertDialog2.Builder builder = new AlertDialog2.Builder(getActivity());
        builder.setMessage(content);
        builder.setTitle(title);
        builder.setPositiveButton(R.string.app_update, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starts the login and check chain, which ends with the upgrade in the 1721 case.
                startUpgradeFromUser();
                dialog.dismiss();
            }
        });
        builder.setOnKeyListener(backKeyListener).setCancelable(false);
        builder.setNegativeButton(R.string.s_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        upgradeDialog = builder.create();
        upgradeDialog.show();
    }

    /**
     * Consumes back events whose repeat count is 0 and returns false for repeats.
     */
    DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // 屏蔽返回键
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                // 什么都不做
                return true;
            }
            return false;
        }
    };

    // 升级消息处理
    private static class UpgradeHandler extends SdkMessageHandler {

        /**
         * A weak reference keeps a queued message from holding a closed fragment in memory; every
         * case first checks that the fragment is still there.
         */
        private WeakReference<FirmwareUpgradeFragment> fragmentRef = null;

        UpgradeHandler(MessageListener listener, FirmwareUpgradeFragment fragment) {
            super(listener);
            fragmentRef = new WeakReference<FirmwareUpgradeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The base class handles each message first with the deviceCallback passed in, and the
            // fragment-specific codes are then handled below.
            super.handleMessage(msg);

            FirmwareUpgradeFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                // 检查失败
                case 1240:
                case 1244:
                case 1248:
                case 1256:
                case 1270:
                case 1295:
                case 1322: {
                    // Check failures only change the dialog when a loading dialog exists and is
                    // still marked as showing.
                    if (fragment.dialogShowing && fragment.loadingDialog != null) {
                        fragment.hideLoading(R.string.s_firmware_check_fail);
                    }
                    break;
                }
                // 在线升级命令的结果
                case 10223: {
                    int result = msg.arg1;
                    int method = msg.arg2;
                    // A non-zero result leaves the camera able to reconnect, marked for refresh
                    // and not upgrading.
                    if (result != 0) {
                        Logger.info("FirmwareUpgrade", "");
                        // 升级失败
                        if (fragment.device != null) {
                            fragment.device.setReconnectAllowed(true);
                            fragment.device.setNeedRefresh(true);
                            fragment.device.setUpgrading(false);
                        }
                        break;
                    }
                    Logger.info("FirmwareUpgrade", "");
                    Logger.info("FirmwareUpgrade", "" + method);
                    // The hardware-version test reads DevInfo here, before the lines below clear
                    // DevInfo, so this order must be kept.
                    fragment.upgradeButton.setEnabled(false);
                    if (fragment.device.getDevInfo().hardwareVer.matches("")) {
                        fragment.warningView.setVisibility(View.VISIBLE);
                        fragment.warningView.setText(R.string.s_firmware_upgrading);
                    }
                    //升级过程中 就要设置 设备离线 app不启动重连
                    if (fragment.device != null) {
                        // During the upgrade, reconnecting is turned off and DevInfo is cleared,
                        // so a later visit fetches fresh info instead of showing the old version.
                        fragment.device.setReconnectAllowed(false);
                        fragment.device.setNeedRefresh(true);
                        fragment.device.setDevInfo(null);
                        fragment.device.setUpgrading(true);
                    }
                    break;
                }
                case 1721: // 成功获取最新版本信息
                {
                    // 允许重连
                    fragment.device.setReconnectAllowed(true);

                    if (fragment.dialogShowing) {
                        JSONArray links = (JSONArray) msg.obj;
                        int method = msg.arg2;

                        // 解析固件信息
                        FirmwareInfo[] infoList = fragment.parseFirmwareInfos(links);
                        if (infoList != null && infoList.length > 0) {
                            // Only the first entry of the parsed list is shown and used for the
                            // upgrade.
                            FirmwareInfo info = infoList[0]; // 取第一个
                            if (info != null) {
                                fragment.newVersionView
                                        .setText(fragment.getResources().getString(R.string.s_firmware_updated_version) + info.name);
                                fragment.descView.setText(info.description);

                                // 可以升级了
                                fragment.setUpgradeVisible(true);
                                // The upgrade starts only when the user confirmed before this
                                // check. Clearing the flag afterwards stops a later check from
                                // starting it again; method comes from arg2 of the check result.
                                if (fragment.upgradePending) {
                                    fragment.startOnlineUpgrade(info, method);
                                    fragment.upgradePending = false;
                                }
                            } else {
                                // 已经是最新版本了
                                fragment.hideLoading(R.string.s_firmware_latest_version);
                            }
                        } else {
                            // 已经是最新版本了
                            fragment.hideLoading(R.string.s_firmware_latest_version);
                        }
                        // Dismisses the loading dialog whatever branch ran above.
                        fragment.hideLoading(0);
                    }
                    break;
                }
                case 1722: // 最新的固件列表为空
                case 1720: // 获取最新版本信息失败
                {
                    // Like 1292, these hide the loading dialog, show the already-latest layout and
                    // turn reconnecting off.
                    if (fragment.dialogShowing) {
                        fragment.hideLoading(0);
                        fragment.device.setReconnectAllowed(false);
                        fragment.setUpgradeVisible(false);
                        fragment.device.setReconnectAllowed(false);
                    }
                    break;
                }
                // 提示旧版本
                case 1293:
                case 1294: {
                    // Shows the old-version message and hides both layouts, since
                    // setUpgradeVisible(false) would otherwise leave the already-latest text
                    // visible.
                    if (fragment.dialogShowing) {
                        fragment.hideLoading(0);
                        if (fragment.getActivity() != null) {
                            fragment.showMessage(fragment.getActivity().getResources().getString(R.string.s_firmware_old_version), false);
                        }
                        fragment.setUpgradeVisible(false);
                        fragment.congratulationsView.setVisibility(View.GONE);
                    }
                    break;
                }
                case 1292: {
                    if (fragment.dialogShowing) {
                        fragment.hideLoading(0);
                        fragment.device.setReconnectAllowed(false);
                        fragment.setUpgradeVisible(false);
                        fragment.device.setReconnectAllowed(false);
                    }
                    break;
                }
                // 登录过期
                case 1320:
                case 1321:
                case 1323:
                case 1324:
                case 1325: {
                    // An expired session logs the account out, stops push and posts 1623 two
                    // seconds later, so the expiry text stays visible before the login screen
                    // opens.
                    if (fragment.dialogShowing) {
                        if (fragment.loadingDialog != null) {
                            fragment.loadingDialog.showResult(false,
                                    R.string.s_login_expired); // 过期
                            AccountManager.getInstance().logout(fragment.getActivity());

                            CommonUtils.stopPushService();
                            // 延迟2s跳转登陆界面
                            fragment.upgradeHandler
                                    .sendEmptyMessageDelayed(1623, 2000L);
                        }
                    }
                    break;
                }
                // 跳转登录界面
                case 1623: {
                    // Opens LoginActivity and finishes the current activity; return skips any
                    // further handling of this message.
                    fragment.hideLoading(0);
                    fragment.startActivity(new Intent()
                            .setClass(fragment.getActivity(), LoginActivity.class));
                    fragment.getActivity().finish();
                    return;
                }
                case 1390:
                    // Dismisses the loading dialog and shows the system-upgrade toast.
                    fragment.hideLoading(0);
                    ToastUtil.showResId(fragment.getActivity(),
                            R.string.fs_system_upgrade);
                    break;
            }
        }
    }

}
