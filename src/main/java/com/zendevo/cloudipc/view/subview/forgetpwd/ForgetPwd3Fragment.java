/*
 * Third step of a password-reset flow: it takes a new password twice, checks it locally, then
 * sends it with the email and auth code from its arguments to CloudApi.resetPassword on a worker
 * thread. The worker turns the JSON errorCode into an event number and posts it to
 * ForgetPwdHandler. The handler closes the loading dialog and either moves to ForgetPwd4Fragment
 * or shows a toast. The click path, the dialog, the worker and the handler all share submitting
 * and requestThread. A request starts only while requestThread is null, and its result is posted
 * only while submitting is still true.
 */
package com.zendevo.cloudipc.view.subview.forgetpwd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.task.GetActivateCodeRunnable;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.userwidget.PasswordStrengthView;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.view.subview.ForgetPwdFragmentActivity;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;

public class ForgetPwd3Fragment extends BaseFragment implements View.OnClickListener {

    final String logTag = "ForgetPwd3";

    private PasswordStrengthView passwordView = null;//輸入密碼控件
    private EditText confirmPwdInput = null;//再次輸入密碼
    private Button changePwdButton = null;//修改密碼控件

    /**
     * Read from the "auth_code" argument and passed unchanged to resetPassword; it stays null when
     * no arguments bundle is set.
     */
    private String authCode = null;//驗證碼

    private String cloudEmail = "";//云帳號
    /**
     * Set true by showLoadingDialog and cleared by dismissLoading and by the dialog's dismiss
     * callback; requestTask checks it after the network call, so a reply that arrives after the
     * dialog closed or the fragment stopped is dropped.
     */
    private boolean submitting = false;//正在修改密碼標示

    private LoadingDialog loadingDialog = null;//密碼修改等待控件

    /**
     * Non-null means a reset request is in flight; onClick starts a new one only when it is null,
     * so repeated taps on the change button send one request.
     */
    private Thread requestThread = null;//網絡請求執行緒

