/*
 * Lets the user switch Dropbox uploading on the current camera on or off, shows quota, remaining
 * space and status, and submits an authorization code to the camera. Work runs as tasks on
 * AppState.threadPool, or as a ConnectTask, and results come back through taskHandler as numbered
 * codes that the callback object handles. State is shared through AppState.cloudConfig,
 * AppState.currentCamera, the static dropboxEnabled flag and loadState. Submitting a code starts
 * SdCardPathRunnable; a 10241 success then runs CloudTokenRunnable with cloudConfig.code, and a
 * 10240 success re-reads the config.
 */
package com.zendevo.cloudipc.view.subview.camerasetting;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.daltavia.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.extend.ConnectTask;
import com.zendevo.cloudipc.handler.MessageCallback;
import com.zendevo.cloudipc.handler.MessageListener;
import com.zendevo.cloudipc.handler.SdkMessageHandler;
import com.zendevo.cloudipc.model.CloudConfig;
import com.zendevo.cloudipc.task.CloudConfigTask;
import com.zendevo.cloudipc.task.CloudTokenRunnable;
import com.zendevo.cloudipc.task.SdCardPathRunnable;
import com.zendevo.cloudipc.task.SendCloudCommandRunnable;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.ToastUtil;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;

@SuppressLint("ValidFragment")
public class DropboxSettingFragment extends BaseFragment implements View.OnClickListener,View.OnKeyListener {

    /**
     * Static, so the last known on/off state outlives this fragment instance and is what initViews
     * shows before any result arrives.
     */
    private static boolean dropboxEnabled = false;
    private String logTag = "DropBoxSetting";
    private ToggleButton dropboxSwitch = null;
    private LinearLayout infoLayout = null;
    private TextView noteText = null;
    private Button configButton = null;
    private TextView totalCapacityText = null;
    private TextView remainCapacityText = null;
    private TextView stateInfoText = null;
    private LoadingDialog loadingDialog = null;
    private View resultLayout;
    private ImageView resultIcon;
    private TextView resultText;
    private TextView resultReason;

    private EditText codeInput = null;
    private Button setCodeButton = null;

    /**
     * 0 until a non-null config arrives in onCode10209Succ, then 1. It decides whether a
     * successful connect reads the config or sends the setting, and whether a switch tap flips the
     * state or only loads the config.
     */
    private int loadState = 0;

