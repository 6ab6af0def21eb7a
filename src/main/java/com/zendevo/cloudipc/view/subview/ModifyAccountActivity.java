/*
 * Screen for changing the login name and password of AppState.currentCamera, run as three chained
 * background steps that share one loading dialog. The confirm button runs submit, which validates
 * the fields and starts LoginRunnable with handler, the ModifyAccountHandler that was built with
 * operationCallback as its listener. If login succeeds with admin rights,
 * ChangeUserNameAndPwdRunnable sends the new account to the camera, and if that succeeds,
 * accountChangeTask updates it through CloudApi and posts a numeric result code back to handler.
 * The isLoading flag is set by showLoading and cleared by hideLoading, and every later step checks
 * it, so results that arrive after onStop or after a failure do nothing.
 */
package com.zendevo.cloudipc.view.subview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.handler.MessageCallback;
import com.zendevo.cloudipc.handler.MessageListener;
import com.zendevo.cloudipc.handler.SdkMessageHandler;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.UserRole;
import com.zendevo.cloudipc.task.ChangeUserNameAndPwdRunnable;
import com.zendevo.cloudipc.task.LoginRunnable;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.ActivityUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.userwidget.PasswordInputVisible;
import com.zendevo.cloudipc.userwidget.PasswordStrengthView;
import com.zendevo.cloudipc.view.LoginActivity;
import com.zendevo.cloudipc.view.MainActivity;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 修改设备密码
 * 
 */

public class ModifyAccountActivity extends BaseActivity implements OnClickListener {

    /**
     * Read at three points: validation, the camera change request and the cloud update in
     * accountChangeTask.
     */
    private EditText usernameEdit;// 用户名编辑
    /**
     * Its inner editText is capped at 12 characters in initViews.
     */
    private PasswordStrengthView passwordStrengthView;// 密码编辑
    private EditText confirmPasswordEdit;// 密码确认编辑
    /**
     * Its inner editText is used as confirmPasswordEdit. The password sent to the camera and to
     * the cloud is read from this confirm field, which matches the first field only once
     * validateInput has passed.
     */
    private PasswordInputVisible passwordInputVisible;// 确认密码输入控件

