/*
 * Downloads system messages from the cloud into the shared AppState.systemMessages list and tells
 * the handler whether it worked. run takes a class-wide lock, so two queries never clear and
 * refill the list at the same time. Each element of the reply's data array becomes a SystemMessage
 * built from its title, description, url and devName fields, with false as the last constructor
 * argument. The handler receives 1845 after a successful parse and 1846 on every failing path.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.model.SystemMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuerySystemMsgRunnable implements Runnable {
	private Context context;
	private Handler handler = null;

	public QuerySystemMsgRunnable(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;

	}

	@Override
	public void run() {
		synchronized (QuerySystemMsgRunnable.class) {
			querySystemMessages();
		}
	}

	/**
	 * 查询设备系统信息
	 */
	private void querySystemMessages() {
		// The list is cleared before the request, so after any failure it is left empty instead of
		// holding the previous messages.
		AppState.systemMessages.clear();
		String strResult = CloudApi.querySystemMessage(context);
		if (TextUtils.isEmpty(strResult)) {
			postResult(1846);
			Logger.verbose("QuerySystemMsgRunnable", "");
		} else {
			try {
				// 解析json
				JSONObject jsonObject = new JSONObject(strResult);

				// 错误代码
				String errCode = jsonObject.getString("errorCode");
				// 错误具体信息
				String failureDetails = "";
				if (!jsonObject.isNull("failureDetails")) {
					failureDetails = jsonObject.getString("failureDetails");
				}
				Logger.debug("QuerySystemMsgRunnable", "errCode=" + errCode + ";failureDetails=" + failureDetails);

				if (errCode.equals("")) {

					// A successful reply without data still posts 1845, with the list left empty.
					if (!jsonObject.isNull("data")) {
						JSONArray devices = jsonObject.getJSONArray("data");
						JSONObject device = null;
						SystemMessage systemMessage = null;
						for (int i = 0; i < devices.length(); i++) {
							// 包装消息
							device = devices.getJSONObject(i);
							String id = "";
							if (!device.isNull("")) {
								id = device.getString("");
							}

							String title = "";
							if (!device.isNull("title")) {
								title = device.getString("title");
							}

							String description = "";
							if (!device.isNull("description")) {
								description = device.getString("description");
							}

							String url = "";
							if (!device.isNull("url")) {
								url = device.getString("url");
							}

							String cameraId_uid = "";
							if (!device.isNull("devName")) {
								cameraId_uid = device.getString("devName");
							}

							systemMessage = new SystemMessage(title, description, url, id, cameraId_uid, false);
							AppState.systemMessages.add(systemMessage);
						}
					}

					postResult(1845);
				}
				else if (errCode.contains("")) {
					postResult(1846);
				}
				else if (errCode.contains("")) {
					postResult(1846);
				}
				// 未知错误
				else {
					postResult(1846);

				}

			} catch (JSONException e) {
				// Unlike failureDetails, errorCode is read with getString directly, so a reply
				// without it lands here and reports 1846. A malformed array element also ends
				// here, leaving the messages parsed before it in the list.
				Logger.error("QuerySystemMsgRunnable", e.getMessage());
				postResult(1846);
			}
		}
	}

	private void postResult(int what) {
		Message msg = Message.obtain();
		msg.what = what;
		// The message is dropped when no handler was given.
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

}
