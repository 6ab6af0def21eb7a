/*
 * Deletes the signed-in cloud account. Confirming shows a loading dialog and runs
 * CloudApi.deleteCloudAccount on a new background thread. The worker turns the response into a
 * message code and sends it to DeleteAccountHandler. The handler closes the dialog and either
 * clears local account state and opens LoginActivity or shows a network-error toast. isRequesting
 * and deleteThread are shared by the UI thread and the worker: showLoadingDialog sets the flag,
 * and closing the dialog clears both.
 */
package com.zendevo.cloudipc.view.subview.about;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.view.LoginActivity;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;

/**
 *          用户注销界面
 */
public class DeleteAccountActivity extends BaseActivity implements View.OnClickListener {

	private TextView confirmTipText;
	private String logTag = "";
	/**
	 * True from showLoadingDialog until the dialog is dismissed; when false the worker sends
	 * nothing, so closing the dialog discards a pending reply.
	 */
	private boolean isRequesting = false;
	private LoadingDialog loadingDialog = null;
	/**
	 * Non-null while a request runs; onClick starts a new thread only when it is null, and a
	 * dismissal resets it.
	 */
	private Thread deleteThread = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.delete_account_activity);
		AppState.activityStack.add(this);
		this.initViews();
	}

	private void initViews() {
		this.findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		this.findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		confirmTipText = (TextView) findViewById(R.id.tv_delete_account_confirm1);
		TextView titleText = (TextView) this.findViewById(R.id.navigate_title);
		titleText.setText(R.string.delete_account);

		String text_tip = this.getString(R.string.delete_account_send_email_tip1);
		String pointTip = this.getString(R.string.over_point);
		// The text is the tip, a space, the account name, then the over_point string.
		String showMes = text_tip + " " + AccountManager.getInstance().getAccountName() + pointTip;
		confirmTipText.setText(showMes);

		findViewById(R.id.btn_delete_account_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_navigate_left:
			this.finish();
			break;
		case R.id.btn_delete_account_confirm:
			// Ignores repeated taps while a request is running.
			if (deleteThread == null) {
				this.showLoadingDialog(this.getString(R.string.s_account_changing));
				deleteThread = new Thread(deleteRunnable);
				deleteThread.start();
			}
			break;
		}
	}

	private Runnable deleteRunnable = new Runnable() {
		@Override
		public void run() {
			String result = CloudApi.deleteCloudAccount();
			Logger.debug(logTag, result + "");
			// Sends a code only if the request is still wanted; a reply after dismissal is
			// dropped.
			if (isRequesting && handler != null) {
				// A null or empty response maps to 1240, which the handler shows as a network
				// error.
				if (result == null || "".equals(result)) {
					handler.sendEmptyMessage(1240);
					Logger.verbose(logTag, "");
				} else {
					try {
						String error = new org.json.JSONObject(result).getString("");
						if (error.equals("")) {
							handler.sendEmptyMessage(1243);
						} else if (error.contains("")) {
							handler.sendEmptyMessage(1270);
						} else if (error.contains("")) {
							handler.sendEmptyMessage(1248);
						} else if (error.contains("")) {
							handler.sendEmptyMessage(1390);
						} else if (error.contains("")) {
							handler.sendEmptyMessage(1256);
						} else if (error.contains("")) {
							handler.sendEmptyMessage(1311);
						} else if (error.contains("")) {
							handler.sendEmptyMessage(1312);
						} else if (error.contains("")) {
							handler.sendEmptyMessage(1306);
						} else if (error.contains("")) {
							handler.sendEmptyMessage(1310);
						} else {
							handler.sendEmptyMessage(1244);
						}
					} catch (org.json.JSONException e) {
						// A response that cannot be parsed also maps to 1244, the same code as an
						// unmatched error value.
						Logger.error(logTag, e.getMessage());
						handler.sendEmptyMessage(1244);
					}
				}
			}
		}
	};

	/**
	 * Created during activity construction, so the handler is tied to the main looper and messages
	 * from the worker run on the UI thread.
	 */
	private DeleteAccountHandler handler = new DeleteAccountHandler(this);

	private static class DeleteAccountHandler extends Handler {

		/**
		 * The weak reference keeps a queued message from holding on to a finished activity.
		 */
		private WeakReference<DeleteAccountActivity> activityRef;

		DeleteAccountHandler(DeleteAccountActivity activity) {
			activityRef = new WeakReference<DeleteAccountActivity>(activity);
		}

		@Override
		public void handleMessage(Message message) {
			final DeleteAccountActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			// Runs for every code, including unknown ones, so the dialog always closes once a
			// reply arrives.
			activity.cancelRequest();
			switch (message.what) {
			// 1243 is the only code that signs out: it clears the account, push service, handles,
			// camera list and notifications before opening LoginActivity and finishing.
			case 1243:
				AccountManager.getInstance().clearAccount(activity);
				CommonUtils.stopPushService();
				CommonUtils.releaseAllHandles();
				AppState.cameraList.clear();
				if (CommonUtils.notificationManager != null) {
					CommonUtils.notificationManager.cancelAll();
				}
				Intent intent = new Intent();
				intent.setClass(activity, LoginActivity.class);
				activity.startActivity(intent);
				activity.finish();
				break;
			// Every other code the worker can send shows the same network-error toast.
			case 1270:
			case 1248:
			case 1390:
			case 1256:
			case 1311:
			case 1306:
			case 1310:
			case 1244:
			case 1240:
				ToastUtil.showResId(activity, R.string.register_network_exception);
				break;
			default:
				break;
			}
			super.handleMessage(message);
		}
	}

	private void showLoadingDialog(final String message) {
		isRequesting = true;
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(DeleteAccountActivity.this, false);
			// Registered only when the dialog is first created; it resets the request state
			// however the dialog is closed.
			loadingDialog.setDismissCallback(new LoadingDialog.DismissCallback() {

				@Override
				public void onDismiss() {
					isRequesting = false;
					deleteThread = null;
				}
			});
		}
		loadingDialog.setMessage(message);
		loadingDialog.show();
	}

	/**
	 * Clears the state directly as well as through the dismiss callback, so the state is reset
	 * even if dismiss does not run the callback.
	 */
	private void cancelRequest() {
		isRequesting = false;
		deleteThread = null;
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
