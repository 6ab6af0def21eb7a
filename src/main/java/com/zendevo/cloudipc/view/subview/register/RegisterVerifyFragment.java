/*
 * Drives the registration screen that follows sign-up, where the user can go back, go to login, or
 * ask for the activation mail again. It reads the registered email from the global object store
 * and wires three buttons that are looked up on the host activity. A resend tap starts a
 * background thread that calls the cloud API, turns the JSON reply into a message code and posts
 * it to a static handler. The handler resets the request state and shows a toast for that code.
 * The flags `requesting` and `requestThread` and the loading dialog are shared between the UI
 * thread and the worker; stopping the fragment or dismissing the dialog clears them, and the
 * worker checks `requesting` before it posts anything.
 */
package com.zendevo.cloudipc.view.subview.register;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.AppCredentials;
import com.zendevo.cloudipc.util2.CodeCipher;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.util2.ActivityUtil;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.view.LoginActivity;
import com.zendevo.cloudipc.view.subview.RegisterFragmentActivity;
import com.yale.homeview.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Serves as the click listener for its own back, return-to-login and resend buttons.
 */
public class RegisterVerifyFragment extends BaseFragment implements View.OnClickListener {
    /** 日志打印标签 */
    private final String logTag = "Register_2";
    /** 返回登录的按钮 */
    private Button returnLoginButton = null;
    /** 重发激活邮件的按钮 */
    private Button resendEmailButton = null;
    /** 正在请求中？ */
    private boolean requesting = false;
    /** 加载对话框 */
    private LoadingDialog loadingDialog = null;
    /** 注册邮箱 */
    private String email = null;
    /** 请求线程 */
    private Thread requestThread = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.register_2, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((RegisterFragmentActivity) getActivity()).setFragment(this, 1);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Nothing checks this value for null, so a missing entry reaches the resend call and the
        // login caching as null.
        email = (String) GlobalApp.getInstance().getObject("register_email");

        // These ids are looked up through the activity rather than the fragment's view, so they
        // must be reachable in the activity's view hierarchy once it is created.
        getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        // title
        TextView title = (TextView) getActivity().findViewById(R.id.navigate_title);
        title.setText(R.string.register_register_title);
        // 返回登录按钮
        returnLoginButton = (Button) getActivity().findViewById(R.id.btn_register_return_login);
        returnLoginButton.setOnClickListener(this);