    /**
     * Built during field initialisation, so the no-argument Handler binds to the Looper of the
     * thread that constructs the fragment, and results posted from the worker are handled there.
     */
    private ForgetPwdHandler handler = new ForgetPwdHandler(this);//線程通知

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forgetpwd_3, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //設置當前頁信息
        ((ForgetPwdFragmentActivity) getActivity()).setFragment(ForgetPwd3Fragment.this, 2);
        Bundle bundle = getArguments();
        //初始化數據
        if (bundle != null) {
            // These keys must match the ones the previous step puts in the arguments;
            // Bundle.getString gives null for a missing key, which replaces the "" default.
            cloudEmail = getArguments().getString("cloudemail");
            authCode = getArguments().getString("auth_code");
        }
        initViews();
    }

    private void initViews() {
        //設置返回按鈕監聽
        getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        //設置標題
        TextView titleText = (TextView) getActivity().findViewById(R.id.navigate_title);
        titleText.setText(R.string.forgetpwd_forgetpwd3_title);
        //輸入密碼控件
        passwordView = (PasswordStrengthView) getActivity().findViewById(R.id.et_pwd1);
        // The 50-character cap matches the upper bound of the format check in validateInputs.
        InputFilter[] filters = {new InputFilter.LengthFilter(50)};
        passwordView.editText.setFilters(filters);//設置輸入上限
        confirmPwdInput = (EditText) getActivity().findViewById(R.id.et_pwd2);//再次輸入密碼
        changePwdButton = (Button) getActivity().findViewById(R.id.btn_chgpwd);//修改密碼控件
        changePwdButton.setOnClickListener(this);//設置修改密碼監聽
    }

    @Override
    public void onStop() {
        // Closing the dialog here also clears submitting, so a request still running when the
        // fragment stops posts no result.
        dismissLoading();
        super.onStop();
    }

    //Check密碼輸入格式
    private boolean validateInputs() {
        boolean valid = false;
        // Both fields are trimmed before comparison, and requestTask trims the same way, so the
        // password sent equals the one validated.
        String pwd = passwordView.editText.getText().toString().trim();
        String pwdConfirm = confirmPwdInput.getText().toString().trim();
        // Only the first failing check is reported; the first three also move focus back to the
        // password field.
        if ("".equals(pwd)) {
            passwordView.requestFocus();
            ToastUtil.showCenteredResId(getActivity(), R.string.forgetpwd_pwd_blank);
        } else if (!pwd.equals(pwdConfirm)) {
            passwordView.requestFocus();
            ToastUtil.showCenteredResId(getActivity(), R.string.register_err_pwd_diffrent);
        } else if (!pwd.matches("[0-9a-zA-Z~!@$#%^*()_+={}:\"|<>?`\\-;'\\,./]{6,50}")) {
            passwordView.requestFocus();
            String error1 = getActivity().getResources().getString(R.string.register_cloud_pw_format_error);
            ToastUtil.showCenteredText(getActivity(), error1 + "\"");
        } else if ((pwd.matches("(?=[0-9]+$)(?=[^a-zA-Z]+$)(?=[^~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+"))
                || (pwd.matches("(?=[^0-9]+$)(?=[a-zA-Z]+$)(?=[^~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+"))
                || (pwd.matches("(?=[^0-9]+$)(?=[^a-zA-Z]+$)(?=[~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+"))) {
            // Reached when the password uses only one kind of character: all digits such as
            // "123456", all letters such as "abcdef", or only symbols; "abc123" matches none of
            // the three and passes. Focus is not moved in this case.
            String error1 = getActivity().getResources().getString(R.string.s_cloud_pw_strength_weak);
            ToastUtil.showCenteredText(getActivity(), error1);
        } else {
            valid = true;
        }
        return valid;
    }

    //顯示修改密碼等待框
    private void showLoadingDialog(String msg) {
        // Set before the dialog appears so the worker's submitting check passes when its response
        // arrives.
        submitting = true;
        // The dialog is created once and reused; its dismiss callback resets the same state as
        // dismissLoading, so closing it by any route re-enables the change button.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), false);
            loadingDialog.setDismissCallback(new LoadingDialog.DismissCallback() {
                @Override
                public void onDismiss() {
                    submitting = false;
                    requestThread = null;
                }
            });
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    private void dismissLoading() {
        submitting = false;
        requestThread = null;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Any toast still showing and the soft keyboard are cleared before every click is handled.
        ToastUtil.cancel();
        CommonUtils.hideKeyboard(getActivity());
        switch (v.getId()) {
            case R.id.btn_navigate_left: {
                // Back
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // The fragment before page 2 is slid in from the left in place of this one.
                Fragment fragment = ((ForgetPwdFragmentActivity) getActivity()).findPreviousFragment(2);
                replaceFragmentFromLeft(ft, R.id.ll_forgetpwdfragmentactivity, fragment);
            }
            break;
            // Runs GetActivateCodeRunnable on its own thread with cloudEmail, independent of
            // requestThread and the loading dialog.
            case R.id.btn_resend_activate_email: {
                //點擊重新發送激活郵件
                new Thread(new GetActivateCodeRunnable(cloudEmail, getActivity())).start();
            }
            break;
            case R.id.btn_chgpwd: {
                //check輸入的密碼內容
                if (validateInputs()) {
                    // A tap while a request is in flight passes validation but starts nothing.
                    if (requestThread == null) {
                        showLoadingDialog(getString(R.string.forgetpwd_chg_pwd));
                        // requestThread is assigned after showLoadingDialog has set submitting, so
                        // the worker never sees the flag before it is true.
                        requestThread = new Thread(requestTask);
                        requestThread.start();
                    }
                }
            }
            break;
        }
    }

    //點擊修改密碼調用
    private Runnable requestTask = new Runnable() {
        @Override
        public void run() {
            // 網絡連接
            // 修改密碼

            String pwd = passwordView.editText.getText().toString().trim();
            // Blocking network call on the worker thread; a null or empty reply is reported as
            // EVENT_REQUEST_FAIL.
            String resp = CloudApi.resetPassword(getActivity(), cloudEmail, pwd, authCode);

            // When submitting is false the dialog was already dismissed or the fragment stopped,
            // and the response is discarded without any message.
            if (submitting && handler != null) {
                if (resp != null && !"".equals(resp)) {
                    try {
                        org.json.JSONObject jsonObj = new org.json.JSONObject(resp);
                        // getString throws JSONException when errorCode is absent, which the catch
                        // below reports as EVENT_RESET_PWD_FAIL; an empty errorCode is the only
                        // success case.
                        String returnCode = jsonObj.getString("errorCode");
                        if ("".equals(returnCode)) {
                            handler.sendEmptyMessage(ForgetPwdHandler.EVENT_RESET_PWD_SUCC);
                        } else if (returnCode.contains("009999")) {
                            Logger.debug(logTag, "\ufffd\ufffdapi\ufffd\ufffd\ufffd\ufffd\ufffd\u06bb\ufffd\ufffd\ufffd\u03b4\u02b5\ufffd\ufffd");
                            handler.sendEmptyMessage(ForgetPwdHandler.EVENT_UPGRADING_ERROR);
                        } else if (returnCode.contains("000006")) {
                            Logger.debug(logTag, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                            handler.sendEmptyMessage(ForgetPwdHandler.EVENT_SERVER_ERROR);
                        } else if (returnCode.contains("000066")) {
                            handler.sendEmptyMessage(ForgetPwdHandler.EVENT_SYSTEM_UPGRADE);
                            Logger
                                    .info(logTag, "\u03f5\u0373\ufffd\ufffd\ufffd\ufffd");
                        } else if (returnCode.contains("000099")) {
                            Logger.debug(logTag, "\u03f5\u0373\ufffd\ufffd\ufffd\ufffd");
                            handler.sendEmptyMessage(ForgetPwdHandler.EVENT_EMAIL_ERROR);
                        } else if (returnCode.contains("020010")) {
                            Logger.debug(logTag,
                                    "username not exists");
                            handler.sendEmptyMessage(ForgetPwdHandler.EVENT_USERNAME_NOT_EXISTS);
                        } else if (returnCode.contains("020060")) {
                            Logger.debug(logTag, "resetpwd code invalid");
                            handler.sendEmptyMessage(ForgetPwdHandler.EVENT_RESETPWD_CODE_INVALID_ERROR);
                        } else if (returnCode.contains("020080")) {
                            Logger.debug(logTag,
                                    "user account has not be activated");
                            handler.sendEmptyMessage(ForgetPwdHandler.EVENT_ACTIVATION_ERROR);
                        } else if (returnCode.contains("020062")) {
                            Logger.debug(logTag, "resetpwd code wrong too many times");
                            handler.sendEmptyMessage(ForgetPwdHandler.EVENT_RESET_PWD_CODE_WRONG_TOO_MANY_TIMES);
                        } else {
                            Logger.info(logTag, "resetPassword  returnCode == " + returnCode);
                            handler.sendEmptyMessage(ForgetPwdHandler.EVENT_RESET_PWD_FAIL);
                        }
                    } catch (org.json.JSONException e) {
                        // A reply that is not valid JSON also lands here and is shown as a general
                        // reset failure.
                        Logger.error(logTag, e.getMessage());
                        handler.sendEmptyMessage(ForgetPwdHandler.EVENT_RESET_PWD_FAIL);
                    }
                } else {
                    handler.sendEmptyMessage(ForgetPwdHandler.EVENT_REQUEST_FAIL);
                }
            }
        }
    };

    //發送修改密碼請求的回調
    private static class ForgetPwdHandler extends Handler {
        /**
         * Message codes for msg.what; they only need to be distinct from one another within this
         * handler.
         */
        private static final int EVENT_REQUEST_FAIL = 1240;

        private static final int EVENT_RESET_PWD_SUCC = 1243;
        private static final int EVENT_RESET_PWD_FAIL = 1244;
        private static final int EVENT_SERVER_ERROR = 1248;
        private static final int EVENT_EMAIL_ERROR = 1256;

        private static final int EVENT_USERNAME_NOT_EXISTS = 1300;//用户名/邮箱不存在
        private static final int EVENT_RESETPWD_CODE_INVALID_ERROR = 1307;//恢复密码的激活码无效
        private static final int EVENT_ACTIVATION_ERROR = 1309;//用户邮箱或手机号没有激活
        private static final int EVENT_UPGRADING_ERROR = 1270;
        private static final int EVENT_RESET_PWD_CODE_WRONG_TOO_MANY_TIMES = 1391;

        private static final int EVENT_SYSTEM_UPGRADE = 1390;

        /**
         * Held weakly so queued messages do not keep the fragment alive; once it is collected,
         * handleMessage drops the message.
         */
        private WeakReference<ForgetPwd3Fragment> fragmentRef = null;

        ForgetPwdHandler(ForgetPwd3Fragment activity) {
            super();
            fragmentRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ForgetPwd3Fragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case EVENT_RESET_PWD_SUCC: {
                    // Loading state is cleared before navigating so the next page starts with no
                    // dialog and no request marked as in flight.
                    fragment.dismissLoading();
                    //修改密碼，跳轉下一頁
                    Fragment nextFragment = new ForgetPwd4Fragment();
                    Bundle b = new Bundle();
                    // Only the email is passed on, under the same "cloudemail" key that
                    // ForgetPwd4Fragment reads.
                    b.putString("cloudemail", fragment.cloudEmail);
                    nextFragment.setArguments(b);
                    FragmentManager fm = fragment.getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();

                    // replace a fragment
                    fragment.replaceFragmentFromRight(ft, R.id.ll_forgetpwdfragmentactivity, nextFragment);
                }
                break;
                //修改密碼失敗
                case EVENT_REQUEST_FAIL:
                case EVENT_SERVER_ERROR:
                case EVENT_EMAIL_ERROR:
                case EVENT_RESET_PWD_FAIL:
                case EVENT_UPGRADING_ERROR: {
                    fragment.dismissLoading();
                    // The five failure events share one handling; connectivity is checked when the
                    // message is handled, choosing a network-error toast over the general failure
                    // toast.
                    if (CommonUtils.isNetworkConnected(fragment.getActivity())) {
                        ToastUtil.showCenteredResId(fragment.getActivity(), R.string.forgetpwd_err_chg_pwd_fail);
                    } else {
                        ToastUtil.showCenteredResId(fragment.getActivity(), R.string.forgetpwd_network_exception);
                    }
                }
                break;
                case EVENT_USERNAME_NOT_EXISTS: {
                    fragment.dismissLoading();
                    ToastUtil.showCenteredResId(fragment.getActivity(), R.string.forgetpwd_account_not_exists);
                }
                break;
                case EVENT_RESETPWD_CODE_INVALID_ERROR: {
                    fragment.dismissLoading();
                    ToastUtil.showCenteredResId(fragment.getActivity(), R.string.forgetpwd_valid_invalid);
                }
                break;
                case EVENT_ACTIVATION_ERROR: {
                    fragment.dismissLoading();
                    ToastUtil.showCenteredResId(fragment.getActivity(), R.string.s_account_not_activation);
                }
                break;
                case EVENT_SYSTEM_UPGRADE: {
                    fragment.dismissLoading();
                    // These two events use the non-centred toast, unlike the other outcomes.
                    ToastUtil.showResId(fragment.getActivity(), R.string.fs_system_upgrade);
                }
                break;
                case EVENT_RESET_PWD_CODE_WRONG_TOO_MANY_TIMES: {
                    fragment.dismissLoading();
                    ToastUtil.showResId(fragment.getActivity(), R.string.fs_resetpwd_wrong_many_times);
                }
                break;
                default: {

                }
                break;
            }
            super.handleMessage(msg);
        }
    }
}