    /**
     * Created on the first showLoading and reused for every later phase. It is set back to null
     * only by the 1623 redirect, so the next showLoading builds a fresh dialog.
     */
    private LoadingDialog loadingDialog = null;// 进度条对话框
    /**
     * True from showLoading until hideLoading. The login callbacks, accountChangeTask and most
     * handler cases act only while it is true.
     */
    private boolean isLoading = false;// 是否正在加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modifyaccountactivity);
        // Views must be bound here before any click can reach submit or validateInput, which use
        // the fields directly.
        initViews();
    }

    @Override
    public void onBackPressed() {
        ToastUtil.cancel();
        // Back finishes every tracked activity and opens the main screen, rather than just
        // finishing this page.
        returnToMain();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ending the loading on stop closes its dialog and makes late callbacks and
        // accountChangeTask results be ignored.
        hideLoading(0);
    }

    /**
     * Sets the title, hides the plain right button and shows the OK button. The left button and
     * the OK button both go to onClick.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.fs_username_password_title);
        findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        findViewById(R.id.btn_navigate_rightok).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_navigate_rightok).setOnClickListener(this);

        usernameEdit = (EditText) findViewById(R.id.et_username);

        passwordStrengthView = (PasswordStrengthView) findViewById(R.id.et_password1);
        // A 12-character cap matches the upper bound of the password pattern in validateInput.
        // That check can then only fail for passwords that are too short or contain characters
        // outside the allowed set.
        InputFilter[] filters = {
            new InputFilter.LengthFilter(12)
        };
        passwordStrengthView.editText.setFilters(filters);
        passwordStrengthView.setPasswordInfo(R.string.password_notice_ipc);
        // 获取包含确认密码编辑输入框的控件，不加后面检验不了输入的确认密码
        passwordInputVisible = (PasswordInputVisible) findViewById(R.id.piv_pwd);
        // Both confirmPasswordEdit and passwordInputVisible.editText refer to the same widget, so
        // the hint and reads apply to the field on screen.
        confirmPasswordEdit = passwordInputVisible.editText;
        confirmPasswordEdit.setHint(R.string.fs_username_password_confirm);
    }

    /**
     * 提交数据进行登录
     */
    private void submit() {
        // Nothing starts unless every check passes. The login result comes back as the onCode10005
        // callbacks of operationCallback.
        if (validateInput()) {
            // 显示加载到等待框
            showLoading(R.string.fs_logining);
            // The camera is logged in first, and the account change starts only from
            // onCode10005Succ.
            AppState.threadPool.execute(new LoginRunnable(AppState.currentCamera, 1, handler));
        }
    }

    /**
     * 判断输入的内容是否合法性
     * 
     * @return 输入合法返回true
     */
    private boolean validateInput() {
        String username = usernameEdit.getText().toString().trim();
        String password = passwordStrengthView.editText.getText().toString().trim();
        String confirmPwd = confirmPasswordEdit.getText().toString().trim();

        // The checks run in order, and only the first failure is shown as a centered toast.
        // Username problems also move focus to the username field.
        if (username.equals("")) {
            usernameEdit.requestFocus();
            ToastUtil.showCenteredResId(this, R.string.s_input_camera_username);
        } else if (!username.matches("[0-9a-zA-Z_\\-@$*]{1,20}")) {
            usernameEdit.requestFocus();
            ToastUtil.showCenteredResId(this, R.string.s_user_name_err);
        } else if (password.equals("")) {
            // 用户密码为空
            passwordStrengthView.editText.requestFocus();
            ToastUtil.showCenteredResId(this, R.string.s_input_camera_password);
        } else if (!password.equals(confirmPwd)) {
            // 两次输入的密码不相同
            passwordStrengthView.editText.requestFocus();
            ToastUtil.showCenteredResId(this, R.string.register_err_pwd_diffrent);
        } else if (!password
                .matches("[0-9a-zA-Z~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]{6,12}")) {
            ToastUtil.showCenteredText(this,
                    getResources().getString(R.string.pwd_format_err) + "\"");
        } else if (password
                .matches("(?=[0-9]+$)(?=[^a-zA-Z]+$)(?=[^~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")
                || password
                        .matches("(?=[^0-9]+$)(?=[a-zA-Z]+$)(?=[^~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")
                || password
                        .matches("(?=[^0-9]+$)(?=[^a-zA-Z]+$)(?=[~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")) {
            ToastUtil.showCenteredText(this,
                    getResources().getString(R.string.s_cloud_pw_strength_weak));
        } else {
            return true;
        }
        // Every rejected branch ends here.
        return false;
    }

    private void returnToMain() {
        // Finishes each activity in AppState.activityStack before MainActivity is started.
        Iterator<Activity> activityItor = AppState.activityStack.iterator();
        while (activityItor.hasNext()) {
            Activity activity = activityItor.next();
            activity.finish();
        }

        // 返回主界面
        ActivityUtil.startActivity(this, MainActivity.class, true);
    }

    /**
     * 显示进度条对话框
     * 
     * @param message
     */
    private void showLoading(int message) {
        // The flag is set before the dialog is touched, so a callback that runs while the dialog
        // is being built already sees the operation as running.
        isLoading = true;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, false);
            // While a step is running, the back key on the dialog is consumed and only repeats the
            // current message as a toast, so the user cannot cancel the step that way.
            loadingDialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        ToastUtil.showText(ModifyAccountActivity.this, loadingDialog.getMessage());
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        // Replacing the message on the existing dialog lets the login, account change and device
        // phases show their progress in the same dialog.
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    /**
     * 隐藏进度条对话框
     * 
     * @param message
     */
    private void hideLoading(int message) {
        // Clearing the flag first makes any later callback or accountChangeTask result skip its
        // work.
        isLoading = false;
        if (loadingDialog != null) {
            loadingDialog.setOnKeyListener(null);
            // The new key listener returns false, so the back key is no longer swallowed once
            // loading ends.
            loadingDialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            // A nonzero message leaves the dialog up with a failure result, as in
            // hideLoading(R.string.s_login_fail). Zero, as used by onStop and by the success case,
            // just dismisses it.
            if (message != 0) {
                loadingDialog.showResult(false, message);
            } else {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 操作回调
     */
    private MessageCallback operationCallback = new MessageCallback() {
        @Override
        public void onCode10005Succ(Message msg) {
            // 登录成功

            if (isLoading && AppState.currentCamera.getHandle() > 0) {
                // Only an admin login may change the account. Any other role ends loading with a
                // permission error.
                if (AppState.currentCamera.getUserRole() == UserRole.ADMIN) {
                    // 管理员权限则修改摄像头登录用户名和密码
                    showLoading(R.string.s_account_changing);

                    String username = usernameEdit.getText().toString().trim();
                    // The password is taken from the confirm field, which equals the first field
                    // after validation.
                    String password = confirmPasswordEdit.getText().toString().trim();
                    AppState.threadPool.execute(new ChangeUserNameAndPwdRunnable(
                            AppState.currentCamera, handler, username, password));
                } else {
                    hideLoading(R.string.fs_setup_permission_err);
                }
            }
        }

        @Override
        public void onCode10005Error2(Message msg) {
            // 用户名或密码错误
            hideLoading(R.string.s_err_userorpwd);
            AppState.currentCamera.releaseHandle();
        }

        @Override
        public void onCode10005Error3(Message msg) {
            // 超出监控最大用户数
            hideLoading(R.string.s_exceed_max_user);
            AppState.currentCamera.releaseHandle();
        }

        @Override
        public void onCode10005Error4(Message msg) {
            // 没有权限登录监控
            hideLoading(R.string.bdc_no_permission);
            AppState.currentCamera.releaseHandle();
        }

        @Override
        public void onCode10005Error10(Message msg) {
            // 摄像机不在线
            hideLoading(R.string.s_camera_outline);
            AppState.currentCamera.releaseHandle();
        }

        @Override
        public void onCode10005Error11(Message msg) {
            // 登录被监控拒绝
            hideLoading(R.string.s_err_login_refused);
            AppState.currentCamera.releaseHandle();
        }

        @Override
        public void onCode10005ErrorFF00000(Message msg) {
            // 登录监控超时
            hideLoading(R.string.s_login_timeout);
            AppState.currentCamera.releaseHandle();
        }

        @Override
        public void onCode10005Fail(Message msg) {
            // 登录监控失败
            hideLoading(R.string.s_login_fail);
            AppState.currentCamera.releaseHandle();
        }

        @Override
        public void onCode10030Succ(Message msg) {
            // 修改用户名和密码成功
            if (isLoading) {
                showLoading(R.string.s_add_device);
                new Thread(accountChangeTask).start();
            }
        }

        @Override
        public void onCode10030Fail(Message msg) {
            // 修改用户名和密码失败
            Logger.error("ModifyAccountActivity", "onChangeUsernameandPwdTogetherFail");
            // Shows the change failure. Unlike the login failures, this path does not release the
            // camera handle.
            hideLoading(R.string.s_modify_dev_name_fail);
        }
    };

    /**
     * 修改帐号和密码处理handler
     */
    private ModifyAccountHandler handler = new ModifyAccountHandler(operationCallback, this);

    /**
     * 设备账号更改
     */
    private Runnable accountChangeTask = new Runnable() {
        @Override
        public void run() {
            // Both field values are read on the worker thread, and they are the same values stored
            // on the camera object on success.
            String deviceName = usernameEdit.getText().toString();
            String deviceAcount = confirmPasswordEdit.getText().toString();
            String regitsterResult = CloudApi.modifyDeviceDetails(ModifyAccountActivity.this,
                    AppState.currentCamera, null, deviceName, deviceAcount);
            // isLoading is checked again after the CloudApi call returns, so if onStop ran in the
            // meantime, no message is posted.
            if (isLoading && handler != null) {
                // A null or empty reply is sent as 1240, which the handler shows as a change
                // failure.
                if (regitsterResult != null && !"".equals(regitsterResult)) {
                    try {
                        JSONObject object = new JSONObject(regitsterResult);
                        // If the reply has no errorCode key, getString throws, and the catch below
                        // sends 1244.
                        String errorCode = object.getString("errorCode");
                        // An empty errorCode means success. The camera object keeps the new name
                        // and password, and after a one-second pause 1243 tells the handler to
                        // close the page.
                        if (errorCode.equals("")) {
                            // 修改成功，保存新的用户名和密码
                            AppState.currentCamera.setUserName(deviceName);
                            AppState.currentCamera.setPassword(deviceAcount);
                            SystemClock.sleep(1000);
                            handler.sendEmptyMessage(1243);
                            return;
                        }

                        else if (errorCode.contains("009999")) {
                            Logger.debug("ModifyAccountActivity",
                                    "\ufffd\ufffdapi\ufffd\ufffd\ufffd\ufffd\ufffd\u06bb\ufffd\ufffd\ufffd\u03b4\u02b5\ufffd\ufffd");
                            handler.sendEmptyMessage(1270);
                            return;
                        } else if (errorCode.contains("000006")) {
                            Logger.debug("ModifyAccountActivity",
                                    "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                            handler.sendEmptyMessage(1248);
                            return;
                        }

                        else if (errorCode.contains("000066")) {
                            handler.sendEmptyMessage(1390);
                            Logger.info("ModifyAccountActivity", "\u03f5\u0373\ufffd\ufffd\ufffd\ufffd");
                            return;
                        } else if (errorCode.contains("000099")) {
                            Logger.debug("ModifyAccountActivity", "\u03f5\u0373\ufffd\ufffd\ufffd\ufffd");
                            handler.sendEmptyMessage(1256);
                            return;
                        }

                        else if (errorCode.contains("030010")) {
                            Logger.debug("ModifyAccountActivity", "appkey not exists");
                            handler.sendEmptyMessage(1320);
                            return;
                        } else if (errorCode.contains("030020")) {
                            Logger.debug("ModifyAccountActivity", "appsecret not match appkey");
                            handler.sendEmptyMessage(1321);
                            return;
                        } else if (errorCode.contains("030030")) {
                            Logger.debug("ModifyAccountActivity", "openid not exists");
                            handler.sendEmptyMessage(1322);
                            return;
                        } else if (errorCode.contains("030031")) {
                            Logger.debug("ModifyAccountActivity", "openid not match appkey");
                            handler.sendEmptyMessage(1323);
                            return;
                        } else if (errorCode.contains("030040")) {
                            Logger.debug("ModifyAccountActivity", "accesstoken not match openid");
                            handler.sendEmptyMessage(1324);
                            return;
                        } else if (errorCode.contains("030041")) {
                            Logger.debug("ModifyAccountActivity", "accesstoken expired");
                            handler.sendEmptyMessage(1325);
                            return;
                        } else if (errorCode.contains("030031")) {
                            Logger.debug("ModifyAccountActivity", "openid not match appkey");
                            handler.sendEmptyMessage(1323);
                            return;
                        } else if (errorCode.contains("020041")) {
                            Logger.debug("ModifyAccountActivity", "user ipcsetting not exists");
                            handler.sendEmptyMessage(1305);
                            return;
                        } else {
                            Logger.debug("ModifyAccountActivity",
                                    "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01b7\ufffd\ufffd\ud99f\udd7b\ufffd\ufffd\ub8fa"
                                    + errorCode);
                            handler.sendEmptyMessage(1244);
                            return;
                        }
                    } catch (org.json.JSONException e) {
                        Logger.error("ModifyAccountActivity", e.getMessage());
                        // A reply that is not valid JSON is also sent as 1244.
                        handler.sendEmptyMessage(1244);
                    }
                } else {
                    handler.sendEmptyMessage(1240);
                }
            }
        }
    };

    /**
     * 修改账号和密码消息
     * 
     * 
     */
    private static class ModifyAccountHandler extends SdkMessageHandler {

        /**
         * 弱引用避免handler使用不当造成内存泄露
         */
        private WeakReference<ModifyAccountActivity> activityRef;

        /**
         * The listener goes to the base class, and the activity is held only weakly. A message
         * that arrives after the activity has been collected is then dropped at the top of
         * handleMessage.
         */
        public ModifyAccountHandler(MessageListener d, ModifyAccountActivity activity) {
            super(d);
            activityRef = new WeakReference<ModifyAccountActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ModifyAccountActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            try {
                // The base class handles each message first, and the local switch then acts on the
                // codes posted by accountChangeTask and by this handler itself.
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1243:
                        // The page closes only if nothing has ended the loading in the meantime.
                        if (activity.isLoading) {
                            activity.hideLoading(0);
                            // 修改完成后关闭当前页面
                            activity.finish();
                        }
                        break;
                    case 1390:
                        // This case hides loading and shows its toast even when isLoading is
                        // already false.
                        activity.hideLoading(0);
                        ToastUtil.showResId(activity, R.string.fs_system_upgrade);
                        break;
                    case 1320:
                    case 1321:
                    case 1323:
                    case 1324:
                    case 1325:
                        // These codes log the user out and stop the push service, then after 2000
                        // ms post 1623 to this handler to open the login screen. 1322 is not in
                        // this group and is handled as a plain failure.
                        if (activity.isLoading) {
                            activity.showLoading(R.string.s_login_expired);
                            AccountManager.getInstance().logout(activity);
                            CommonUtils.stopPushService();
                            activity.handler.sendEmptyMessageDelayed(1623, 2000);
                        }
                        break;
                    case 1322:
                        if (activity.isLoading) {
                            activity.hideLoading(R.string.s_modify_dev_name_fail);
                        }
                        break;
                    case 1623:
                        // 登录过期，转到登录界面
                        boolean wasLoading = activity.isLoading;
                        activity.hideLoading(0);
                        if (wasLoading && activity.loadingDialog != null) {
                            activity.loadingDialog.dismiss();
                            // Dropping the reference makes the next showLoading create a new
                            // dialog.
                            activity.loadingDialog = null;
                            Intent i = new Intent().setClass(activity, LoginActivity.class);
                            activity.startActivity(i);
                            activity.finish();
                        }
                        break;
                    case 1240:
                    case 1244:
                    case 1248:
                    case 1256:
                    case 1270:
                    case 1305:
                        // All of these are cloud-side failures and show the same change-failure
                        // message on the dialog.
                        if (activity.isLoading) {
                            activity.hideLoading(R.string.s_modify_dev_name_fail);
                        }
                        break;
                    case 99999:
                        if (activity.isLoading) {
                            if (activity.loadingDialog != null) {
                                // hideLoading(0) dismisses the dialog and clears isLoading. The
                                // tips are then set on the same dialog and it is shown again.
                                activity.hideLoading(0);
                                activity.loadingDialog.showTips(R.string.configfailt,
                                        R.string.configfailt_tip1, R.string.configfailt_tip2);
                                activity.loadingDialog.show();
                            }

                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception in the base or local handling ends loading with the change-failure
                // message.
                activity.hideLoading(R.string.s_modify_dev_name_fail);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The left navigation button leaves the screen the same way as back does. The OK button
        // starts the validate, login, change and cloud-update chain.
        switch (v.getId()) {
            case R.id.btn_navigate_left:// 返回
                returnToMain();
                break;
            case R.id.btn_navigate_rightok:// 确定修改密码按钮
                submit();
                break;
        }
    }
}
