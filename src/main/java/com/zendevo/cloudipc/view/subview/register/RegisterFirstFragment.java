/*
 * Collects an email, password, password confirmation and area, checks them locally, asks for
 * confirmation and then sends a registration request on a background thread. The worker reads the
 * inputs, calls CloudApi.registerAccount, turns the JSON errorCode into a numeric what-code and
 * posts it to RegisterFirstHandler. On the main thread the handler dismisses the loading dialog
 * and then shows a toast, shows a dialog or moves to the verify fragment. waitingForRequest and
 * requestThread stop a second request while one is running, and cancelRequest or the loading
 * dialog's dismiss callback clears them. The static saved* fields keep the inputs across onPause
 * and onResume, and the static areaList is rebuilt in onResume and set to null in onStop.
 */
package com.zendevo.cloudipc.view.subview.register;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.api.CloudApi2;
import com.zendevo.cloudipc.model.AppCredentials;
import com.zendevo.cloudipc.model.AreaInfo;
import com.zendevo.cloudipc.userwidget.AreaSelectDialog;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.userwidget.RegisterEditInputVisible;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.ActivityUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.util2.PreferenceUtil;
import com.zendevo.cloudipc.view.subview.ForgetPwdFragmentActivity;
import com.zendevo.cloudipc.view.subview.RegisterFragmentActivity;
import com.yale.homeview.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterFirstFragment extends BaseFragment implements OnClickListener {
	private final String logTag = "Register_1";

	/**
	 * Holds the fragment through a WeakReference so a queued message does not keep a finished
	 * fragment alive; once it has been collected, messages are dropped.
	 */
	private static class RegisterFirstHandler extends Handler {
		private WeakReference<RegisterFirstFragment> activityRef;

		RegisterFirstHandler(RegisterFirstFragment activity) {
			activityRef = new WeakReference<RegisterFirstFragment>(activity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			RegisterFirstFragment fragment = activityRef.get();
			if (fragment == null) {
				return;
			}
			// Runs for every what-code, including the area selection 1109, so the loading dialog
			// is dismissed and the request guards are cleared before any result is shown.
			fragment.cancelRequest();
			switch (msg.what) {
			// Sent when the server reply is null or empty; the toast says register failed if the
			// network is connected and network exception if not.
			case 1240:
				if (CommonUtils.isNetworkConnected(fragment.getActivity())) {
					ToastUtil.showCenteredResId(fragment.getActivity(), R.string.register_register_fail);
				} else {
					ToastUtil.showCenteredResId(fragment.getActivity(), R.string.register_network_exception);
				}
				break;

			case 1311:   //发送失败
				ToastUtil.showCenteredResId(fragment.getActivity(), R.string.register_email_send_err);
				break;

			case 1310: // 账户已经存在
				fragment.showAccountExistDialog();
				break;

			case 1243:
			// The email the worker read is put into GlobalApp under register_email, then the
			// verify fragment replaces this one inside ll_registerfragmentactivity with a
			// right-side transition.
			case 1312: // 注册成功，进入验证页面
				RegisterVerifyFragment verifyFragment = new RegisterVerifyFragment();
				GlobalApp.getInstance().putObject("register_email", fragment.email);
				fragment.replaceFragmentFromRight(fragment.getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_registerfragmentactivity, verifyFragment);
				break;
				
			case 1390: // 服务器升级中
				ToastUtil.showResId(fragment.getActivity(), R.string.fs_system_upgrade);
				break;
			case 1306: // 无效邀请码
				ToastUtil.showCenteredResId(fragment.getActivity(), R.string.register_invalid_invitationcode);
				break;
			// These codes, and 1244 for unmatched codes or JSON errors, share the network-aware
			// toast used for 1240.
			case 1244:
			case 1248:
			case 1256:
			case 1270:
				if (CommonUtils.isNetworkConnected(fragment.getActivity())) {
					ToastUtil.showCenteredResId(fragment.getActivity(), R.string.register_register_fail);
				} else {
					ToastUtil.showCenteredResId(fragment.getActivity(), R.string.register_network_exception);
				}
				break;

			case 1109: // 选择了区域
				// arg1 is an index into the static areaList; for example arg1 2 picks the third
				// entry built in initAreaList. The entry's value is stored in preferences under
				// register_btn_text_zone.
				fragment.selectedAreaIndex = msg.arg1;
				fragment.areaButton.setText(areaList.get(msg.arg1).getName());
				
				//保存区域码到本地
				PreferenceUtil.putValues(fragment.getActivity(), new String[]{"register_btn_text_zone"}, new Object[]{areaList.get(msg.arg1).getValue()});
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	}

	/**
	 * Created at field initialisation, so each fragment instance has its own handler bound to
	 * itself.
	 */
	private RegisterFirstHandler handler = new RegisterFirstHandler(this);
	private RegisterEditInputVisible emailInput = null;
	private RegisterEditInputVisible passwordInput = null;
	private ImageView areaFlagImage;
	private RegisterEditInputVisible confirmPasswordInput = null;
	private Button areaButton = null;
	private CheckedTextView agreeCheck = null;
	private Button privacyButton = null;
	private Button validateButton = null;
	private Dialog exitDialog;

	/**
	 * True from showLoading until cancelRequest or the dialog's dismiss callback; the worker posts
	 * its result only while this is true, so the result of a cancelled request is thrown away.
	 */
	private boolean waitingForRequest = false;
	private LoadingDialog loadingDialog = null;
	private int selectedAreaIndex = 0;
	/**
	 * Filled by the worker thread from the inputs; the handler's verify step and the
	 * account-exists dialog read email from here.
	 */
	private String email = null;
	private String password = null;
	/**
	 * Static, so it is shared by every instance; onStop sets it to null and the worker rebuilds it
	 * if it finds it null.
	 */
	private static List<AreaInfo> areaList;

	// 请求线程，不为空时不再发起新的请求
	private Thread requestThread = null;

	public RegisterFirstFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rowView = inflater.inflate(R.layout.register_1, container, false);
		return rowView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((RegisterFragmentActivity) getActivity()).setFragment(this, 0);
		bindViews();
	}

	private void bindViews() {
		// Views are looked up through the activity, not through this fragment's inflated view, so
		// every id here must exist in the activity's view tree once onCreateView has run.
		getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.register_register_title);
		emailInput = (RegisterEditInputVisible) getActivity().findViewById(R.id.et_email);

		passwordInput = (RegisterEditInputVisible) getActivity().findViewById(R.id.et_pwd1);
		areaFlagImage = (ImageView) getActivity().findViewById(R.id.iv_register_area_flag);
		confirmPasswordInput = (RegisterEditInputVisible) getActivity().findViewById(R.id.piv_pwd2);

		// 邮箱正则判断
		emailInput.setEditExpandFuncListener(new RegisterEditInputVisible.EditExpandFuncListener() {

			@Override
			public void checkInput(String text) {
				// Live check on the email field: empty text gets the empty-email message, text
				// that fails the format pattern gets the format message, and text that passes sets
				// no error style.
				if (text.equals("")) {
					emailInput.setInputErrorEditStyle(R.string.register_email_is_null);
				} else if (!text.matches("")) {
					emailInput.setInputErrorEditStyle(R.string.s_email_format_err);
				}
			}
		});

		// 密码正则判断
		passwordInput.setEditExpandFuncListener(new RegisterEditInputVisible.EditExpandFuncListener() {

			@Override
			public void checkInput(String text) {
				// Checks run in the order blank, format, weak strength, and only the first one
				// that fails sets an error style.
				if (text.equals("")) {
					passwordInput.setInputErrorEditStyle(R.string.register_pwd_blank);
				} else if (!text.matches("")) {
					passwordInput.setInputErrorEditStyle(R.string.register_cloud_pw_format_error);
				} else if (text.matches("")
						|| text.matches("")
						|| text.matches("")) {
					passwordInput.setInputErrorEditStyle(R.string.s_cloud_pw_strength_weak);
				}
			}
		});
		
		// 确认密码判断
		confirmPasswordInput.setEditExpandFuncListener(new RegisterEditInputVisible.EditExpandFuncListener() {

			@Override
			public void checkInput(String text) {
				// The password is trimmed before comparing, but the confirmation text is compared
				// as passed in.
				if (!text.equals(passwordInput.getText().trim())) {
					confirmPasswordInput.setInputErrorEditStyle(R.string.register_err_pwd_diffrent);
				}
			}
		});

		// 国家列表
		areaButton = (Button) getActivity().findViewById(R.id.btn_register_area);
		// This tip text also marks that no area is chosen yet, and checkArea compares against it.
		areaButton.setText(getActivity().getResources().getString(R.string.register_btn_area_tip));
		// 同意条款
		agreeCheck = (CheckedTextView) getActivity().findViewById(R.id.chk_agree);
		// 隐私条款
		privacyButton = (Button) getActivity().findViewById(R.id.btn_privacy_notices);

		validateButton = (Button) getActivity().findViewById(R.id.btn_validate);
		// Underlines the privacy button's text so it reads as a link.
		privacyButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		areaButton.setOnClickListener(this);
		agreeCheck.setOnClickListener(this);
		privacyButton.setOnClickListener(this);
		validateButton.setOnClickListener(this);

	}

	// 初始化国家列表
	private void initAreaList() {
		// Rebuilt from scratch on each call and resets selectedAreaIndex to 0. The order of the
		// entries defines the indexes kept in savedAreaIndex and sent as arg1, so reordering
		// changes which area a saved index means.
		areaList = new ArrayList<AreaInfo>();
		selectedAreaIndex = 0;
		areaFlagImage.setVisibility(View.VISIBLE);
		areaList.add(new AreaInfo("", getString(R.string.united_kingdom), ""));
		areaList.add(new AreaInfo("", getString(R.string.america), ""));
		areaList.add(new AreaInfo("", getString(R.string.sweden), ""));
		areaList.add(new AreaInfo("", getString(R.string.netherlands), ""));
		areaList.add(new AreaInfo("", getString(R.string.germany), ""));
		areaList.add(new AreaInfo("", getString(R.string.french), ""));
		areaList.add(new AreaInfo("", getString(R.string.spain), ""));
		areaList.add(new AreaInfo("", getString(R.string.italy), ""));
		areaList.add(new AreaInfo("", getString(R.string.brazil), ""));
		areaList.add(new AreaInfo("", getString(R.string.canada), ""));
		areaList.add(new AreaInfo("", getString(R.string.australia), ""));
		areaList.add(new AreaInfo("", getString(R.string.greece), ""));
		areaList.add(new AreaInfo("", getString(R.string.argentina), ""));
		areaList.add(new AreaInfo("", getString(R.string.singapore), ""));
		areaList.add(new AreaInfo("", getString(R.string.chile), ""));
		areaList.add(new AreaInfo("", getString(R.string.hong_kong), ""));
		areaList.add(new AreaInfo("", getString(R.string.malaysia), ""));
		areaList.add(new AreaInfo("", getString(R.string.israel), ""));
		areaList.add(new AreaInfo("", getString(R.string.mexico), ""));
		areaList.add(new AreaInfo("", getString(R.string.poland), ""));
		areaList.add(new AreaInfo("", getString(R.string.vietnam), ""));
		areaList.add(new AreaInfo("", getString(R.string.colombia), ""));
		areaList.add(new AreaInfo("", getString(R.string.hungary), ""));
		areaList.add(new AreaInfo("", getString(R.string.romania), ""));
		areaList.add(new AreaInfo("", getString(R.string.belgium), ""));
		areaList.add(new AreaInfo("", getString(R.string.united_arab_emirates), ""));
		areaList.add(new AreaInfo("", getString(R.string.philippines), ""));
		areaList.add(new AreaInfo("", getString(R.string.indonesia), ""));
		areaList.add(new AreaInfo("", getString(R.string.thailand), ""));
		areaList.add(new AreaInfo("", getString(R.string.slovene), ""));
		areaList.add(new AreaInfo("", getString(R.string.russia), ""));
		areaList.add(new AreaInfo("", getString(R.string.south_africa), ""));
		areaList.add(new AreaInfo("", getString(R.string.india), ""));
		areaList.add(new AreaInfo("", getString(R.string.newzealand), ""));
		areaList.add(new AreaInfo("", getString(R.string.Danmark), ""));
		// Thirty-six entries in all, so valid indexes are 0 to 35 and other is index 35.
		areaList.add(new AreaInfo("", getString(R.string.other), ""));
	}

	// 邮箱正则匹配
	private boolean checkEmail() {
		boolean checked = false;
		// Uses the same rules as the live email listener, but returns true only when the email
		// passes both checks.
		String email = emailInput.getText().toString().trim();
		if (email.equals("")) {
			emailInput.setInputErrorEditStyle(R.string.register_email_is_null);
		} else if (!email.matches("")) {
			emailInput.setInputErrorEditStyle(R.string.s_email_format_err);
		} else {
			checked = true;
		}
		return checked;
	}

	// 国家匹配
	private boolean checkArea() {
		boolean checked = true;
		// Returns false and shows a warning only while the button still shows the tip text set in
		// bindViews.
		if (areaButton.getText().equals(getActivity().getResources().getString(R.string.register_btn_area_tip))) {
			checked = false;
			ToastUtil.showCenteredResId(getActivity(), R.string.register_area_not_selected_warning);
		}
		return checked;
	}

	// 密码正则匹配
	private boolean checkPassword() {
		boolean checked = false;
		String pwd1 = passwordInput.getText().toString().trim();
		String pwd2 = confirmPasswordInput.getText().toString().trim();
		// Order is blank, mismatch, format, weak strength; the first failure wins. The format
		// error is set on the confirmation field and the others on the password field.
		if (pwd1.equals("")) {
			passwordInput.setInputErrorEditStyle(R.string.register_pwd_blank);
		} else if (!pwd1.equals(pwd2)) {
			passwordInput.setInputErrorEditStyle(R.string.register_err_pwd_diffrent);
		} else if (!pwd1.matches("")) {
			confirmPasswordInput.setInputErrorEditStyle(R.string.register_cloud_pw_format_error);
		} else if (pwd1.matches("") 
				|| pwd1.matches("")
				|| pwd1.matches("")) {
			passwordInput.setInputErrorEditStyle(R.string.s_cloud_pw_strength_weak);
		} else {
			checked = true;
		}
		return checked;
	}

	/**
	 * Sets the waiting flag, creates the dialog once and reuses it. The dismiss callback clears
	 * both request guards so a later validate click can start a new request.
	 */
	private void showLoading(String loadingTextString) {
		waitingForRequest = true;
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(), false);
			loadingDialog.setDismissCallback(new LoadingDialog.DismissCallback() {
				@Override
				public void onDismiss() {
					waitingForRequest = false;
					requestThread = null;
				}
			});
		}
		loadingDialog.setMessage(loadingTextString);
		loadingDialog.show();
	}

	/**
	 * 邮箱
	 */
	public static String savedEmail = null;
	/**
	 * 密码
	 */
	public static String savedPassword = null;
	/**
	 * 再次输入的密码
	 */
	public static String savedConfirmPassword = null;
	/**
	 * 选择的区域索引
	 */
	public static int savedAreaIndex = 0;

	@Override
	public void onResume() {
		super.onResume();
		if (emailInput != null) {
			// Puts back the texts saved in onPause, then rebuilds areaList and selects the saved
			// area; for example savedAreaIndex 2 sets the button text to the third area name and
			// selectedAreaIndex to 2.
			emailInput.setText(savedEmail);
		}
		if (passwordInput != null) {
			passwordInput.setText(savedPassword);
		}
		if (confirmPasswordInput != null) {
			confirmPasswordInput.setText(savedConfirmPassword);
		}
		initAreaList();
		if (areaList != null) {
			areaButton.setText(areaList.get(savedAreaIndex).getName());
			selectedAreaIndex = savedAreaIndex;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (emailInput != null) {
			// Saves trimmed texts and the area index into the static fields so a new instance in
			// the same process can restore them.
			savedEmail = emailInput.getText().toString().trim();
		}
		if (passwordInput != null) {
			savedPassword = passwordInput.getText().toString().trim();
		}
		if (confirmPasswordInput != null) {
			savedConfirmPassword = confirmPasswordInput.getText().toString().trim();
		}
		savedAreaIndex = selectedAreaIndex;
	}

	@Override
	public void onStop() {
		// Cancels any request in flight and drops the area list; the worker rebuilds it if it
		// still runs after this.
		cancelRequest();
		areaList = null;
		super.onStop();
	}

	private void cancelRequest() {
		// Clears the guards directly; dismissing the dialog also fires its callback, which clears
		// them again.
		waitingForRequest = false;
		requestThread = null;
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	private void showAreaDialog(int position) {
		// Passes the current index as the initial selection and the handler so the dialog can
		// report back to this fragment.
		new AreaSelectDialog(getActivity(), position, areaList, handler, R.string.register_area_not_selected_warning).show();
	}

	@SuppressLint("CommitTransaction")
	@Override
	public void onClick(View v) {
		// Each click first cancels any visible toast and hides the soft keyboard.
		ToastUtil.cancel();
		CommonUtils.hideKeyboard(getActivity());
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			((RegisterFragmentActivity) getActivity()).onClick(v);
			break;

		case R.id.btn_privacy_notices:
			Map<String, Serializable> maplock = new HashMap<String, Serializable>();
			// ThirdWebActivity reads the redirectUrl and extar_third_web_tittle extras to load the
			// page and set its title.
			maplock.put("redirectUrl", CloudApi2.PRIVACY_NOTICE_URL);
			maplock.put("extar_third_web_tittle", getString(R.string.register_privacy_notices));
			ActivityUtil.startActivity(getActivity(), ThirdWebActivity.class, false, maplock);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;

		case R.id.btn_register_area:
			if (areaList != null) {
				// 显示国家列表
				showAreaDialog(selectedAreaIndex);
			}
			break;

			// 验证按钮
		case R.id.btn_validate:
			// Short-circuit order means only the first failing check shows its error;
			// requestThread must be null so a running request is not started twice.
			if (checkEmail() && checkPassword() && checkArea() && (requestThread == null)) {
				showValidateDialog();
			}
			break;

			// 同意条款
		case R.id.chk_agree:
			// Toggles the agreement box by hand; the validate button is enabled and styled as
			// active only while the box is checked.
			agreeCheck.setChecked(!agreeCheck.isChecked());
			if (agreeCheck.isChecked()) {
				validateButton.setEnabled(true);
				validateButton.setTextColor(getResources().getColor(R.color.login_textcolor_press));
				validateButton.setBackgroundResource(R.drawable.a_sel_btn_commit);
			} else {
				validateButton.setEnabled(false);
				validateButton.setTextColor(getResources().getColor(R.color.jump_press));
				validateButton.setBackgroundResource(R.drawable.btn_pop_save_press);
			}
			break;
		}
	}

	/**
	 * 账户已存在提示
	 */
	private void showAccountExistDialog() {
		// Reuses the delete_dialog layout with new texts; OK opens the forgot-password screen and
		// cancel just closes.
		final Dialog dialog = new Dialog(getActivity(), R.style.myDialog);
		dialog.setContentView(R.layout.delete_dialog);
		dialog.show();
		// 确定
		Button okButton = (Button) dialog.findViewById(R.id.delete_ok);
		// 取消
		Button cancelButton = (Button) dialog.findViewById(R.id.delete_cancel);
		TextView title = (TextView) dialog.findViewById(R.id.tv_delete_title);

		okButton.setText(R.string.register_goto_forget_password);
		title.setText(R.string.register_tip_register_account_exist);

		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}

				// 保存来自注册页的标记和用户名，然后进入忘记密码界面
				String[] params = new String[] { "is_from_register", "forget_pwd_username" };
				// is_from_register true and the email typed at request time are saved in
				// preferences before ForgetPwdFragmentActivity starts.
				Object[] values = new Object[] { true, email };
				PreferenceUtil.putValues(getActivity(), params, values);

				ActivityUtil.startActivity(getActivity(), ForgetPwdFragmentActivity.class, true);
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * 注册确认提示
	 */
	private void showValidateDialog() {
		// The dialog and its listeners are created only on the first call; later calls reuse it
		// and only show it again.
		if (exitDialog == null) {
			exitDialog = new Dialog(getActivity(), R.style.wifi_dialog);
			exitDialog.setContentView(R.layout.exit_dialog);
			exitDialog.show();

			TextView tips = (TextView) exitDialog.findViewById(R.id.tv_dialog_msg);
			Button ok = (Button) exitDialog.findViewById(R.id.positiveButton);
			Button cancel = (Button) exitDialog.findViewById(R.id.negativeButton);

			tips.setText(getResources().getString(R.string.register_tips));
			ok.setText(getResources().getString(R.string.s_ok));
			cancel.setText(getResources().getString(R.string.s_cancel));

			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					exitDialog.dismiss();
					// The confirmation dialog is closed first, then the loading dialog raises
					// waitingForRequest before the thread starts, so the worker's result is not
					// discarded.
					showLoading(getString(R.string.register_request_validate));
					requestThread = new Thread(requestRunnable);
					requestThread.start();
				}
			});

			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					exitDialog.dismiss();
				}
			});
		}
		exitDialog.show();
	}

	/**
	 * Runs on requestThread, not on the main thread; it reaches the UI only through the handler.
	 */
	private Runnable requestRunnable = new Runnable() {
		@Override
		public void run() {
			email = emailInput.getText().toString().trim();
			password = passwordInput.getText().toString().trim();
			// areaList may be null if onStop ran after the request began, so it is rebuilt before
			// the index is used.
			if (null == areaList) {
				initAreaList();
			}
			String result = CloudApi.registerAccount(
					getActivity().getApplicationContext(), 
					email, 
					password, 
					areaList.get(selectedAreaIndex).getCode(),
					AppCredentials.COM);
			Logger.debug(logTag, result + "");
			// The result is posted only if the request was not cancelled or dismissed meanwhile.
			if (waitingForRequest && handler != null) {
				try {
					if (result == null || "".equals(result)) {
						handler.sendEmptyMessage(1240);

						Logger.verbose(logTag, "");
						return;
					}
					// 根据返回的错误码通知界面
					org.json.JSONObject object = new org.json.JSONObject(result);
					// getString throws JSONException when errorCode is missing; the catch below
					// turns that into 1244.
					String errorCode = object.getString("errorCode");
					// Codes are tested in order and the first match decides the message; a code
					// matching none gives 1244.
					if (errorCode.equals("")) {
						handler.sendEmptyMessage(1243);
					} else if (errorCode.contains("")) {
						handler.sendEmptyMessage(1270);
					} else if (errorCode.contains("")) {
						handler.sendEmptyMessage(1248);
					} else if (errorCode.contains("")) {
						handler.sendEmptyMessage(1390);
					} else if (errorCode.contains("")) {
						handler.sendEmptyMessage(1256);
					} else if (errorCode.contains("")) {
						handler.sendEmptyMessage(1311);
					} else if (errorCode.contains("")) {
						handler.sendEmptyMessage(1312);
					} else if (errorCode.contains("")) {
						handler.sendEmptyMessage(1306);
					} else if (errorCode.contains("")) {
						handler.sendEmptyMessage(1310);
					} else {
						handler.sendEmptyMessage(1244);
					}
				} catch (org.json.JSONException e) {
					Logger.error(logTag, e.getMessage());
					handler.sendEmptyMessage(1244);
				}
			}
		}
	};
}
