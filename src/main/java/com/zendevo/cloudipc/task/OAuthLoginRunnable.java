/*
 * Changes the cloud account password and, on success, stores the returned tokens in AccountManager
 * and persists them. Every outcome is reported as SUCC or FAIL through the listener, posted to
 * AppState.mainHandler so the callback runs on that handler's thread rather than on the worker.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.model.AccountManager;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuthLoginRunnable implements Runnable {

	private Context context;
	private String oldPassword, newPassword;

	private OAuthResultListener listener;

	public OAuthLoginRunnable(Context context, String oldPassword, String newPassword,
			OAuthResultListener listener) {
		this.context = context;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.listener = listener;
	}

	@Override
	public void run() {
		String responseJson = CloudApi.changeCloudPassword(context, oldPassword, newPassword);

		if (responseJson != null && !responseJson.equals("")) {
			try {
				JSONObject root = new JSONObject(responseJson);
				// The errorCode test chooses the path; a reply without errorCode, or without data
				// on the token path, throws and reaches the outer catch, which reports FAIL.
				if (!(root.getString("errorCode") == null || "".equals(root
						.getString("errorCode")))) {
					AppState.mainHandler.post(new Runnable() {
						public void run() {
							listener.onResult(OAuthResult.FAIL);
						}
					});
				} else {

					JSONObject param = root.getJSONObject("data");
					// Missing keys default to empty strings and expiresIn to -1. A JSONException
					// here, such as a non-integer expiresIn, skips every AccountManager update,
					// yet SUCC is still reported.
					try {
						String refreshToken = !param
								.isNull("refreshToken") ? param
								.getString("refreshToken") : "";
						String accessToken = !param
								.isNull("accessToken") ? param
								.getString("accessToken") : "";
						int expiresIn = !param.isNull("expiresIn") ? param
								.getInt("expiresIn") : -1;
						String openId = !param.isNull("openId") ? param
								.getString("openId") : "";

						AccountManager am = AccountManager.getInstance();
						am.setRefreshToken(refreshToken);
						am.setAccessToken(accessToken);
						am.setExpiresIn(expiresIn);
						am.setOpenId(openId);
						am.setLoggedIn(true);
						am.saveToStorage(context);
					} catch (JSONException e) {
					}
					AppState.mainHandler.post(new Runnable() {
						public void run() {
							listener.onResult(OAuthResult.SUCC);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppState.mainHandler.post(new Runnable() {
					public void run() {
						listener.onResult(OAuthResult.FAIL);
					}
				});
			}
		} else {
			// An empty or null reply reports FAIL.
			if (listener != null) {
				AppState.mainHandler.post(new Runnable() {
					public void run() {
						listener.onResult(OAuthResult.FAIL);
					}
				});
			}
		}
	}

	public interface OAuthResultListener {
		public void onResult(OAuthResult result);
	}

	public enum OAuthResult {
		SUCC, FAIL
	}

}
