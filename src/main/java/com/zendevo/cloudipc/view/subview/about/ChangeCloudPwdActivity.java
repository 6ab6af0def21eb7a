/*
 * Changes the cloud account password. It loads the current password, from preferences when one is
 * stored and otherwise from AccountManager. It checks the three inputs as each field loses focus
 * and again on submit. It then hands the old and new passwords to OAuthLoginRunnable on the shared
 * thread pool. The result listener shows a status message in the one loading dialog and dismisses
 * it 800 ms later; on success it saves the new password, encrypted, under "cloudpwd", updates
 * AccountManager and finishes.
 */
package com.zendevo.cloudipc.view.subview.about;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.task.OAuthLoginRunnable;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.userwidget.PasswordInputVisible;
import com.zendevo.cloudipc.util2.CodeCipher;
import com.zendevo.cloudipc.util2.PreferenceUtil;
import com.yale.homeview.R;

public class ChangeCloudPwdActivity extends BaseActivity implements View.OnClickListener {

	private Button changeButton;
	private LoadingDialog loadingDialog;
	private TextView titleText;
	private PasswordInputVisible oldPasswordInput;
	private PasswordInputVisible newPasswordInput;
	private PasswordInputVisible confirmPasswordInput;
	private TextView oldPasswordErrorTip;
	private TextView newPasswordErrorTip;
	private TextView confirmPasswordErrorTip;
	/**
	 * 未修改前用户密码
	 */
	private String savedPassword;
	/**
	 * Set on each submit just before the request, so the delayed success step stores the value
	 * that was sent; a later submit overwrites it.
	 */
	private String newPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.change_cloud_pwd_activity);
		this.initViews();
	}

	private void initViews() {
		this.findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		this.findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.navigate_title);
		titleText.setText(R.string.change_password);
		oldPasswordErrorTip = (TextView) findViewById(R.id.tv_old_pwd_error_tip);
		newPasswordErrorTip = (TextView) findViewById(R.id.tv_new_pwd_error_tip);
		confirmPasswordErrorTip = (TextView) findViewById(R.id.tv_new_confirm_pwd_error_tip);

		// 本地未保存密码时，使用账号中的密码
		String pwd = PreferenceUtil.getString2(this, "cloudpwd", "");
		// When getString2 returns its default (nothing stored), the password comes from
		// AccountManager; otherwise the stored text is decrypted with CodeCipher.
		if (pwd != null && pwd.equals(""))
			savedPassword = AccountManager.getInstance().cloudPassword;
		else
			savedPassword = CodeCipher.decrypt(pwd);

		oldPasswordInput = (PasswordInputVisible) findViewById(R.id.et_cloud_old_pwd);
		oldPasswordInput.editText.setHint(R.string.input_old_password);

		oldPasswordInput.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// Checks only when focus leaves the field; gaining focus hides the tip so an old
				// error is not shown while the user edits.
				if (!arg1) {
					if (oldPasswordInput.editText.getText() != null)
						if (!oldPasswordInput.editText.getText().toString().equals(savedPassword))
							oldPasswordErrorTip.setVisibility(View.VISIBLE);
						else
							oldPasswordErrorTip.setVisibility(View.GONE);
				} else {
					oldPasswordErrorTip.setVisibility(View.GONE);
				}

			}
		});

		newPasswordInput = (PasswordInputVisible) findViewById(R.id.et_cloud_new_pwd);
		newPasswordInput.editText.setHint(R.string.input_new_password);

		newPasswordInput.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (!arg1) {
					if (newPasswordInput.editText.getText() != null)
						if (!newPasswordInput.editText.getText().toString().matches(""))
							newPasswordErrorTip.setVisibility(View.VISIBLE);
						else
							newPasswordErrorTip.setVisibility(View.GONE);
				} else {
					newPasswordErrorTip.setVisibility(View.GONE);
				}

			}
		});

		confirmPasswordInput = (PasswordInputVisible) findViewById(R.id.et_cloud_new_confirm_pwd);
		confirmPasswordInput.editText.setHint(R.string.input_confirm_new_password);

		confirmPasswordInput.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// Compares against the new-password field as it is when this field loses focus;
				// editing the new password later is only caught again by validateInput.
				if (!arg1) {
					if (confirmPasswordInput.editText.getText() != null)
						if (!confirmPasswordInput.editText.getText().toString().equals(newPasswordInput.editText.getText().toString()))
							confirmPasswordErrorTip.setVisibility(View.VISIBLE);
						else
							confirmPasswordErrorTip.setVisibility(View.GONE);
				} else {
					confirmPasswordErrorTip.setVisibility(View.GONE);
				}

			}
		});
		changeButton = (Button) findViewById(R.id.btn_change_cloud_password);
		changeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_change_cloud_password:
			// validateInput returns at the first failing field, so only the tips up to that field
			// are updated on a given tap.
			if (validateInput() && confirmPasswordInput.editText.getText() != null) {
				newPassword = newPasswordInput.editText.getText().toString();
				showLoadingDialog(R.string.setting);
				// The runnable gets both passwords; this activity only learns the outcome through
				// onResult.
				AppState.threadPool.submit(new OAuthLoginRunnable(this, savedPassword, newPassword, new OAuthLoginRunnable.OAuthResultListener() {

					@Override
					public void onResult(final OAuthLoginRunnable.OAuthResult result) {
						// Reuses the same dialog, so the "setting" message is replaced by the
						// result message without closing it.
						if (result == OAuthLoginRunnable.OAuthResult.SUCC) {
							showLoadingDialog(R.string.change_succ);
						} else {
							showLoadingDialog(R.string.s_operation_fail);
						}
						// new Handler() binds to the looper of the thread that calls onResult; the
						// 800 ms delay keeps the result message readable before the dialog closes.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								dismissLoadingDialog();
								// On failure the dialog closes and the screen stays open so the
								// user can try again.
								if (result == OAuthLoginRunnable.OAuthResult.SUCC) {
									SharedPreferences.Editor editor = getSharedPreferences("cloudipc", MODE_PRIVATE).edit();
									String pwd = CodeCipher.encrypt(newPassword);
									// AccountManager is updated too, so a later visit without a
									// stored preference still compares against the new password.
									AccountManager.getInstance().cloudPassword = newPassword;
									editor.putString("cloudpwd", pwd);
									// commit writes synchronously, so the value is stored before
									// finish runs.
									editor.commit();
									finish();
								}
							}
						}, 800);

					}
				}));
			}

			break;
		case R.id.btn_navigate_left:
			finish();
			break;
		}
	}

	/**
	 * 验证整个输入框输入
	 */
	private boolean validateInput() {
		// Checks run in order old, new, confirm; each failure shows its tip and stops, and each
		// pass hides its tip.
		if (!oldPasswordInput.editText.getText().toString().equals(savedPassword)) {
			oldPasswordErrorTip.setVisibility(View.VISIBLE);
			return false;
		} else {
			oldPasswordErrorTip.setVisibility(View.GONE);
		}
		String newPassword = newPasswordInput.editText.getText().toString();
		String newConfirmPassword = confirmPasswordInput.editText.getText().toString();
		if (!(newPassword.matches("") && !newPassword.matches("") && !newPassword.matches("") && !newPassword.matches(""))) {
			newPasswordErrorTip.setVisibility(View.VISIBLE);
			return false;
		} else {
			newPasswordErrorTip.setVisibility(View.GONE);

			// Reached only when the new-password check passes.
			if (!newConfirmPassword.equals(newPassword)) {
				confirmPasswordErrorTip.setVisibility(View.VISIBLE);
				return false;
			} else
				confirmPasswordErrorTip.setVisibility(View.GONE);
		}

		return true;
	}

	/**
	 * Creates the dialog once and reuses it for every message; the key listener consumes Back so
	 * the user cannot close it while a request is running.
	 */
	private void showLoadingDialog(int messageResId) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(ChangeCloudPwdActivity.this, false);
		}
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		loadingDialog.setMessageResId(messageResId);
		loadingDialog.show();
	}

	/**
	 * Swaps in a listener that passes every key on, so Back is no longer swallowed;
	 * showLoadingDialog sets the blocking listener again on the next show.
	 */
	private void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return false;
					}
					return false;
				}
			});
			loadingDialog.dismiss();
		}
	}
}
