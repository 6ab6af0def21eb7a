/*
 * Handles email/password sign-in for the cloud account and hands a successful session to
 * MainActivity. doLogin validates the form, saves its state and starts a worker:
 * LoginFosCloudRunnable directly when AccountManager already holds credentials, otherwise
 * ZoneInfoRunnable first. Workers report back through LoginHandler on the main thread. Message
 * 1243 is routed by arg1 to handleLoginMessage, which either starts the cloud login after the zone
 * lookup or completes the session in onLoginSuccess; every other code clears the account and shows
 * an error toast. loginThread doubles as a busy flag, and the username, plus the password when
 * chosen, is kept in preferences between visits.
 */
package com.zendevo.cloudipc.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.api.CloudApi2;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.database.LocalDatabase;
import com.zendevo.cloudipc.extend.CameraListAdapter;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.AppCredentials;
import com.zendevo.cloudipc.task.CloudServerInfoTask;
import com.zendevo.cloudipc.task.LoginFosCloudRunnable;
import com.zendevo.cloudipc.task.ZoneInfoRunnable;
import com.zendevo.cloudipc.userwidget.EmailInput;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.userwidget.LoginInput;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.SystemInfo;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.ActivityUtil;
import com.zendevo.cloudipc.util2.CodeCipher;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.util2.PreferenceUtil;
import com.zendevo.cloudipc.view.subview.ForgetPwdFragmentActivity;
import com.zendevo.cloudipc.view.subview.RegisterFragmentActivity;
import com.zendevo.cloudipc.view.subview.register.RegisterFirstFragment;
import com.zendevo.cloudipc.view.subview.register.ThirdWebActivity;
import com.yale.homeview.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EmailInput emailInput = null;
    private LoginInput passwordInput = null;
    private CheckedTextView rememberCheck = null;
    private Button loginButton = null;
    private Button registerButton = null;
    private Button forgetButton = null;
    private Button privacyButton;
    private LoadingDialog loadingDialog = null;
    /**
     * Trimmed email and password captured by doLogin; the later steps in handleLoginMessage and
     * onLoginSuccess use these submitted values, not the current form text.
     */
    private String account = "";
    private String password = "";
    /**
     * Non-null while a login worker is running; doLogin refuses to start another, and
     * dismissLoadingDialog or the loading dialog's dismiss callback set it back to null.
     */
    private Thread loginThread = null;
    private ThirdLoginListener thirdLoginListener;
    /**
     * Created with the activity on the main thread, so worker messages are handled there and can
     * touch views.
     */
    private LoginHandler loginHandler = new LoginHandler(this);
    private LinearLayout thirdPartyLayout;

    private Dialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginactivity);
        initViews();
        // Recording the current version code lets LoadActivity skip the guide on later launches.
        saveVersion();
        // Shares loginHandler with the password login workers; handleLoginMessage takes this
        // listener's token as the account for arg1 1.
        thirdLoginListener = new ThirdLoginListener(this, loginHandler);
        thirdLoginListener.setCallback(new ThirdLoginListener.ThirdLoginCallback() {
        });
    }

    private void handleLoginMessage(Message msg) {
        // arg1 selects the step: 0 completes a password login with the submitted email as the
        // account, 1 completes a third-party login, and 16 carries the account lookup that comes
        // before the cloud login.
        switch (msg.arg1) {
            case 0:// login fos cloud success
                AccountManager.getInstance().setLoginAccount(account);
                onLoginSuccess(msg.obj);
                break;
            case 1:// third login success
                account = thirdLoginListener.getToken();
                onLoginSuccess(msg.obj);
                break;
            case 16: // before login fos cloud,check email exist
                try {
                    JSONObject result = (JSONObject) msg.obj;
                    JSONObject data = result.getJSONObject("data");
                    // Only an existing account with status 1 goes on to the cloud login; exists
                    // true with status 0 sends 1309 and exists false sends 1300, which
                    // LoginHandler turns into their error toasts.
                    if (data.getBoolean("exists")) {
                        int status = data.getInt("status");
                        if (status == 1) {
                            // Credentials built from the returned zone are stored in
                            // AccountManager, and the login thread then starts with them and the
                            // password captured by doLogin.
                            AppCredentials credentials = AppCredentials.fromZone(data.getString("zone"));
                            AccountManager.getInstance().setCredentials(credentials);
                            LocalDatabase.init(this);
                            CommonUtils.handleDeviceEvent(this, credentials);
                            // Storing the thread in loginThread keeps doLogin blocked while this
                            // second step runs.
                            loginThread = new Thread(new LoginFosCloudRunnable(this, AccountManager.getInstance()
                                    .getUsername(), password, credentials, loginHandler));

                            loginThread.start();
                        }else {
                            loginHandler.sendEmptyMessage(1309);
                        }
                    } else {
                        loginHandler.sendEmptyMessage(1300);
                    }
                } catch (org.json.JSONException e) {
                }
                break;
        }
    }

    private void onLoginSuccess(Object o) {
        // JSONObject.isNull is true for both missing and null keys, so those fields keep their
        // defaults; for data {"openId":"a","expiresIn":3600} the tokens stay empty, betaStatus
        // stays "0" and expiresIn becomes 3600.
        try {
            JSONObject result = (JSONObject) o;
            JSONObject data = result.getJSONObject("data");
            String openId = "";
            String accessToken = "";
            String refreshToken = "";
            int expiresIn = -1;
            String betaUser = "0";

            if (!data.isNull("openId")) {
                openId = data.getString("openId");
                Logger.debug("LoginActivity", "openId----------------->" + openId);
            }

            if (!data.isNull("accessToken"))
                accessToken = data.getString("accessToken");

            if (!data.isNull("refreshToken"))
                refreshToken = data.getString("refreshToken");

            if (!data.isNull("expiresIn"))
                expiresIn = data.getInt("expiresIn");

            if (!data.isNull("betaStatus"))
                betaUser = data.getString("betaStatus");

            // Every account field is set before save(this), so the saved state includes the whole
            // session along with the cloud password.
            AccountManager accountManager = AccountManager.getInstance();
            accountManager.setUsername(account);
            accountManager.setOpenId(openId);
            accountManager.setAccessToken(accessToken);
            accountManager.setRefreshToken(refreshToken);
            accountManager.setExpiresIn(expiresIn);
            accountManager.setLogin(true);
            accountManager.setBetaStatus(betaUser);
            accountManager.cloudPassword = password;
            accountManager.save(this);
        } catch (org.json.JSONException e) {
        }
        // Opens the database for the account just logged in, queues CloudServerInfoTask on the
        // shared pool without waiting for it, then leaves.
        LocalDatabase.openForUser(this, account);
        AppState.threadPool.submit(new CloudServerInfoTask(this, null));
        gotoMain();
    }

    private void gotoMain() {
        // Dismissing first also clears loginThread; finish removes the login screen so back from
        // MainActivity does not return here.
        dismissLoadingDialog();
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtils.stopPushService();
        rememberCheck.setText(getResources().getText(R.string.login_remberpwd));
        CameraListAdapter.initialLoadPending = true;

        Object temp = GlobalApp.getInstance().getObject("is_from_register_to_login");
        Object temp1 = GlobalApp.getInstance().getObject("is_from_forget_pwd_to_login");
        // A missing flag counts as false.
        boolean isFromRegister = temp != null ? ((Boolean) temp).booleanValue() : false;
        boolean isFromForgetPwd = temp1 != null ? ((Boolean) temp1).booleanValue() : false;

        if (isFromRegister || isFromForgetPwd) {
            // When coming back from registration or password reset, the cached username replaces
            // the one restored in initViews. The remember box follows cacheremberpwd, which must
            // hold a Boolean then because it is unboxed directly.
            String managerStr2 = (String) GlobalApp.getInstance().getObject("cacheusername");
            emailInput.editText.setText(CodeCipher.decrypt(managerStr2));
            boolean managerBool = (Boolean) GlobalApp.getInstance().getObject("cacheremberpwd");
            if (managerBool) {
                rememberCheck.setChecked(true);
            } else {
                rememberCheck.setChecked(false);
            }
        }
    }

    private void initViews() {
        emailInput = (EmailInput) findViewById(R.id.ei_username);
        passwordInput = (LoginInput) findViewById(R.id.pi_pwd);
        rememberCheck = (CheckedTextView) findViewById(R.id.chk_rember);
        loginButton = (Button) findViewById(R.id.btn_login);
        registerButton = (Button) findViewById(R.id.btn_register);
        forgetButton = (Button) findViewById(R.id.btn_forget);
        privacyButton = (Button) findViewById(R.id.btn_privacy_notices);

        thirdPartyLayout = (LinearLayout) findViewById(R.id.ll_login_third_party);

        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        rememberCheck.setOnClickListener(this);
        privacyButton.setOnClickListener(this);

        privacyButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Third-party login controls stay hidden.
        thirdPartyLayout.setVisibility(View.GONE);

        // Runs last so every input is bound before it is filled.
        restoreAccount();
    }

    private void restoreAccount() {
        // Reads the key names that saveLoginState writes: the username is always restored, the
        // password only when the remember flag is true, otherwise the password field is emptied.
        String username = CodeCipher.decrypt(PreferenceUtil.getString2(this, "cloudusername", ""));
        emailInput.editText.setText(username);
        boolean rember = PreferenceUtil.getBoolean2(this, "cloudremberpwd", false);
        if (rember) {
            String pwd = CodeCipher.decrypt(PreferenceUtil.getString2(this, "cloudpwd", ""));
            passwordInput.setText(pwd);
            rememberCheck.setChecked(true);
        } else {
            passwordInput.setText("");
            rememberCheck.setChecked(false);
        }
    }

    private void saveVersion() {
        SharedPreferences prefs = getSharedPreferences("cloudipc", Context.MODE_PRIVATE);
        int appVersion = SystemInfo.getVersionCode(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("lastversion", appVersion);
        // commit writes synchronously, so lastversion is stored before onCreate continues.
        editor.commit();
    }

    private void doLogin() {
        // All three must pass: checkEmail and checkPassword show their own toast and focus the
        // field, and a non-null loginThread makes the tap do nothing.
        if (checkEmail() && checkPassword() && loginThread == null) {
            showLoadingDialog(getString(R.string.fs_logining));
            // State is saved from the form before the fields are read, so what is remembered
            // matches what is submitted.
            saveLoginState();
            account = emailInput.editText.getText().toString().trim();
            password = passwordInput.getText().toString().trim();
            // The username and per-user database are set before either worker starts.
            AccountManager.getInstance().setUsername(account);
            LocalDatabase.openForUser(this, account);
            AppCredentials credentials = AccountManager.getInstance().getCredentials();
            // Cached credentials go straight to the cloud login; without them ZoneInfoRunnable
            // runs first with the account and loginHandler.
            if(credentials != null)
            {
                CommonUtils.handleDeviceEvent(getApplicationContext(), credentials);
                loginThread = new Thread(new LoginFosCloudRunnable(this, account, password, credentials,
                        loginHandler));
                loginThread.start();
            }
            else
            {
                new Thread(new ZoneInfoRunnable(this, account, loginHandler)).start();
            }
        }
    }

    private boolean checkEmail() {
        String email = emailInput.editText.getText().toString().trim();
        if (email.equals("")) {
            emailInput.requestFocus();
            ToastUtil.showResId(this, R.string.login_email_is_null);
            return false;
        }
        if (!email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*")) {
            emailInput.requestFocus();
            ToastUtil.showResId(this, R.string.s_email_format_err);
            return false;
        }
        return true;
    }

    private boolean checkPassword() {
        String pwd = passwordInput.getText().toString().trim();
        // Trimming first means a password made only of spaces counts as empty.
        if (pwd.equals("")) {
            passwordInput.requestFocus();
            ToastUtil.showResId(this, R.string.login_input_pwd);
            return false;
        }
        return true;
    }

    private void showLoadingDialog(String message) {
        // Created once; its dismiss callback clears loginThread, so closing the dialog by any
        // route allows a new attempt.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, false);
            loadingDialog.setDismissCallback(new LoadingDialog.DismissCallback() {

                @Override
                public void onDismiss() {
                    loginThread = null;
                }
            });
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // The busy flag is cleared even if the dialog was never created.
        loginThread = null;
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Back opens the confirm dialog and returns true so the default finish does not run.
            case KeyEvent.KEYCODE_BACK:
                showExitDialog();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showExitDialog() {

        // 显示退出对话框
        if (exitDialog == null) {
            exitDialog = new Dialog(this, R.style.wifi_dialog);
            exitDialog.setContentView(R.layout.exit_dialog);
            exitDialog.show();

            TextView tvMsg = (TextView) exitDialog
                    .findViewById(R.id.tv_dialog_msg);
            Button positiveButton = (Button) exitDialog
                    .findViewById(R.id.positiveButton);
            Button negativeButton = (Button) exitDialog
                    .findViewById(R.id.negativeButton);
            tvMsg.setText(getResources().getString(R.string.s_exit_message));
            positiveButton.setText(getResources().getString(R.string.s_ok));
            negativeButton.setText(getResources().getString(R.string.s_cancel));

            positiveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();

                    LoginActivity.this.finish();
                }
            });

            negativeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });

        }
        exitDialog.show();
    }

    @Override
    public void onClick(View view) {
        // Any visible toast is cancelled before the click is acted on.
        ToastUtil.cancel();
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btn_login:
                doLogin();
                break;
            case R.id.btn_register:
                // Clearing the registration form's static fields and the saved zone text makes the
                // register flow start empty.
                RegisterFirstFragment.savedEmail = "";
                RegisterFirstFragment.savedPassword = "";
                RegisterFirstFragment.savedConfirmPassword = "";
                RegisterFirstFragment.savedAreaIndex = 0;
                PreferenceUtil.putValues(this,new String[]{"register_btn_text_zone"},new Object[]{""});
            	intent = new Intent();
                intent.setClass(this, RegisterFragmentActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_forget:
                // Marks the password reset as started from login rather than from registration.
                PreferenceUtil.putValues(this, new String[]{"is_from_register"}, new Object[]{false});
                intent = new Intent();
                intent.setClass(this, ForgetPwdFragmentActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_privacy_notices:
                // ThirdWebActivity receives the page address under redirectUrl and its title under
                // extar_third_web_tittle.
                Map<String, Serializable> map = new HashMap<>();
                map.put("redirectUrl", CloudApi2.privacyNoticeUrl);
                map.put("extar_third_web_tittle", getString(R.string.register_privacy_notices));
                ActivityUtil.startActivity(LoginActivity.this, ThirdWebActivity.class, false, map);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.chk_rember:
                // CheckedTextView does not toggle itself on click, so the state is flipped here.
                rememberCheck.setChecked(!rememberCheck.isChecked());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        // Leaving the screen resets the busy flag and stores the form, so the typed username and
        // remember choice survive even without a login.
        dismissLoadingDialog();
        saveLoginState();
        super.onStop();
    }

    private void saveLoginState() {
        SharedPreferences prefs = getSharedPreferences("cloudipc", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The username is always stored through CodeCipher.encrypt. The password is stored only
        // when the box is checked and removed otherwise, so unchecking forgets a previously stored
        // password.
        editor.putString("cloudusername", CodeCipher.encrypt(emailInput.editText.getText().toString().trim()));
        if (rememberCheck.isChecked()) {
            String pwd = CodeCipher.encrypt(passwordInput.getText().toString().trim());
            editor.putBoolean("cloudremberpwd", true);
            editor.putString("cloudpwd", pwd);
        } else {
            editor.putBoolean("cloudremberpwd", false);
            editor.remove("cloudpwd");
        }
        editor.commit();
    }

    /**
     * Static, holding the activity only through a WeakReference, so queued messages do not keep a
     * closed activity alive; messages arriving after it is collected are dropped.
     */
    private static class LoginHandler extends Handler {

        private WeakReference<LoginActivity> activityRef;

        LoginHandler(LoginActivity activity) {
            activityRef = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final LoginActivity activity = activityRef.get();
            if (activity == null) {
                // activity已经释放
                return;
            }
            // Every code except 1243 clears the AccountManager session and stops the push service.
            // All of them except 1390 also dismiss the loading dialog. The toast text depends on
            // the code group, and unknown codes are treated as a plain login failure.
            switch (msg.what) {
                case 1240:
                    AccountManager.getInstance().clear(activity);
                    CommonUtils.stopPushService();
                    activity.dismissLoadingDialog();
                    ToastUtil.showResId(activity, R.string.s_login_fail);
                    break;
                case 1243://登录流程结果，按arg1分发
                    activity.handleLoginMessage(msg);
                    break;
                case 1244:
                case 1248:
                case 1256:
                case 1270:
                    AccountManager.getInstance().clear(activity);
                    CommonUtils.stopPushService();
                    activity.dismissLoadingDialog();
                    ToastUtil.showResId(activity, R.string.s_login_fail);
                    break;
                case 1300://该邮箱未注册
                case 1328:
                case 1329:
                    AccountManager.getInstance().clear(activity);
                    CommonUtils.stopPushService();
                    activity.dismissLoadingDialog();
                    ToastUtil.showResId(activity, R.string.foscloud_err_userorpwd);
                    break;
                case 1309://账号未激活
                case 1331:
                    AccountManager.getInstance().clear(activity);
                    CommonUtils.stopPushService();
                    activity.dismissLoadingDialog();
                    ToastUtil.showResId(activity, R.string.s_account_not_activation);
                    break;
                case 1320:
                case 1321:
                    AccountManager.getInstance().clear(activity);
                    CommonUtils.stopPushService();
                    activity.dismissLoadingDialog();
                    ToastUtil.showResId(activity, R.string.s_login_fail);
                    break;
                case 1390:
                    AccountManager.getInstance().clear(activity);
                    CommonUtils.stopPushService();
                    ToastUtil.showResId(activity, R.string.fs_system_upgrade);
                    break;
                default:
                    AccountManager.getInstance().clear(activity);
                    CommonUtils.stopPushService();
                    activity.dismissLoadingDialog();
                    ToastUtil.showResId(activity, R.string.s_login_fail);
                    break;
            }
        }
    }
}
