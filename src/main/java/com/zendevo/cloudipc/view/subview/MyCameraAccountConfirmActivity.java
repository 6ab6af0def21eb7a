/*
 * Lets the user re-enter a camera's account name and password, logs into the camera with them, and
 * on success pushes the same credentials to the cloud. onClick validates the input, shows the
 * shared loadingDialog and calls performLogin, which runs LoginRunnable on AppState.threadPool
 * with a handler built around messageCallback. After an admin login, messageCallback either opens
 * ModifyAccountActivity or starts loginTask on a new thread. loginTask calls
 * CloudApi.modifyDeviceDetails and posts a numeric code to AccountHandler, which closes or updates
 * the dialog, finishes, or logs out and opens LoginActivity. The handler is created in onResume,
 * so a login needs the activity to have resumed first.
 */
package com.zendevo.cloudipc.view.subview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.handler.MessageCallback;
import com.zendevo.cloudipc.handler.MessageListener;
import com.zendevo.cloudipc.handler.SdkMessageHandler;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.UserRole;
import com.zendevo.cloudipc.task.LoginRunnable;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.view.LoginActivity;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;

/**
 * 原始密码验证
 * 
 */
public class MyCameraAccountConfirmActivity extends BaseActivity implements View.OnClickListener, LoadingDialog.DialogCallback {
	/** 账号名称 */
	private EditText accountNameEdit;
	/** 账号密码 */
	private EditText passwordEdit;
	/** 登录设备参数 */
	private CameraInfo cameraDevice;
	/**
	 * Created on the first showLoading call and reused after that; onCancel and dismissLoading
	 * only touch it when it is non-null.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * True while passwordEdit shows plain text. Only the show-password icon flips it, and only
	 * when the field holds non-blank text.
	 */
	private boolean passwordVisible;
	private ImageView showPassIcon;
	/**
	 * Replaced on every onResume. performLogin hands the current instance to LoginRunnable, and
	 * loginTask sends nothing while this is null.
	 */
	private AccountHandler handler;
	private View confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycamera_name_password_confirm);
		initViews();
	}

	/** 初始化view. */
	private void initViews() {
		((TextView) findViewById(R.id.navigate_title)).setText(R.string.s_user_account);
		// 返回按钮
		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		// This button stands in for the hidden right navigation button and starts validation and
		// login.
		confirmButton = findViewById(R.id.btn_navigate_right_modifyok);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setOnClickListener(this);
		accountNameEdit = (EditText) findViewById(R.id.mycamera_account_name);
		passwordEdit = (EditText) findViewById(R.id.mycamera_account_password);
		passwordEdit.setTypeface(Typeface.SANS_SERIF);
		showPassIcon = (ImageView) findViewById(R.id.iv_show_pass);
		showPassIcon.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume builds a new handler around messageCallback and holds this activity only
		// weakly.
		handler = new AccountHandler(messageCallback, this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_navigate_left:// 返回按钮
			finish();
			// Back closes this screen and every activity in AppState.activityStack, not just this
			// one.
			for (Activity activity : AppState.activityStack) {
				activity.finish();
			}
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.iv_show_pass:// 显示密码按钮
			// A blank field makes the icon do nothing, and passwordVisible keeps its value.
			if (!TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
				if (!passwordVisible) {
					passwordVisible = !passwordVisible;
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					passwordVisible = !passwordVisible;
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Puts the cursor after the last character, so typing continues at the end after
				// the input type changes.
				Editable editable = passwordEdit.getText();
				if (editable instanceof Spannable) {
					Selection.setSelection((Spannable) editable, editable.length());
				}
			}
			break;
		case R.id.btn_navigate_right_modifyok:// 完成
			if (validateInput()) {
				// The dialog is shown before performLogin runs; performLogin closes it itself only
				// when there is no current camera.
				showLoading(getResources().getString(R.string.fs_logining));
				performLogin();
			}
			break;
		}
	}

	/** 执行登录. */
	private void performLogin() {
		if (null != AppState.currentCamera) {
			// A camera with an empty IP is passed to LoginRunnable with mode 1, and any other
			// camera with mode 0.
			boolean isDowp2p = "".equals(AppState.currentCamera.getIp());
			String account = accountNameEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();
			// The credentials are set on the object returned by copy() and kept in cameraDevice,
			// which the callbacks read and release.
			cameraDevice = AppState.currentCamera.copy();
			cameraDevice.setUserName(account);
			cameraDevice.setPassword(password);
			AppState.threadPool.execute(new LoginRunnable(cameraDevice, isDowp2p ? 1 : 0, handler));
		} else {
			// No camera means nothing is started, so the dialog opened by onClick is closed here.
			if (loadingDialog != null)
				loadingDialog.dismiss();
		}
	}

	/** 登录监听器. */
	private MessageCallback messageCallback = new MessageCallback() {

		@Override
		public void onCode10005Succ(Message msg) {
			cameraDevice.release();
			if (null != cameraDevice) {
				// Only the admin role may go on; any other role gets a permission toast and the
				// attempt stops.
				if (cameraDevice.getUserRole() != UserRole.ADMIN) {
					ToastUtil.showCenteredResId(MyCameraAccountConfirmActivity.this, R.string.fs_setup_permission_err);
					cameraDevice = null;
					return;
				}
				// 如果获得的密码为空，直接转到设置用户与密码界面
				if (cameraDevice.getPassword().equals("")) {
					// 更新自身变量
					AppState.currentCamera.setUserName(cameraDevice.getUserName());
					AppState.currentCamera.setPassword(cameraDevice.getPassword());
					Intent i = new Intent();
					i.setClass(MyCameraAccountConfirmActivity.this, ModifyAccountActivity.class);
					startActivity(i);
					// Code 0 closes the dialog without a result message before this screen
					// finishes.
					dismissLoading(0);
					finish();
				} else {
					// 开始线程更新账号密码
					new Thread(loginTask).start();
				}
				// Cleared after either branch. loginTask reads the edit fields, not cameraDevice.
				cameraDevice = null;
			}
		}

		@Override
		public void onCode10005Error2(Message message) {
			dismissLoading(R.string.s_err_userorpwd);
			cameraDevice.release();
		}

		@Override
		public void onCode10005Error3(Message message) {
			dismissLoading(R.string.s_exceed_max_user);
			cameraDevice.release();
		}

		@Override
		public void onCode10005Error4(Message message) {
			dismissLoading(R.string.bdc_no_permission);
			cameraDevice.release();
		}

		@Override
		public void onCode10005Error10(Message message) {
			dismissLoading(R.string.s_camera_outline);
			cameraDevice.release();
		}

		@Override
		public void onCode10005Error11(Message message) {
			dismissLoading(R.string.s_err_login_refused);
			cameraDevice.release();
		}

		@Override
		public void onCode10005ErrorFF00000(Message message) {
			dismissLoading(R.string.s_login_timeout);
			cameraDevice.release();
		}

		@Override
		public void onCode10005Fail(Message message) {
			dismissLoading(R.string.camera_connect_fail);
			cameraDevice.release();
		}
	};
	/**
	 * Runs on its own thread. It re-reads both fields, sends them for AppState.currentCamera
	 * through CloudApi.modifyDeviceDetails, parses the JSON reply's errorCode, and reports the
	 * outcome as a message code to handler.
	 */
	private Runnable loginTask = new Runnable() {

		@Override
		public void run() {
			Logger.debug("MyCameraAccountConfirmActivity", "");
			String userName = accountNameEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();
			String registerFlag = CloudApi.modifyDeviceDetails(MyCameraAccountConfirmActivity.this, AppState.currentCamera,
					null, userName, password);
			// With no handler the result is dropped and no code is sent.
			if (null != handler) {
				// A null or empty reply sends 1240, which the handler shows as login refused.
				if (registerFlag != null && !"".equals(registerFlag)) {
					try {
						org.json.JSONObject json = new org.json.JSONObject(registerFlag);
						// org.json throws JSONException when the key is missing; the catch below
						// turns that into 1244.
						String errorCode = json.getString("errorCode");
						if (errorCode.equals("")) {
							try {
								// The new credentials are written to AppState.currentCamera before
								// 1243 is posted, so they are in place when the handler finishes
								// this screen.
								AppState.currentCamera.setUserName(userName);
								AppState.currentCamera.setPassword(password);
							} catch (Exception e) {
								e.printStackTrace();
							}
							handler.sendEmptyMessage(1243);
							Logger.debug("MyCameraAccountConfirmActivity", "");
						} else if (errorCode.contains("")) {
							Logger.debug("MyCameraAccountConfirmActivity", "");
							handler.sendEmptyMessage(1270);
						} else if (errorCode.contains("")) {
							Logger.debug("MyCameraAccountConfirmActivity",
									"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
							handler.sendEmptyMessage(1248);
						} else if (errorCode.contains("")) {
							handler.sendEmptyMessage(1390);
							Logger.info("MyCameraAccountConfirmActivity", "");
						} else if (errorCode.contains("")) {
							Logger.debug("MyCameraAccountConfirmActivity", "");
							handler.sendEmptyMessage(1256);
						} else if (errorCode.contains("")) {
							Logger.debug("MyCameraAccountConfirmActivity", "appkey not exists");
							handler.sendEmptyMessage(1320);
						} else if (errorCode.contains("")) {
							Logger.debug("MyCameraAccountConfirmActivity", "appsecret not match appkey");
							handler.sendEmptyMessage(1321);
						} else if (errorCode.contains("")) {
							Logger.debug("MyCameraAccountConfirmActivity", "openid not exists");
							handler.sendEmptyMessage(1322);
						} else if (errorCode.contains("")) {
							Logger.debug("MyCameraAccountConfirmActivity", "openid not match appkey");
							handler.sendEmptyMessage(1323);
						} else if (errorCode.contains("")) {
							Logger.debug("MyCameraAccountConfirmActivity", "accesstoken not match openid");
							handler.sendEmptyMessage(1324);
						} else if (errorCode.contains("")) {
							Logger.debug("MyCameraAccountConfirmActivity", "accesstoken expired");
							handler.sendEmptyMessage(1325);
						} else if (errorCode.contains("")) {
							Logger.debug("MyCameraAccountConfirmActivity", "openid not match appkey");
							handler.sendEmptyMessage(1323);
						} else if (errorCode.contains("")) {
							Logger.debug("MyCameraAccountConfirmActivity", "user ipcsetting not exists");
							handler.sendEmptyMessage(1305);
						} else {
							// Any other code is logged and sent as 1244, the same code a parse
							// failure sends.
							Logger.debug("MyCameraAccountConfirmActivity", "" + errorCode);
							handler.sendEmptyMessage(1244);
						}
					} catch (org.json.JSONException e) {
						Logger.error("MyCameraAccountConfirmActivity", e.getMessage());
						handler.sendEmptyMessage(1244);
					}
				} else {
					handler.sendEmptyMessage(1240);
				}
			}
		}
	};

	/** 验证输入. */
	private boolean validateInput() {
		// The account is trimmed first, so input made only of spaces counts as empty.
		String account = accountNameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			accountNameEdit.requestFocus();
			ToastUtil.showCenteredResId(this, R.string.s_input_camera_username);
			return false;
		} else {
			if (!account.matches("")) {
				accountNameEdit.requestFocus();
				ToastUtil.showCenteredResId(this, R.string.s_user_name_err);
				return false;
			}
			return true;
		}
	}

	/** 显示提示框. */
	private void showLoading(String messge) {
		// Failures while showing the dialog are printed and swallowed, so they do not stop the
		// login that onClick starts next.
		try {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this, false);
				loadingDialog.setDialogCallback(this);
			}
			loadingDialog.setLoadingText(messge);
			loadingDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCancel() {
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}

	/**
	 * With errorRes 0 the dialog simply closes; any other value shows that string as a failed
	 * result in the dialog.
	 */
	private void dismissLoading(final int errorRes) {
		if (loadingDialog != null) {
			// The old key listener is swapped for one that returns false, leaving every key event
			// to the dialog's default handling.
			loadingDialog.setOnKeyListener(null);
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return false;
				}
			});
			if (errorRes != 0) {
				loadingDialog.showResult(false, errorRes);
			} else {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * 处理界面更新,此处传递的类为 MessageCallback.
	 */
	@SuppressLint("HandlerLeak")
	private class AccountHandler extends SdkMessageHandler {
		/**
		 * The weak reference lets handleMessage ignore messages that arrive after the activity has
		 * been collected.
		 */
		private WeakReference<MyCameraAccountConfirmActivity> activityRef;

		public AccountHandler(MessageListener messageListener, MyCameraAccountConfirmActivity activity) {
			super(messageListener);
			activityRef = new WeakReference<MyCameraAccountConfirmActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MyCameraAccountConfirmActivity activity = activityRef.get();
			if (null == activity)
				return;
			// The base class gets each message before the local switch below handles its code.
			super.handleMessage(msg);
			switch (msg.what) {

			case 1243:// 提交成功
				Logger.debug("MyCameraAccountConfirmActivity", "");
				dismissLoading(0);
				finish();
				break;

			case 1320:
			case 1321:
			case 1323:
			case 1324:
			// These codes show the expiry text and log the session out, then post 1623 after 2000
			// ms to open LoginActivity.
			case 1325:// 登录过期，稍后跳转到登录界面
				Logger.debug("MyCameraAccountConfirmActivity", "msg.what expired");
				showLoading(getResources().getString(R.string.s_login_expired));
				logoutSession();
				// The delayed message goes to whichever handler is current, which may be newer
				// than this one.
				if (handler != null) {
					handler.sendEmptyMessageDelayed(1623, 2000);
				}
				break;
			// Every code in this group shows the same generic login-failure string.
			case 1244:
			case 1248:
			case 1256:
			case 1270:
			case 1305:
			case 1322:
				Logger.debug("MyCameraAccountConfirmActivity", "msg.what err");
				dismissLoading(R.string.s_login_fail);
				break;
			case 1240:
				dismissLoading(R.string.s_err_login_refused);
				break;
			case 1623:// 跳转到登录界面
				Logger.debug("MyCameraAccountConfirmActivity", "msg.what goto login");
				dismissLoading(0);
				Intent intent = new Intent();
				intent.setClass(activity, LoginActivity.class);
				startActivity(intent);
				activity.finish();
				break;
			// The dialog closes and an upgrade toast appears, but this screen stays open.
			case 1390:
				Logger.debug("MyCameraAccountConfirmActivity", "msg.what upgrade");
				dismissLoading(0);
				ToastUtil.showResId(activity, R.string.fs_system_upgrade);
				break;
			}
		}
	}

	/** 注销session. */
	private void logoutSession() {
		AccountManager.getInstance().logout(MyCameraAccountConfirmActivity.this);
		CommonUtils.stopPushService();
		CommonUtils.releaseAllHandles();
		if (CommonUtils.notificationManager != null) {
			CommonUtils.notificationManager.cancelAll();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		for (Activity activity : AppState.activityStack) {
			activity.finish();
		}
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
