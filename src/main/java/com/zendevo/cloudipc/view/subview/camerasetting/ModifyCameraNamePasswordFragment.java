/*
 * Lets an admin user change the login user name and password stored on the currently selected
 * camera, then returns to CameraSettingFragment. The OK button runs validateInput, shows the
 * loading dialog and calls submitChanges, which either hands the new values straight to
 * updateCredentials or first starts a ConnectTask whose results come back through
 * DeviceModifyHandler and the connectListener callbacks. A successful onCode10030Succ step runs
 * loginRunnable, which sends the new values to CloudApi.modifyDeviceDetails and turns the JSON
 * reply into message codes posted to the same handler. Failure codes set reloginAttempted and call
 * updateCredentials again with the old field values; after that, a later onCode10030Succ writes
 * those old values back onto the camera instead of calling the cloud. The steps share
 * AppState.currentCamera and one lazily created loadingDialog.
 */
package com.zendevo.cloudipc.view.subview.camerasetting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.extend.ConnectTask;
import com.zendevo.cloudipc.handler.MessageCallback;
import com.zendevo.cloudipc.handler.MessageListener;
import com.zendevo.cloudipc.handler.SdkMessageHandler;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.UserRole;
import com.zendevo.cloudipc.task.ChangeUserNameAndPwdRunnable;
import com.zendevo.cloudipc.userwidget.EditInputNewVisible;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.view.LoginActivity;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;

/**
 * Fragment that also serves as the loading dialog's cancel callback and as the click listener for
 * the activity's title-bar buttons.
 */
