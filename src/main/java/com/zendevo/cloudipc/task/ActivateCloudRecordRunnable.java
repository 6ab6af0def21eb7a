/*
 * Configures a camera's stream over its CGI channel, then activates each enabled cloud-record
 * grant with the server and reports one outcome through the handler. run first sends the command
 * that CommandBuilder builds from the device's stream id and access token. Only when the camera
 * answers with a result of "0" does it walk the device's grant list. It calls the server for every
 * grant whose status equals AppConstants.statusOn and switches that grant to statusOff on success.
 * The outcome is posted as what 0 or 1, with arg1 10238 and the device as obj.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.StrData;
import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.cgi.CommandBuilder;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.GrantInfo;

import org.json.JSONObject;

/**
 * 激活设备内云存储权益
 * */
public class ActivateCloudRecordRunnable implements Runnable {
	private Handler handler = null;
	private CameraInfo device;

	private Context context;

	public ActivateCloudRecordRunnable(Context context, Handler handler, CameraInfo device) {
		this.handler = handler;
		this.device = device;
		this.context = context;
	}

	@Override
	public void run() {
		if (device != null) {
			// Holds the result of the last grant attempted. With two "on" grants where the first
			// succeeds and the second fails, the posted what is 1. It stays false when the list is
			// empty, the CGI call fails or no grant is on.
			boolean nflag = false;
			
			// 列表不为空时，先用第一条记录配置摄像机
			if (device.getGrantInfos() != null && device.getGrantInfos().size() > 0) {
				GrantInfo grantInfo = device.getGrantInfos().get(0);
				if (execCgiRequest(device.getAccessToken(), device.getStreamId())) {

					// 配置成功后，向服务器激活对应状态的权益
					for (GrantInfo item : device.getGrantInfos()) {
						if (AppConstants.statusOn.equals(item.getStatus())) {
							nflag = verifyJsonResult(item.getAccessCode(), device.getUid());
							if (nflag) {
								item.setStatus(AppConstants.statusOff);
							}
						}
					}
				}
			}

			if (nflag) {
				postResult(0, 10238, device);
			} else {
				postResult(1, 10238, device);
			}
		}
	}

	/**
	 * 
	 * 向摄像机请求配置
	 */
	private boolean execCgiRequest(String accessToken, String stream_id) {
		String cmd = CommandBuilder.buildSetRtmpCmd(device, stream_id, accessToken);

		if (!TextUtils.isEmpty(cmd)) {
			StrData sData = new StrData();
			Integer status = -1;
			FosSdkJNI.CallCGIRaw(device.getHandle(), cmd, sData, status, 1500);

			if (sData.str != null && !sData.str.equals("")) {
				String result = sData.str;
				Logger.info("ActivateIpcCloudRecordRunnable", result);

				// 获取<result>(.*)</result>内的结果
				int checkStart = result.indexOf("<result>");
				int checkEnd = result.indexOf("</result>");
				// For a reply containing "<result>0</result>", the markers sit at 0 and 9 and the
				// substring from 8 to 9 yields "0", so the method returns true. Any other code or
				// a missing marker gives false.
				if (checkStart >= 0 && checkEnd >= 0) {
					String checkStr = result.substring(checkStart + "<result>".length(), checkEnd);
					if (checkStr.equals("0")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 
	 * 验证向服务器请求所得结果
	 */
	private boolean verifyJsonResult(String access, String uid) {
		// Returns true only when the server reply parses as JSON, has an errorCode field and
		// passes the check below. A missing field or unparsable text lands in the catch and yields
		// false.
		String strResult = CloudApi.activeCloudPermission(context, access, uid);

		if (!TextUtils.isEmpty(strResult)) {
			try {
				// 解析json
				JSONObject jsonObject = new JSONObject(strResult);
				// 错误代码
				String errCode = jsonObject.getString("errorCode");

				// 表示查询成功
				return "".equals(errCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * obj is set only when non-null. The handler must be non-null, because sendMessage is called
	 * on it directly.
	 */
	private void postResult(int what, int arg, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		if (obj != null) {
			msg.obj = obj;
		}
		msg.arg1 = arg;
		handler.sendMessage(msg);
	}

}
