package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.model.SystemMessage;

import org.a.a;
import org.a.b;
import org.a.c;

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
		AppState.savedDevices.clear();
		String strResult = CloudApi.querySystemMessage(context);
		if (TextUtils.isEmpty(strResult)) {
			postResult(1846);
			Logger.verbose("QuerySystemMsgRunnable", "");
		} else {
			try {
				// 解析json
				c jsonObject = new c(strResult);

				// 错误代码
				String errCode = jsonObject.h("errorCode");
				// 错误具体信息
				String failureDetails = "";
				if (!jsonObject.i("failureDetails")) {
					failureDetails = jsonObject.h("failureDetails");
				}
				Logger.debug("QuerySystemMsgRunnable", "errCode=" + errCode + ";failureDetails=" + failureDetails);

				if (errCode.equals("")) {

					if (!jsonObject.i("data")) {
						a devices = jsonObject.e("data");
						c device = null;
						SystemMessage systemMessage = null;
						for (int i = 0; i < devices.a(); i++) {
							// 包装消息
							device = devices.e(i);
							String id = "";
							if (!device.i("")) {
								id = device.h("");
							}

							String title = "";
							if (!device.i("title")) {
								title = device.h("title");
							}

							String description = "";
							if (!device.i("description")) {
								description = device.h("description");
							}

							String url = "";
							if (!device.i("url")) {
								url = device.h("url");
							}

							String cameraId_uid = "";
							if (!device.i("devName")) {
								cameraId_uid = device.h("devName");
							}

							systemMessage = new SystemMessage(title, description, url, id, cameraId_uid, false);
							AppState.savedDevices.add(systemMessage);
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

			} catch (b e) {
				Logger.error("QuerySystemMsgRunnable", e.getMessage());
				postResult(1846);
			}
		}
	}

	private void postResult(int what) {
		Message msg = Message.obtain();
		msg.what = what;
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

}
