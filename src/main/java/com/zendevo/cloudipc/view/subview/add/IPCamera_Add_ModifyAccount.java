/*
 * Collects a camera username and password and hands them back to the calling activity as the
 * result. Cancel, the left navigation button and the back key all open the same confirmation
 * dialog. Choosing "give up" closes every activity through CommonUtils, while "continue" just
 * dismisses the dialog. The forgot-password link opens IPCamera_Add_Reset and closes this screen
 * without setting a result.
 */
package com.zendevo.cloudipc.view.subview.add;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zendevo.cloudipc.base.BaseAddActivity;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.userwidget.PasswordInputVisible;
import com.yale.homeview.R;

/**
 * 修改/设置摄像机账号密码界面
 */
public class IPCamera_Add_ModifyAccount extends BaseAddActivity implements OnClickListener {

    private EditText userInput = null;
    private PasswordInputVisible pwdInput = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipcamera_add_modifyaccount);
        initViews();

    }

    /**
     * 初始化视图
     */
    private void initViews() {
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.s_user_account);
        userInput = (EditText) findViewById(R.id.et_ipc_user);
        pwdInput = (PasswordInputVisible) findViewById(R.id.et_ipc_pwd);
        pwdInput.setPswHint(R.string.add_camera_ipc_psw_hint);
        findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        findViewById(R.id.forget_psw_username).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_conn).setOnClickListener(this);
        TextView forgetpwd_username = (TextView) findViewById(R.id.forget_psw_username);
        String str = getResources().getString(R.string.add_camera_forget);
        SpannableString sp = new SpannableString(str);
        // The underline covers the whole string, so the label reads as a link.
        sp.setSpan(new UnderlineSpan(), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        forgetpwd_username.setText(sp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                showExitDialog();
                break;
            case R.id.btn_conn:
                // The username is required after trimming. The password may be empty.
                String u = userInput.getText().toString().trim();
                if (TextUtils.isEmpty(u)) {
                    ToastUtil.showCenteredResId(this, R.string.s_input_camera_username);
                    return;
                }
                String p = pwdInput.editText.getText().toString().trim();
                // Index 0 is the username and index 1 is the password; whoever reads
                // "ipc_user_password" relies on this order.
                String[] arr = {u, p};
                // This intent is only the result data handed to setResult. The calling activity
                // gets it in onActivityResult together with RESULT_OK.
                Intent intent = new Intent(this, IPCCamera_Add_Control.class);
                intent.putExtra("ipc_user_password", arr);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_navigate_left:
                showExitDialog();
                break;
            case R.id.forget_psw_username:
                Intent intent1 = new Intent();
                intent1.setClass(this, IPCamera_Add_Reset.class);
                startActivity(intent1);
                // No result is set on this path, so the caller receives RESULT_CANCELED.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * 显示退出添加界面提示对话框
     */
    private void showExitDialog() {
        // Reuses the delete dialog layout with new labels: delete_ok becomes "continue" and
        // delete_cancel becomes "give up".
        final Dialog dialog = new Dialog(this, R.style.myDialog);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.show();
        Button delBtn = (Button) dialog.findViewById(R.id.delete_ok);
        Button cancelBtn = (Button) dialog.findViewById(R.id.delete_cancel);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_delete_title);
        delBtn.setText(R.string.add_camera_continue);
        cancelBtn.setText(R.string.add_camera_give_up);
        tvTitle.setText(R.string.add_camera_give_up_title);
        delBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
                // Closes the other tracked activities and then this one, which ends the add flow.
                CommonUtils.finishAllActivities();
                finish();
            }
        });

    }
}