public class ModifyCameraNamePasswordFragment extends BaseFragment implements
        View.OnClickListener, LoadingDialog.DialogCallback {
    private String logTag="";
    private EditInputNewVisible oldNameInput;

    /**
     * Recreated on every onResume and passed to ConnectTask, ChangeUserNameAndPwdRunnable and
     * loginRunnable, so all of their results end up in DeviceModifyHandler.handleMessage.
     */
    private DeviceModifyHandler deviceHandler;
    private EditInputNewVisible oldPasswordInput, newNameInput, newPasswordInput, retypePasswordInput;
    private View okButton;
    /**
     * Set true in onStop and false in onResume; each connectListener callback returns at once
     * while it is true, so results that arrive after the fragment stops do not touch the dialog or
     * the camera.
     */
    private boolean callbacksDisabled;
    /**
     * Created on the first showLoading call and reused after that; showErrorDialog and
     * onLoadingCancel do nothing while it is still null.
     */
    private LoadingDialog loadingDialog;
    /**
     * Tracks which input type the new-password field has, so each iv_show_pass click switches to
     * the other one.
     */
    private boolean passwordVisible;
    /**
     * 出错后置为 true，之后改回原用户名和密码
     **/
    private boolean reloginAttempted;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.modify_camera_name_password,
                container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Callbacks are turned back on here, matching onStop, so a fragment that comes back to the
        // foreground reacts to connection results again.
        callbacksDisabled = false;
        // A new handler is built on every resume, wired to connectListener and holding this
        // fragment only through a weak reference.
        deviceHandler = new DeviceModifyHandler(connectListener, this);
        initViews();

        // The root view must be focusable and hold focus, or the key listener set below never gets
        // the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @SuppressLint("CommitTransaction")
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    // 这里只拦截Back Key 的按下弹起操作
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    FragmentTransaction transaction = getActivity()
                            .getSupportFragmentManager().beginTransaction();
                    // Back goes to CameraSettingFragment, the same as the left title button;
                    // returning true consumes the event so the activity does not handle back as
                    // well.
                    replaceFragmentFromLeft(transaction,
                            R.id.ll_mycameradetailfragmentactivity,
                            new CameraSettingFragment());
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Looks the views up through the activity rather than the fragment's own view, because the
     * title bar and OK button belong to the activity layout, which this screen shares.
     */
    private void initViews() {

        ((TextView) getActivity().findViewById(R.id.navigate_title))
                .setText(R.string.s_user_account);
        getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(
                this);

        okButton = getActivity().findViewById(R.id.btn_navigate_right_modifyok);
        // The OK button is shown here and hidden again in onStop, since other fragments in the
        // same activity share the title bar.
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(this);

        oldNameInput = (EditInputNewVisible) getActivity().findViewById(R.id.et_old_camera_name);

        oldPasswordInput = (EditInputNewVisible) getActivity().findViewById(R.id.et_old_camera_password);

        newNameInput = (EditInputNewVisible) getActivity().findViewById(R.id.et_new_camera_name);

        newPasswordInput = (EditInputNewVisible) getActivity().findViewById(R.id.et_new_camera_password);

        retypePasswordInput = (EditInputNewVisible) getActivity().findViewById(R.id.et_retype_new_camera_password);

        oldPasswordInput.setTypeface(Typeface.SANS_SERIF);
        newPasswordInput.setTypeface(Typeface.SANS_SERIF);
        retypePasswordInput.setTypeface(Typeface.SANS_SERIF);

        // Each commit listener checks one field as soon as the user finishes editing it and puts
        // the field into its error style, using the same messages validateInput uses on submit.
        newNameInput.setEditExpandFuncListener(new EditInputNewVisible.EditInputNewListener() {

            @Override
            public void onValueCommitted(String text) {
                // An empty new name gets the "enter user name" message before any format check is
                // made.
                if (TextUtils.isEmpty(text)) {
                    newNameInput.setInputErrorEditStyle(R.string.s_input_camera_username);
                } else if (text.matches("")) {
                } else {
                    newNameInput.setInputErrorEditStyle(R.string.s_user_name_err);

                }
            }
        });
        oldPasswordInput.setEditExpandFuncListener(new EditInputNewVisible.EditInputNewListener() {
            @Override
            public void onValueCommitted(String text) {
                if (!TextUtils.isEmpty(text)) {
                    if (text.matches("")) {
                    } else {
                        oldPasswordInput.setInputErrorEditStyle(R.string.pwd_format_err);
                    }
                }
            }
        });
        // Checks run in order: empty first, then format, then strength, so only the first problem
        // found is shown.
        newPasswordInput.setEditExpandFuncListener(new EditInputNewVisible.EditInputNewListener() {

            @Override
            public void onValueCommitted(String text) {
                if (TextUtils.isEmpty(text)) {
                    newPasswordInput.setInputErrorEditStyle(R.string.s_input_camera_password);
                } else if (!text.matches("")) {
                    newPasswordInput.setInputErrorEditStyle(R.string.pwd_format_err);
                } else if (text.matches("") || text.matches("") || text.matches("")) {
                    newPasswordInput.setInputErrorEditStyle(R.string.s_cloud_pw_strength_weak);
                }

            }
        });

        retypePasswordInput.setEditExpandFuncListener(new EditInputNewVisible.EditInputNewListener() {

            @Override
            public void onValueCommitted(String text) {
                // Compares against the trimmed new password and flags only a mismatch; an empty
                // retype that matches an empty new password shows no error.
                if (newPasswordInput != null) {
                    if (!text.equals(newPasswordInput.getText().trim())) {
                        retypePasswordInput.setInputErrorEditStyle(R.string.register_err_pwd_diffrent);
                    }
                }
            }
        });

        // Only the old user name is filled in; the old password must be typed by the user, because
        // validateInput compares it with the password stored on the camera.
        if (AppState.currentCamera != null) {
            CameraInfo camera = AppState.currentCamera;
            oldNameInput.setText(camera.getUserName());
            Logger.debug(logTag, "" + camera.getDeviceName());
            Logger.debug(logTag, "" + camera.getUserName());

        }

    }

    @SuppressLint("CommitTransaction")
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id: left button goes back, the OK button validates and
        // submits, and iv_show_pass toggles password visibility.
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                FragmentTransaction transaction = getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction();

                replaceFragmentFromLeft(transaction,
                        R.id.ll_mycameradetailfragmentactivity,
                        new CameraSettingFragment());
                break;
            case R.id.btn_navigate_right_modifyok:
                // The loading dialog is shown before submitChanges queues its background work, so
                // the handler and callbacks always have a dialog to update or dismiss.
                if (validateInput()) {
                    showLoading(getResources().getString(R.string.s_account_changing));
                    submitChanges();
                }
                break;
            case R.id.iv_show_pass:
                // The toggle does nothing while the new-password field is empty.
                if (!TextUtils.isEmpty(newPasswordInput.getText().toString().trim())) {
                    if (!passwordVisible) {
                        passwordVisible = !passwordVisible;
                        newPasswordInput
                                .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        passwordVisible = !passwordVisible;
                        newPasswordInput
                                .setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                                        | InputType.TYPE_CLASS_TEXT);
                    }
                    // Changing the input type can move the cursor, so the selection is put back at
                    // the end of the text.
                    CharSequence pwdText = newPasswordInput.getText();
                    if (pwdText instanceof Spannable) {
                        Spannable spanText = (Spannable) pwdText;
                        Selection.setSelection(spanText, pwdText.length());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when every check passes. Checks run in a fixed order and stop at the first
     * failure, which focuses the failing field (for most checks) and shows its error style.
     * Returns false without any message when there is no current camera.
     */
    private boolean validateInput() {
        if (AppState.currentCamera == null) {
            return false;
        }
        Logger.debug(logTag, "" + AppState.currentCamera.getUserRole());

        // Only an ADMIN role may change the credentials; other roles get a toast and nothing is
        // sent.
        if (AppState.currentCamera.getUserRole() != UserRole.ADMIN) {
            ToastUtil.showCenteredResId(getActivity(), R.string.fs_setup_permission_err);
            return false;
        }

        // Every value is trimmed, so leading and trailing spaces are never part of the old
        // password, new name or new password that gets checked or sent.
        String oldName = oldPasswordInput.getText().toString().trim();
        String newName = newNameInput.getText().toString().trim();
        String newPwd = newPasswordInput.getText().toString().trim();
        String retypePwd = retypePasswordInput.getText().toString().trim();
        // 原密码错误
        if (!oldName.equals(AppState.currentCamera.getPassword())) {
            oldPasswordInput.requestFocus();
            oldPasswordInput.setInputErrorEditStyle(R.string.s_modify_dev_name_fail);
            return false;
        } else if (TextUtils.isEmpty(newName)) {
            // Reached only after the old password matched the one stored on
            // AppState.currentCamera.
            newNameInput.requestFocus();
            newNameInput.setInputErrorEditStyle(R.string.s_input_camera_username);
            return false;
        } else if (!newName.matches("")) {
            newNameInput.requestFocus();
            newNameInput.setInputErrorEditStyle(R.string.s_user_name_err);
            return false;
        } else if (TextUtils.isEmpty(newPwd)) {
            newPasswordInput.requestFocus();
            newPasswordInput.setInputErrorEditStyle(R.string.s_input_camera_password);
            return false;
        } else if (!oldName.matches("")) {
            // This format error and the next two do not request focus, unlike the other checks.
            oldPasswordInput.setInputErrorEditStyle(R.string.pwd_format_err);
            return false;
        } else if (!newPwd.matches("")) {
            newPasswordInput.setInputErrorEditStyle(R.string.pwd_format_err);
            return false;
        } else if (newPwd.matches("") || newPwd.matches("") || newPwd.matches("")) {
            // Strength is checked only after the format check has passed.
            newPasswordInput.setInputErrorEditStyle(R.string.s_cloud_pw_strength_weak);
            return false;
        } else if (!newPwd.equals(retypePwd)) {
            // The retype check comes last, so a mismatch is reported only when everything else is
            // valid.
            retypePasswordInput.requestFocus();
            retypePasswordInput.setInputErrorEditStyle(R.string.register_err_pwd_diffrent);
            return false;
        }
        // All checks passed; onClick goes on to show the loading dialog and call submitChanges.
        return true;
    }

    /**
     * Does its work on AppState.threadPool. If the camera is null by now, it only dismisses the
     * dialog that onClick showed.
     */
    private void submitChanges() {
        if (AppState.currentCamera != null) {
            AppState.threadPool.execute(new Runnable() {

                @Override
                public void run() {
                    // Runs on a pool thread and reads the input fields from there; the new values
                    // are read again when the work starts, not captured at click time.
                    int connectType = AppState.currentCamera.getConnectState();
                    boolean isReportName = "".equals(AppState.currentCamera
                            .getUid());
                    // With connect state 2 the camera is marked busy and the change is sent at
                    // once; with any other state a ConnectTask is started first, and its results
                    // arrive in connectListener through deviceHandler.
                    if (connectType == 2) {
                        AppState.currentCamera.setBusy(true);
                        Logger.debug(logTag, "");
                        String newName = newNameInput.getText().toString()
                                .trim();
                        String newPwd = newPasswordInput.getText().toString()
                                .trim();
                        updateCredentials(newName, newPwd);
                    } else {
                        Logger.debug(logTag, "");
                        // The second ConnectTask argument is 1 when isReportName is true and 0
                        // otherwise.
                        new ConnectTask(AppState.currentCamera, isReportName ? 1
                                : 0, deviceHandler).start();

                    }
                }
            });

        } else if (loadingDialog != null) {
            // No camera to work on, so the loading dialog shown by onClick is closed.
            loadingDialog.dismiss();
        }
    }

    /**
     * Used both to send the new credentials and, with reloginAttempted set, to send the old field
     * values back after a failure. It does nothing when the camera handle is not positive.
     */
    private void updateCredentials(String newName, String newPwd) {
        if (AppState.currentCamera.getHandle() > 0) {
            if (AppState.currentCamera.getUserRole() == UserRole.ADMIN) {
                try {
                    // The change runs on the thread pool and reports its result codes to
                    // deviceHandler; any exception thrown while queuing it is printed and the
                    // dialog stays as it is.
                    AppState.threadPool.execute(new ChangeUserNameAndPwdRunnable(AppState.currentCamera, deviceHandler, newName, newPwd));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (!reloginAttempted) {
                // The permission error is shown only on a first attempt; during a rollback a
                // non-admin role stays silent.
                showErrorDialog(R.string.fs_setup_permission_err);
            }
        }
    }

    /**
     * Turns message codes from loginRunnable, ChangeUserNameAndPwdRunnable and itself into dialog
     * changes, navigation or a rollback of the credentials. It holds the fragment weakly but
     * reaches outer fields directly.
     */
    @SuppressLint("HandlerLeak")
    private class DeviceModifyHandler extends SdkMessageHandler {

        private WeakReference<ModifyCameraNamePasswordFragment> fragmentRef;

        public DeviceModifyHandler(MessageListener messageListener,
                                   ModifyCameraNamePasswordFragment context) {
            super(messageListener);
            fragmentRef = new WeakReference<ModifyCameraNamePasswordFragment>(context);
        }

        @Override
        public void handleMessage(Message msg) {

            // Stops processing once the fragment has been garbage collected.
            ModifyCameraNamePasswordFragment fragment = fragmentRef.get();
            if (fragment == null)
                return;
            // The base class handles the message with the listener given at construction before
            // this class checks its own codes.
            super.handleMessage(msg);


            switch (msg.what) {
                // Each of these codes shows the failure dialog, then sets reloginAttempted and
                // sends the old name and password through updateCredentials.
                case 1248:
                case 1240:
                case 1256:
                case 1270:
                case 1305:
                case 1244:
                case 1322:
                    Logger.debug(logTag, "");
                    showErrorDialog(R.string.s_modify_dev_name_fail);
                    // Must be set before updateCredentials so the rollback call skips the
                    // permission dialog, and so the next onCode10030Succ restores the old values
                    // instead of starting loginRunnable again.
                    reloginAttempted = true;
                    updateCredentials(oldNameInput.getText().toString().trim(), oldPasswordInput.getText().toString().trim());
                    break;
                // Posted by loginRunnable after it has stored the new name and password on the
                // camera; the dialog is dismissed, a toast is shown and the screen goes back to
                // CameraSettingFragment.
                case 1243:
                {
                    Logger.debug(logTag, "");
                    showErrorDialog(0);
                    ToastUtil.showCenteredText(getActivity(), getActivity().getResources().getString(R.string.mycamera_modify_dev_name_succ));
                    FragmentTransaction transaction = getActivity()
                            .getSupportFragmentManager()
                            .beginTransaction();

                    replaceFragmentFromLeft(transaction,
                            R.id.ll_mycameradetailfragmentactivity,
                            new CameraSettingFragment());
                }
                break;
                // For these codes the stored login is cleared and the push service is stopped, the
                // credentials are rolled back, and 1623 is posted two seconds later to open the
                // login screen.
                case 1320:
                case 1321:
                case 1323:
                case 1324:
                case 1325:
                {
                    Logger.debug(logTag, "");
                    showLoading(getResources().getString(R.string.s_login_expired));

                    // Clears the stored login info and stops the push service before the delayed
                    // switch to LoginActivity.
                    AccountManager.getInstance().clearLoginInfo(getActivity());
                    CommonUtils.stopPushService();
                    reloginAttempted = true;
                    updateCredentials(oldNameInput.getText().toString().trim(), oldPasswordInput.getText().toString().trim());
                    // The 2000 ms delay leaves the message on screen before the activity is
                    // replaced.
                    if (deviceHandler != null)
                        deviceHandler.sendEmptyMessageDelayed(1623, 2000);
                }
                break;
                case 1390:
                    // 设备正在升级
                    Logger.debug(logTag, "");
                    ToastUtil.showResId(getActivity(), R.string.fs_system_upgrade);
                    // Same rollback as the failure codes, but with a toast instead of the error
                    // dialog.
                    reloginAttempted = true;
                    updateCredentials(oldNameInput.getText().toString().trim(), oldPasswordInput.getText().toString().trim());
                    break;
                // Sent only by this handler itself, two seconds after one of codes 1320 to 1325.
                case 1623: {
                    Logger.debug(logTag, "");
                    showErrorDialog(0);
                    // Starts LoginActivity and finishes the current activity, which ends this
                    // fragment as well.
                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }
                break;

                default:
                    break;
            }

        }
    }

    /**
     * Runs on its own thread, started from onCode10030Succ. It sends the new name and password to
     * the cloud and maps the reply to exactly one handler code; a null deviceHandler means nothing
     * is posted at all.
     */
    private Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {

            Logger.debug(logTag, "");
            String newName = newNameInput.getText().toString()
                    .trim();
            String newPwd = newPasswordInput.getText().toString()
                    .trim();
            // The call blocks this background thread until the reply comes back as a JSON string.
            String json = CloudApi.modifyDeviceDetails(
                    getActivity(), AppState.currentCamera, null,
                    newName, newPwd);

            if (deviceHandler != null) {
                // A null or empty reply is treated as failure code 1240, which takes the handler's
                // rollback path.
                if (json == null || "".equals(json)) {
                    deviceHandler
                            .sendEmptyMessage(1240);
                    return;
                }
                // The error field of the reply picks the code. Only the first matching branch
                // runs, so the order of the contains checks decides which code wins when more than
                // one text matches.
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                    String err = jsonObject.getString("");
                    if ("".equals(err)) {
                        try {
                            // The camera's stored name and password are updated before 1243 is
                            // posted, so the success handler sees the new values already in place.
                            AppState.currentCamera.setUserName(newName);
                            AppState.currentCamera.setPassword(newPwd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        deviceHandler
                                .sendEmptyMessage(1243);
                        Logger.debug(logTag, "");
                    } else if (err.contains("")) {
                        Logger.debug(logTag, "");
                        deviceHandler
                                .sendEmptyMessage(1270);
                    } else if (err.contains("")) {
                        Logger.debug(logTag, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                        deviceHandler
                                .sendEmptyMessage(1248);
                    } else if (err.contains("")) {
                        deviceHandler
                                .sendEmptyMessage(1390);
                        Logger.info(logTag, "");
                    } else if (err.contains("")) {
                        Logger.debug(logTag, "");
                        deviceHandler
                                .sendEmptyMessage(1256);
                    } else if (err.contains("")) {
                        Logger.debug(logTag, "");
                        deviceHandler
                                .sendEmptyMessage(1320);
                    } else if (err.contains("")) {
                        Logger.debug(logTag, "");
                        deviceHandler
                                .sendEmptyMessage(1321);
                    } else if (err.contains("")) {
                        Logger.debug(logTag, "");
                        deviceHandler
                                .sendEmptyMessage(1322);
                    } else if (err.contains("")) {
                        Logger.debug(logTag, "");
                        deviceHandler
                                .sendEmptyMessage(1323);
                    } else if (err.contains("")) {
                        Logger.debug(logTag, "");
                        deviceHandler
                                .sendEmptyMessage(1324);
                    } else if (err.contains("")) {
                        Logger.debug(logTag, "");
                        deviceHandler
                                .sendEmptyMessage(1325);
                    } else if (err.contains("")) {
                        Logger.debug(logTag, "");
                        deviceHandler
                                .sendEmptyMessage(1323);
                    } else if (err.contains("")) {
                        Logger.debug(logTag, "");
                        deviceHandler
                                .sendEmptyMessage(1305);
                    } else {
                        // Any unmatched error text, like a JSON parse failure below, ends as code
                        // 1244 and so as a rollback.
                        Logger.debug(logTag, "" + err);
                        deviceHandler
                                .sendEmptyMessage(1244);
                    }

                } catch (org.json.JSONException e) {
                    // Covers a malformed reply or a missing error key, because getString throws
                    // when the key is absent.
                    Logger.error(logTag, e.getMessage());
                    deviceHandler
                            .sendEmptyMessage(1244);

                }
            }
        }
    };

    /**
     * Callbacks fed by the base handler during ConnectTask. Each one returns early while
     * callbacksDisabled is set. The error callbacks show a message and disconnect the camera, and
     * the success callbacks move the change on to its next step.
     */
    private MessageCallback connectListener = new MessageCallback() {

        @Override
        public void onCode10005Error3(Message arg0) {

            Logger.info(logTag, "");
            // Error callbacks differ only in the message shown; each one leaves the camera
            // disconnected.
            if (callbacksDisabled) {
                return;
            }
            showErrorDialog(R.string.s_exceed_max_user);
            AppState.currentCamera.disconnect();
        }

        @Override
        public void onCode10005Error11(Message arg0) {
            Logger.info(logTag, "");
            if (callbacksDisabled) {
                return;
            }
            showErrorDialog(R.string.s_err_login_refused);
            AppState.currentCamera.disconnect();
        }

        @Override
        public void onCode10005ErrorFF00000(Message arg0) {
            Logger.info(logTag, "");
            if (callbacksDisabled) {
                return;
            }
            showErrorDialog(R.string.s_login_timeout);
            AppState.currentCamera.disconnect();
        }

        @Override
        public void onCode10005Error2(Message arg0) {
            Logger.info(logTag, "");
            if (callbacksDisabled) {
                return;
            }
            showErrorDialog(R.string.camera_connect_fail);
            AppState.currentCamera.disconnect();
        }

        @Override
        public void onCode10005Fail(Message arg0) {
            Logger.info(logTag, "");
            if (callbacksDisabled) {
                return;
            }
            showErrorDialog(R.string.camera_connect_fail);
            AppState.currentCamera.disconnect();
        }

        @Override
        public void onCode10005Error4(Message arg0) {
            Logger.info(logTag, "");
            if (callbacksDisabled) {
                return;
            }
            showErrorDialog(R.string.bdc_no_permission);
            AppState.currentCamera.disconnect();
        }

        @Override
        public void onCode10030Succ(Message arg0) {
            Logger.debug(logTag, "");
            if (callbacksDisabled) {
                return;
            }
            // On a first attempt this starts the cloud update in loginRunnable; after a rollback
            // has begun it writes the old field values back onto the camera instead.
            if (!reloginAttempted) {
                showLoading(getResources().getString(R.string.s_add_device));
                new Thread(loginRunnable).start();
            } else {
                // Errors while restoring are printed and ignored, so a failed restore never
                // reaches the handler.
                try {
                    AppState.currentCamera
                            .setUserName(oldNameInput.getText().toString()
                                    .trim());
                    AppState.currentCamera
                            .setPassword(oldPasswordInput.getText()
                                    .toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onCode10005Error10(Message arg0) {
            Logger.info(logTag, "");
            if (callbacksDisabled) {
                return;
            }
            showErrorDialog(R.string.s_camera_outline);
            AppState.currentCamera.disconnect();

        }

        @Override
        public void onCode10005Succ(Message msg) {
            Logger.info(logTag, "");
            if (callbacksDisabled) {
                return;
            }
            // After the connection comes up, the change is sent to the device with the values
            // currently in the fields.
            String newName = newNameInput.getText().toString().trim();
            String newPwd = newPasswordInput.getText().toString().trim();
            updateCredentials(newName, newPwd);
        }

        @Override
        public void onCode10030Fail(Message arg0) {
            Logger.debug(logTag, "");
            if (callbacksDisabled) {
                return;
            }
            // The failure dialog is shown only on a first attempt; in either case the camera gets
            // its old values back and is disconnected.
            if (!reloginAttempted) {
                showErrorDialog(R.string.s_modify_dev_name_fail);
            }
            // Restores the values the user typed in the old fields, not values read from the
            // camera.
            try {
                AppState.currentCamera
                        .setUserName(oldNameInput.getText().toString()
                                .trim());
                AppState.currentCamera
                        .setPassword(oldPasswordInput.getText()
                                .toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every onCode10030Fail ends with the camera disconnected.
            AppState.currentCamera.disconnect();
        }
    };

    /**
     * Cancelling the loading dialog only closes it; any background task already started keeps
     * running and may still post codes to the handler.
     */
    @Override
    public void onLoadingCancel() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * A resId of 0 just dismisses the dialog; any other id turns it into a failure result with
     * that message. The key listener set here returns false, so the dialog handles keys such as
     * back in its default way.
     */
    private void showErrorDialog(int resId) {
        if (loadingDialog != null) {
            loadingDialog
                    .setOnKeyListener(null);
            loadingDialog
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog,
                                             int keyCode, KeyEvent event) {
                            return false;
                        }
                    });
            // The success paths pass 0 so the dialog closes without showing a result.
            if (resId != 0)
                loadingDialog.showResult(false, resId);
            else
                loadingDialog.dismiss();
        }
    }

    /**
     * Reuses one dialog for every step and only changes its message; any exception while creating
     * or showing it is printed and ignored.
     */
    private void showLoading(String message) {
        try {
            // Built on first use with false as its second argument and with this fragment as its
            // cancel callback.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(
                        getActivity(), false);
                loadingDialog.setCallback(ModifyCameraNamePasswordFragment.this);
            }

            loadingDialog.setMessage(message);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops connectListener from acting once the fragment is no longer visible; onResume turns
        // it back on.
        callbacksDisabled=true;
        // Hides the shared OK button so the next fragment in the activity does not show it.
        getActivity().findViewById(R.id.btn_navigate_right_modifyok)
                .setVisibility(View.GONE);
    }

}
