/*
 * Requests an authentication code for an account from the cloud and shows the outcome as a toast.
 * run maps the reply to a status code and sends it to its own ActivateCodeHandler, which turns
 * each code into a string resource on the thread whose looper that handler is bound to. Nothing is
 * sent unless active is true and the handler exists.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.ToastUtil;
import com.yale.homeview.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class GetActivateCodeRunnable implements Runnable {

	final String tag = "GetActivateCodeRunnable";
	String account;
	Context context;

	private boolean active = false;
	private ActivateCodeHandler handler;

	public GetActivateCodeRunnable(String account, Context context) {
		this.account = account;
		this.context = context;
		// Handler's no-argument constructor binds to the current thread's Looper, so this runnable
		// must be built on a looper thread, normally the main thread where toasts appear.
		this.handler = new ActivateCodeHandler(context);
	}

	@Override
	public void run() {
		String responseJson = CloudApi.getAuthCode(context, account);
		if (active && handler != null) {
			// An empty reply posts 1240 and a JSON failure posts 1244, and the handler shows the
			// same error toast for both.
			if (responseJson == null || "".equals(responseJson)) {
				handler.sendEmptyMessage(1240);
			} else {

				try {
					JSONObject object = new JSONObject(responseJson);
					String returnCode = object.getString("errorCode");
					if (returnCode.equals("")) {
						handler.sendEmptyMessage(1243);
					} else if (returnCode.contains("")) {
						Logger.debug(tag, "");
						handler.sendEmptyMessage(1270);
					} else if (returnCode.contains("")) {
						Logger.debug(tag, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
						handler.sendEmptyMessage(1248);
					} else if (returnCode.contains("")) {
						handler.sendEmptyMessage(1390);
					} else if (returnCode.contains("")) {
						Logger.debug(tag, "");
						handler.sendEmptyMessage(1256);
					} else if (returnCode.contains("")) {
						Logger.debug(tag, "username not exists");
						handler.sendEmptyMessage(1300);
					} else if (returnCode.contains("")) {
						Logger.debug(tag, "username not exists");
						handler.sendEmptyMessage(1309);
					} else {
						Logger.debug(tag, "other returnCode = " + returnCode);
						handler.sendEmptyMessage(1240);
					}
				} catch (JSONException e) {
					Logger.error(tag, e.getMessage());
					handler.sendEmptyMessage(1244);
				}
			}
		}
	}

	/**
	 * Static and holding the Context only weakly, so pending messages do not keep an Activity
	 * alive.
	 */
	private static class ActivateCodeHandler extends Handler {

		private WeakReference<Context> contextRef;

		ActivateCodeHandler(Context context) {
			contextRef = new WeakReference<Context>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// May be null once the Context has been collected; it is passed to ToastUtil as is.
			Context context = contextRef.get();
			switch (msg.what) {
			case 1243:
				ToastUtil.showResId(context,
						R.string.forgetpwd_request_valid_succ);
				break;
			case 1240:
			case 1244:
			case 1248:
			case 1256:
			case 1270:
				ToastUtil.showResId(context,
						R.string.forgetpwd_request_valid_err);
				break;
			case 1300:
				ToastUtil.showResId(context,
						R.string.forgetpwd_account_not_exists);
				break;
			case 1309:
				ToastUtil.showResId(context,
						R.string.s_account_not_activation);
				break;
			case 1390:
				// 1390 uses showNotice rather than showResId; codes without a case show nothing.
				ToastUtil.showNotice(context,
						R.string.fs_system_upgrade);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