    private MessageCallback callback = new MessageCallback() {

        @Override
        public void onCode10210Succ(Message msg) {
            dismissLoading(0);
            // Takes the state from the switch, not by flipping the flag, because onClick already
            // set the switch to the requested state before sending.
            dropboxEnabled = dropboxSwitch.isChecked();
            if (isAdded()) {
                updateView(dropboxEnabled, AppState.cloudConfig);
            }
        }

        @Override
        public void onCode10210Fail(Message msg) {
            showResult(false, R.string.s_dropbox_set_failed);
            // Failure undoes the flip made in onClick, both on the switch and in
            // cloudConfig.isEnable.
            dropboxEnabled = !dropboxEnabled;
            dropboxSwitch.setChecked(dropboxEnabled);
            AppState.cloudConfig.isEnable = dropboxEnabled ? 1 : 0;
            if (isAdded()) {
                updateView(dropboxEnabled, AppState.cloudConfig);
            }
        }

        @Override
        public void onCode10209Succ(Message msg) {
            dismissLoading(0);
            // A null payload is handled like a failed read: switch off, zero capacities. Only a
            // non-null config sets loadState to 1, which later lets switch taps send commands.
            CloudConfig config = (CloudConfig) msg.obj;
            if (config != null) {
                dropboxEnabled = config.isEnable == 1 ? true : false;
                updateView(dropboxEnabled, config);
                loadState = 1;
            } else {
                dropboxEnabled = false;
                dropboxSwitch.setChecked(dropboxEnabled);
                if (isAdded()) {
                    updateView(dropboxEnabled, null);
                }
            }

        }

        @Override
        public void onCode10209Fail(Message msg) {
            // A failed read turns the switch off and shows zero capacities. loadState is left as
            // it was, so with 0 the next tap tries another read.
            showResult(false, R.string.dropbox_info_get_failed);
            dropboxEnabled = false;
            dropboxSwitch.setChecked(dropboxEnabled);
            if (isAdded()) {
                updateView(dropboxEnabled, null);
            }
        }

        @Override
        public void onCode10240Succ(Message msg) {
            Logger.info(logTag, "onSetDropboxTokenQuatoServerSucc");
            // The camera accepted the token, so the config is read again to pick up the new quota.
            showResult(true, R.string.dropbox_auth_success);
            // A cached quota of 0 passes isChange = true to CloudConfigTask. Any other quota, or
            // no cached config at all, passes false.
            if (AppState.cloudConfig != null && AppState.cloudConfig.quota == 0) {
                getDropboxInfo(true);
            } else {
                getDropboxInfo(false);
            }
        }

        @Override
        public void onCode10240Fail(Message msg) {
            Logger.info(logTag, "onSetDropboxTokenQuatoServerFail");
            showResult(false, R.string.dropbox_auth_fail);
        }

        @Override
        public void onCode10241Succ(Message msg) {
            Logger.info(logTag, "onSetSDCardRecordPathSucc");
            // Second step of code submission: sends the code that initViews, onResume or the
            // set-code button stored in cloudConfig.code.
            setSdCardRecordPath(AppState.cloudConfig.code);
        }

        @Override
        public void onCode10241Fail(Message msg) {
            Logger.info(logTag, "onSetSDCardRecordPathFail");
            // arg2 carries the result value that showSdCardError maps to a message.
            showSdCardError(msg.arg2);
        }

        @Override
        public void onCode10005Succ(Message msg) {
            // 连接成功
            if (loadState == 0) {
                // 第一次进入页面，获取Dropbox信息
                getDropboxInfo(false);
            } else {
                // Reached only when loadState is 1, after an offline switch tap has already
                // flipped isEnable locally, so the new state is now sent.
                startDropboxSetting();
            }

        }

        @Override
        public void onCode10005Error2(Message msg) {
            // Each connect error disconnects the camera, shows its own reason and hides the info
            // section with the switch off. The static flag is left unchanged.
            AppState.currentCamera.disconnect();
            showResult(false, R.string.s_err_userorpwd);
            if (isAdded()) {
                updateView(false, null);
            }
        }

        @Override
        public void onCode10005Error3(Message msg) {
            AppState.currentCamera.disconnect();
            showResult(false, R.string.s_exceed_max_user);
            if (isAdded()) {
                updateView(false, null);
            }
        }

        @Override
        public void onCode10005Error4(Message msg) {
            AppState.currentCamera.disconnect();
            showResult(false, R.string.bdc_no_permission);
            if (isAdded()) {
                updateView(false, null);
            }
        }

        @Override
        public void onCode10005Error10(Message msg) {
            AppState.currentCamera.disconnect();
            showResult(false, R.string.s_camera_outline);
            if (isAdded()) {
                updateView(false, null);
            }
        }

        @Override
        public void onCode10005Error11(Message msg) {
            AppState.currentCamera.disconnect();
            showResult(false, R.string.s_err_login_refused);
            if (isAdded()) {
                updateView(false, null);
            }
        }

        @Override
        public void onCode10005ErrorFF00000(Message msg) {
            AppState.currentCamera.disconnect();
            showResult(false, R.string.s_login_timeout);
            if (isAdded()) {
                updateView(false, null);
            }
        }

        @Override
        public void onCode10005Fail(Message msg) {
            AppState.currentCamera.disconnect();
            showResult(false, R.string.s_login_fail);
            if (isAdded()) {
                updateView(false, null);
            }
        }
    };

