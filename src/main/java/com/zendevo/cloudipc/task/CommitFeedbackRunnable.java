/*
 * Sends a user feedback message made of account, title and content to the cloud and reports the
 * outcome to a handler as a status code.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitFeedbackRunnable implements Runnable {

	/**
	 * Used without a null check, so callers must pass a non-null handler.
	 */
	private Handler handler;
	private String account;
	private String title;
	private String content;
	private Context context;

	public CommitFeedbackRunnable(Context context, Handler handler, String account, String title, String content) {
		this.handler = handler;
		this.account = account;
		this.title = title;
		this.content = content;
		this.context = context;
	}

	@Override
	public void run() {
		String responseJson = CloudApi.getFeedbackSend(context, account, title, content);
		// An empty or null reply counts as failure and posts 1244, the same code used for JSON
		// errors.
		if (TextUtils.isEmpty(responseJson)) {
			handler.sendEmptyMessage(1244);
			Logger.verbose("CommitFeedback", "");
		} else {
			try {
				JSONObject object = new JSONObject(responseJson);
				// getString throws when errorCode is absent, so such a reply lands in the catch
				// and posts 1244; failureDetails defaults to empty and is only logged.
				String returnCode = object.getString("errorCode");
				String failureDetails = !object
						.isNull("failureDetails") ? object.getString("failureDetails") : "";

				Logger.debug(
						"CommitFeedback",
						new StringBuilder().append("errCode=").append(returnCode)
								.append(";failureDetails=").append(failureDetails)
								.toString());

				if (returnCode.equals("")) {
					handler.sendEmptyMessage(1243);
				} else if (returnCode.contains("")) {
					handler.sendEmptyMessage(1248);
				} else if (returnCode.contains("")) {
					handler.sendEmptyMessage(1256);
				} else if (returnCode.contains("")) {
					handler.sendEmptyMessage(1263);
				} else {
					handler.sendEmptyMessage(1244);
				}
			} catch (JSONException e) {
				Logger.error("CommitFeedback", e.getMessage());
				handler.sendEmptyMessage(1244);
			}
		}
	}

}
