/*
 * Last step of the reset flow: it shows a success message with the email received under
 * "cloudemail", hides the Back button and registers itself as page 3 with
 * ForgetPwdFragmentActivity. Tapping the return button records the email on the AccountManager
 * singleton with remember turned off, stores the encrypted email and two flags in GlobalApp, then
 * starts LoginActivity.
 */
package com.zendevo.cloudipc.view.subview.forgetpwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.ActivityUtil;
import com.zendevo.cloudipc.util2.CodeCipher;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.util2.DigestUtil;
import com.zendevo.cloudipc.view.LoginActivity;
import com.zendevo.cloudipc.view.subview.ForgetPwdFragmentActivity;
import com.yale.homeview.R;

public class ForgetPwd4Fragment extends BaseFragment implements View.OnClickListener {

    final String logTag = "ForgetPwd4";

    /**
     * Taken from the "cloudemail" argument; stays empty when no arguments bundle is set.
     */
    private String cloudEmail = "";//用戶郵箱

    private TextView foundTipView = null;//找回帳號成功提示
    private Button returnLoginButton = null;//登錄按鈕點擊

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forgetpwd_4, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            cloudEmail = getArguments().getString("cloudemail");
        }
        ((ForgetPwdFragmentActivity) getActivity()).setFragment(ForgetPwd4Fragment.this, 3);
        initViews();
    }

    /**
     * The shared navigation Back button is hidden, so the return-to-login button is the only way
     * forward from this page.
     */
    private void initViews() {
        //隐藏左边按钮
        getActivity().findViewById(R.id.btn_navigate_left).setVisibility(View.GONE);
        //设置标题
        TextView titleText = (TextView) getActivity().findViewById(R.id.navigate_title);
        titleText.setText(R.string.forgetpwd_forgetpwd3_title);
        // The tip is two string resources joined around the email followed by a space.
        foundTipView = (TextView) getActivity().findViewById(R.id.tv_found_succ);
        //设置提示信息
        foundTipView.setText(DigestUtil.concatResources(getActivity(), R.string.forgetpwd_account_found_succ_tip1, cloudEmail + " ",
                R.string.forgetpwd_account_found_succ_tip2));
        returnLoginButton = (Button) getActivity().findViewById(R.id.btn_return_login);
        returnLoginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ToastUtil.cancel();
        CommonUtils.hideKeyboard(getActivity());
        switch (v.getId()) {
            case R.id.btn_return_login: {
                //获取account实例，設置用戶信息，跳轉到LoginActivity
                AccountManager account = AccountManager.getInstance();
                account.setUsername(cloudEmail);
                account.setEmail(cloudEmail);
                // The email becomes both username and email, with remember off, and save persists
                // this through the activity context.
                account.setRemember(false);
                account.save(getActivity());
                // The email is stored encrypted by CodeCipher under "cacheusername", next to two
                // true flags, before LoginActivity is started.
                GlobalApp.getInstance().putObject("cacheusername", CodeCipher.encrypt(cloudEmail));
                GlobalApp.getInstance().putObject("cacheremberpwd", Boolean.valueOf(true));
                GlobalApp.getInstance().putObject("is_from_forget_pwd_to_login", Boolean.valueOf(true));
                ActivityUtil.startActivity(getActivity(), LoginActivity.class, true, null);
            }
            break;
        }
    }
}