    /**
     * Initialized after callback in field order, so callback is already non-null when passed here.
     */
    private CallbackHandler taskHandler = new CallbackHandler(callback, this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.drop_box_setting, container, false);
        initViews(view);
        return view;
    }

    /**
     * 初始化相册设置视图
     */
    private void initViews(View view) {

        ((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.dropbox_setting);
        // The title bar belongs to the host activity, not to this fragment's layout.
        getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        dropboxSwitch = (ToggleButton) view.findViewById(R.id.tb_drop_box_switch);
        dropboxSwitch.setOnClickListener(this);

        infoLayout = (LinearLayout) view.findViewById(R.id.ll_dropbox_info);
        noteText = (TextView) view.findViewById(R.id.tv_dropbox_note);
        configButton = (Button) view.findViewById(R.id.btn_dropbox_config);
        totalCapacityText = (TextView) view.findViewById(R.id.tv_dropbox_total_capacity);
        remainCapacityText = (TextView) view.findViewById(R.id.tv_dropbox_remain_capacity);
        stateInfoText = (TextView) view.findViewById(R.id.tv_dropbox_state_info);
        resultLayout = view.findViewById(R.id.ll_set_result_dropbox);
        resultIcon = (ImageView) view.findViewById(R.id.iv_set_result);
        resultText = (TextView) view.findViewById(R.id.tv_set_result);
        resultReason = (TextView) view.findViewById(R.id.tv_set_result_reason);
        codeInput = (EditText) view.findViewById(R.id.et_dropbox_code);
        setCodeButton = (Button) view.findViewById(R.id.btn_dropbox_setcode);
        setCodeButton.setOnClickListener(this);

        // Reset on each new view, so no config counts as loaded yet, even though dropboxEnabled
        // keeps its static value.
        loadState = 0;

        // Shows the cached state at once, before any task reports back.
        updateView(dropboxEnabled, AppState.cloudConfig);

        // A token stored in GlobalApp under dropboxTokenKey, together with a cached config, goes
        // straight to code submission. Otherwise the config is read if the camera is online, or a
        // connection is opened first.
        String dropboxToken = (String) GlobalApp.getInstance()
                .getObject(AppConstants.dropboxTokenKey);

        if (dropboxToken != null && !TextUtils.isEmpty(dropboxToken) && AppState.cloudConfig != null) {
            // 已进行信任授权 ，继续流程
            AppState.cloudConfig.code = dropboxToken;
            showLoading(R.string.dropbox_info_setting);
            AppState.threadPool.execute(new SdCardPathRunnable(taskHandler,
                    AppState.currentCamera));

        } else if (isCameraOnline()) {
            getDropboxInfo(false);
        } else {
            connectCamera();
        }

    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(this);

        // Runs on every resume. Clipboard text of exactly 43 characters is put in the input and
        // submitted with no tap. This dereferences AppState.cloudConfig, so it must be set by this
        // point.
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        if (cmb.getText() != null) {
            String code = cmb.getText().toString();
            if (code.length() == 43) {
                codeInput.setText(code);
                AppState.cloudConfig.code = code;
                showLoading(R.string.dropbox_info_setting);
                AppState.threadPool.execute(new SdCardPathRunnable(taskHandler,
                        AppState.currentCamera));
            }
        }

    }

    /**
     * 获取Dropbox信息
     */
    private void getDropboxInfo(boolean isChange) {
        // Each task start shows the loading dialog first. The callback's handlers close it through
        // dismissLoading or showResult.
        showLoading(R.string.dropbox_info_getting);
        AppState.threadPool.execute(new CloudConfigTask(taskHandler, AppState.currentCamera, isChange));
    }

    private void startDropboxSetting() {
        showLoading(R.string.dropbox_info_setting);
        AppState.threadPool.execute(new SendCloudCommandRunnable(taskHandler,
                AppState.currentCamera));
    }

    private void setSdCardRecordPath(String info) {
        // Shows no dialog of its own.
        AppState.threadPool.execute(new CloudTokenRunnable(taskHandler, AppState.currentCamera, info));
    }

    /**
     * 展示对话框
     * 
     * @param resId 提示文字
     */
    private void showLoading(int resId) {
        // One dialog is created and then reused. Each call rebinds its key listener, so Back shows
        // the current tip as a toast and is consumed instead of closing the dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), false);
        }

        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && getActivity() != null) {
                    ToastUtil.showText(getActivity(), loadingDialog.getTipText());
                    return true;
                }

                return false;
            }
        });

        // Hide, set the tip, show again: this works the same whether or not the dialog is already
        // visible.
        loadingDialog.hide();
        loadingDialog.setTipText(resId);
        loadingDialog.show();
    }

    /**
     * 关闭对话框
     * 
     * @param reason 为0时直接关闭，否则显示该提示
     */
    private void dismissLoading(int reason) {
        if (loadingDialog != null) {
            // Swaps in a listener that consumes nothing, so Back gets the dialog's default
            // handling again.
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            // Every call in this file passes 0, so the dialog is simply dismissed.
            if (reason == 0) {
                loadingDialog.dismiss();
            } else {
                loadingDialog.showResultTip(false, reason);
            }
        }
    }

    /**
     * 判断摄像机是否在线
     */
    @SuppressLint("UseValueOf")
    private boolean isCameraOnline() {
        // CheckHandle is given the camera handle and an Integer. Only its returned state is used,
        // and 2 and 4 count as online.
        Integer online = new Integer(-1);
        int state = FosSdkJNI.CheckHandle(AppState.currentCamera.getHandle(), online);
        return state == 2 || state == 4;
    }

    @SuppressLint("CommitTransaction")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                replaceFragmentFromLeft(getActivity().getSupportFragmentManager()
                        .beginTransaction(), R.id.ll_mycameradetailfragmentactivity,
                        new CameraSettingFragment());
                break;
            case R.id.btn_dropbox_config:
                // Opens the cached auth address with ACTION_VIEW. With no config or an empty
                // address the tap does nothing.
                if (AppState.cloudConfig != null && !TextUtils.isEmpty(AppState.cloudConfig.authAddr)) {
                    Uri uri = Uri.parse(AppState.cloudConfig.authAddr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                break;
            case R.id.btn_dropbox_setcode:
                String code = codeInput.getText().toString();
                // An empty field is ignored. A typed code replaces cloudConfig.code and starts the
                // same chain as a stored or clipboard code.
                if (!TextUtils.isEmpty(code)) {
                    AppState.cloudConfig.code = code;
                    showLoading(R.string.dropbox_info_setting);
                    AppState.threadPool.execute(new SdCardPathRunnable(taskHandler,
                            AppState.currentCamera));
                }
                break;
            case R.id.tb_drop_box_switch:
                // Four cases. Online with a loaded config flips the state and sends it at once.
                // Online without one only reads the config. Offline with one flips locally and
                // sends after connecting. Offline without one connects and then reads. Without a
                // loaded config the toggle keeps whatever state the tap gave it until a result
                // calls updateView.
                if (isCameraOnline()) {
                    if (loadState == 1) {
                        dropboxEnabled = !dropboxEnabled;
                        dropboxSwitch.setChecked(dropboxEnabled);
                        AppState.cloudConfig.isEnable = dropboxEnabled ? 1 : 0;
                        startDropboxSetting();
                    } else {
                        getDropboxInfo(false);
                    }
                } else {
                    if (loadState == 1) {
                        dropboxEnabled = !dropboxEnabled;
                        dropboxSwitch.setChecked(dropboxEnabled);
                        AppState.cloudConfig.isEnable = dropboxEnabled ? 1 : 0;
                    }
                    connectCamera();
                }
                break;
        }

    }

    /**
     * The info section, note, code entry and config button are shown only when enabled.
     * configButton gets its click listener only here, on the enabled path. The switch is always
     * set to the given state.
     */
    private void updateView(boolean enabled, CloudConfig config) {
        dropboxSwitch.setChecked(enabled);
        if (enabled) {
            infoLayout.setVisibility(View.VISIBLE);
            noteText.setVisibility(View.VISIBLE);
            codeInput.setVisibility(View.VISIBLE);
            setCodeButton.setVisibility(View.VISIBLE);
            configButton.setVisibility(View.VISIBLE);
            configButton.setOnClickListener(this);
            if (config != null) {
                totalCapacityText.setText(config.quota
                        + getString(R.string.dropbox_capacity_mb));
                // The subtraction happens before the unit string is appended, since + and - group
                // left to right: quota 2048 and used 512 show 1536 followed by the unit text.
                remainCapacityText.setText(config.quota - config.used
                        + getString(R.string.dropbox_capacity_mb));
                stateInfoText.setText(config.statusMsg + " ");
            } else {
                // With no config the capacities show the zero-MB text and the status is blank.
                totalCapacityText.setText(R.string.dropbox_capacity_zero_mb);
                remainCapacityText.setText(R.string.dropbox_capacity_zero_mb);
                stateInfoText.setText("");
            }

        } else {
            infoLayout.setVisibility(View.GONE);
            noteText.setVisibility(View.GONE);
            configButton.setVisibility(View.GONE);
            codeInput.setVisibility(View.GONE);
            setCodeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Always dismisses the loading dialog first, even when the fragment is detached and nothing
     * else is shown. Success fills the text line and failure fills the reason line of one shared
     * banner.
     */
    private void showResult(boolean ok, int res) {
        dismissLoading(0);
        if (isAdded()) {
            if (ok) {
                resultIcon.setBackgroundResource(R.drawable.config_ok);
                resultText.setVisibility(View.VISIBLE);
                resultText.setText(getResources().getString(res));
                resultReason.setVisibility(View.GONE);
            } else {
                resultIcon.setBackgroundResource(R.drawable.config_fail);
                resultText.setVisibility(View.GONE);
                resultReason.setVisibility(View.VISIBLE);
                resultReason.setText(getResources().getString(res));
            }

            showView(resultLayout);
        }

    }

    private void showSdCardError(int res) {
        // -1, -3 and -5 get their own messages; any other value falls back to the general
        // authorization failure.
        if (res == -1) {
            // SD卡不存在
            showResult(false, R.string.sd_card_not_exist);
        } else if (res == -3) {
            // 空间不足
            showResult(false, R.string.sd_card_not_enough_space);
        } else if (res == -5) {
            // 正在录像
            showResult(false, R.string.sd_card_recording);
        } else {
            showResult(false, R.string.dropbox_auth_fail);
        }
    }

    private void hideView(View view) {
        // Fades out over 500 ms, and visibility becomes GONE right away while the animation plays.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);
        view.setAnimation(alphaAnimation);
        view.setVisibility(View.GONE);
    }

    private void showView(View view) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        view.setAnimation(alphaAnimation);
        view.setVisibility(View.VISIBLE);
        // Removing any pending hide before reposting keeps the banner up for 5 s after the latest
        // result, not the first.
        taskHandler.removeCallbacks(hideResultRunnable);
        taskHandler.postDelayed(hideResultRunnable, 5000);
    }

    /**
     * Posted on taskHandler by showView to fade the result banner out.
     */
    public Runnable hideResultRunnable = new Runnable() {

        @Override
        public void run() {
            hideView(resultLayout);
        }
    };

    @SuppressLint("CommitTransaction")
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Same Back navigation as the title bar's left button. Acting only on key-up makes one
        // press navigate once.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode) {

                case KeyEvent.KEYCODE_BACK:
                    replaceFragmentFromLeft(getActivity().getSupportFragmentManager()
                            .beginTransaction(), R.id.ll_mycameradetailfragmentactivity,
                            new CameraSettingFragment());

                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    private void connectCamera() {
        // ConnectTask is started with its own start() rather than submitted to threadPool. The
        // callback's 10005 handlers then decide the next step.
        showLoading(R.string.s_conncting);
        new ConnectTask(AppState.currentCamera, 1, taskHandler).start();
    }

    /**
     * Keeps the fragment only through a WeakReference. Once the fragment has been collected,
     * messages are dropped instead of being passed to SdkMessageHandler's dispatch.
     */
    private static class CallbackHandler extends SdkMessageHandler {

        private WeakReference<DropboxSettingFragment> fragmentRef;

        public CallbackHandler(MessageListener listener, DropboxSettingFragment fragment) {
            super(listener);
            fragmentRef = new WeakReference<DropboxSettingFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DropboxSettingFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }

            super.handleMessage(msg);
        }
    }

}