        // 重发按钮
        resendEmailButton = (Button) getActivity().findViewById(R.id.btn_resend_regitser_activate_email);
        resendEmailButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        resendEmailButton.setOnClickListener(this);
    }

    /**
     * 显示加载对话框
     */
    private void showLoadingDialog(String tip) {
        // Set before the worker starts; the worker posts a result only while this is still true.
        requesting = true;
        // The dialog is built once and reused. Its dismiss callback clears the same two fields as
        // resetRequestState, so closing the dialog also stops the pending result from being
        // posted.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(getActivity(), false);
            loadingDialog.setDismissCallback(new LoadingDialog.DismissCallback() {
                @Override
                public void onDismiss() {
                    requesting = false;
                    requestThread = null;
                }
            });
        }
        loadingDialog.setMessage(tip);
        loadingDialog.show();
    }

    @Override
    public void onStop() {
        // Clearing state here means a reply that arrives after the fragment stops is not posted,
        // and the dialog is closed before the screen goes away.
        resetRequestState();
        super.onStop();
    }

    /**
     * 重置请求状态
     */
    private void resetRequestState() {
        requesting = false;
        // Setting the thread reference to null does not stop a running thread. It only lets
        // onClick start a new one.
        requestThread = null;
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Clears any visible toast and the soft keyboard before any button action runs.
        ToastUtil.cancel();
        CommonUtils.hideKeyboard(getActivity());

        switch (v.getId()) {
            case R.id.btn_navigate_left:   // 返回
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Slides back to the fragment the host has stored as the one before index 1.
                replaceFragmentFromLeft(fragmentTransaction, R.id.ll_registerfragmentactivity, ((RegisterFragmentActivity) getActivity())
                        .getFragmentBefore(1));
                break;

            case R.id.btn_register_return_login:   // 返回登录
                // 切换用户登录
                AccountManager manager = AccountManager.getInstance();
                // Stores the email as both username and email, marks the account as logged out and
                // saves it, so the login screen starts from this account.
                manager.setUsername(email);
                manager.setEmail(email);
                manager.setLoggedIn(false);
                manager.save(getActivity());
                // 缓存用户名和记住密码标志
                GlobalApp.getInstance().putObject("cacheusername", CodeCipher.encrypt(email));
                GlobalApp.getInstance().putObject("cacheremberpwd", true);
                GlobalApp.getInstance().putObject("is_from_register_to_login", true);
                // 跳转到LoginActivity
                ActivityUtil.startActivity(getActivity(), LoginActivity.class, true, null);
                break;

            case R.id.btn_resend_regitser_activate_email:   // 重发
                // A non-null thread means a request is still in progress, so repeated taps start
                // nothing until the state is reset.
                if (null == requestThread) {
                    showLoadingDialog(getString(R.string.register_request_validate));
                    requestThread = new Thread(requestTask);
                    requestThread.start();
                }
                break;
        }
    }

    /**
     * 请求任务
     */
    private Runnable requestTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the worker thread, so this blocking network call stays off the UI thread.
            String result = CloudApi.resendActivationEmail(getActivity(), email, AppCredentials.COM);
            Logger.debug(logTag, result + "");
            // If the dialog was dismissed or onStop ran in the meantime, the result is dropped
            // silently.
            if (requesting && null != messageHandler) {
                // A null or empty reply posts 1240, which the handler shows as a failure or a
                // network error.
                if (null == result || "".equals(result)) {
                    // 返回为空
                    messageHandler.sendEmptyMessage(1240);
                    Logger.verbose(logTag, "");
                } else {
                    try {
                        // getString and getBoolean throw JSONException when a key is missing,
                        // which lands in the catch below.
                        JSONObject jsonObject = new JSONObject(result);
                        String errorCode = jsonObject.getString("errorCode");
                        if (errorCode.equals("")) {
                            // 没有出错
                            String data = jsonObject.getString("data");
                            // The data field holds a nested JSON string. Its success flag picks
                            // 1243 (success toast) or 1244 (failure), and an empty data field also
                            // gives 1244.
                            if (!TextUtils.isEmpty(data)) {
                                jsonObject = new JSONObject(data);
                                System.out.println("jsonData===" + jsonObject);
                                if (jsonObject.getBoolean("success")) {
                                    messageHandler.sendEmptyMessage(1243);
                                } else {
                                    messageHandler.sendEmptyMessage(1244);
                                }
                            } else {
                                messageHandler.sendEmptyMessage(1244);
                            }
                        } else {
                            if (errorCode.contains("")) {
                                messageHandler.sendEmptyMessage(1270);
                            } else if (errorCode.contains("")) {
                                messageHandler.sendEmptyMessage(1248);
                            } else if (errorCode.contains("")) {
                                messageHandler.sendEmptyMessage(1390);
                                Logger.info(logTag, "");
                            } else if (errorCode.contains("")) {
                                messageHandler.sendEmptyMessage(1256);
                            } else if (errorCode.contains("")) {
                                messageHandler.sendEmptyMessage(1311);
                            } else if (errorCode.contains("")) {
                                messageHandler.sendEmptyMessage(1312);
                            } else if (errorCode.contains("")) {
                                messageHandler.sendEmptyMessage(1306);
                            } else if (errorCode.contains("")) {
                                messageHandler.sendEmptyMessage(1310);
                            } else {
                                messageHandler.sendEmptyMessage(1244);
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON or a missing key is reported as a generic failure (1244).
                        Logger.error(logTag, e.getMessage());
                        messageHandler.sendEmptyMessage(1244);
                    }
                }
            }
        }
    };

    /**
     * 消息处理器
     */
    private MessageHandler messageHandler = new MessageHandler(this);

    /**
     * 消息处理器
     * <p>
     * 注意内存泄漏问题
     */
    private static class MessageHandler extends Handler {
        /**
         * 弱引用
         */
        private WeakReference<RegisterVerifyFragment> activityRef = null;

        MessageHandler(RegisterVerifyFragment fragment) {
            activityRef = new WeakReference<RegisterVerifyFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterVerifyFragment fragment = activityRef.get();
            // Once the fragment has been collected, the message is ignored.
            if (null == fragment) {
                return;
            }

            // 重置状态
            fragment.resetRequestState();

            switch (msg.what) {
                case 1240:  // 返回为空
                case 1244:  // 重发激活邮件失败
                case 1248:
                case 1256:
                case 1270:
                    // These failure codes share one path: the generic failure text when a network
                    // is connected, otherwise the network error text.
                    if (CommonUtils.isNetworkConnected(fragment.getActivity())) {
                        ToastUtil.showCenteredResId(fragment.getActivity(), R.string.register_register_fail);
                    } else {
                        ToastUtil.showCenteredResId(fragment.getActivity(), R.string.register_network_exception);
                    }
                    break;

                case 1243:  // 重发激活邮件成功
                    ToastUtil.showCenteredResId(fragment.getActivity(), R.string.register_register_succ);
                    break;
                case 1306:
                    ToastUtil.showCenteredResId(fragment.getActivity(), R.string.register_invalid_invitationcode);
                    break;
                case 1310:  // 用户已激活
                    ToastUtil.showCenteredResId(fragment.getActivity(), R.string.register_account_activated);
                    break;
                case 1311:  // 邮箱发送失败
                    ToastUtil.showCenteredResId(fragment.getActivity(), R.string.register_email_send_err);
                    break;
                case 1312:
                    // Shows the same success text as 1243.
                    ToastUtil.showCenteredResId(fragment.getActivity(), R.string.register_register_succ);
                    break;
                case 1390:  // 服务器维护
                    // Unlike the other cases, this uses the non-centred toast.
                    ToastUtil.showResId(fragment.getActivity(), R.string.fs_system_upgrade);
                    break;
            }
            // A code with no case here gets only the state reset and no toast.
            super.handleMessage(msg);
        }
    }
}
