/*
 * Fetches the account's device list from the cloud, rebuilds the shared AppState.cameraList from
 * it and reconciles camera connections with the previous list. run holds a class-wide lock so two
 * instances never rebuild the list at the same time. queryDevices parses the reply; on the success
 * path, saveDevices replaces the list, stores it, and copies local properties from matching old
 * entries. syncDeviceList then logs out, reuses or logs in connections. Results reach the handler
 * only as empty messages: 1241 after the save and 1244 for an empty or unparsable reply.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.database.LocalDatabase;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.util.AESUtil;
import com.zendevo.cloudipc.util2.ThreadPoolManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class QueryDeviceFromCloudRunnable implements Runnable {
	private Context context;
	private Handler handler = null;

	public QueryDeviceFromCloudRunnable(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
	}

	@Override
	public void run() {
		synchronized (QueryDeviceFromCloudRunnable.class) {
			queryDevices();
		}
	}

	/**
	 * 查询设备
	 */
	private void queryDevices() {
		String strResult = CloudApi.getDevices(context);
		if (TextUtils.isEmpty(strResult)) {
			// An empty reply, whether null or zero-length, is reported as 1244 without touching
			// the camera list.
			postEmptyMessage(1244);
		} else {
			try {
				// 解析json
				JSONObject jsonObject = new JSONObject(strResult);
				// 返回内容含设备账号信息，只记录长度
				Logger.debug("QueryDeviceFromCloudRunnable", "strResult length=" + strResult.length());
				// 错误代码
				String errCode = "";
				// errorCode and failureDetails fall back to empty strings when absent or JSON
				// null, so a reply without errorCode takes the first branch below and is saved.
				if (!jsonObject.isNull("errorCode")) {
					errCode = jsonObject.getString("errorCode");
				}
				// 错误具体信息
				String failureDetails = "";
				if (!jsonObject.isNull("failureDetails")) {
					failureDetails = jsonObject.getString("failureDetails");
				}
				Logger.debug("QueryDeviceFromCloudRunnable", "errCode=" + errCode + ";failureDetails=" + failureDetails);

				if (errCode.equals("")) {
					saveDevices(jsonObject);
					postEmptyMessage(1241);
				}
				else if (errCode.contains("")) {
					postEmptyMessage(1270);
				}
				else if (errCode.contains("")) {
					postEmptyMessage(1248);
				}
				else if (errCode.contains("")) {
					postEmptyMessage(1390);
				}
				else if (errCode.contains("")) {
					postEmptyMessage(1256);
				}
				else if (errCode.contains("")) {
					postEmptyMessage(1320);
				}
				else if (errCode.contains("")) {
					postEmptyMessage(1321);
				}
				else if (errCode.contains("")) {
					postEmptyMessage(1322);
				}
				else if (errCode.contains("")) {
					postEmptyMessage(1323);
				}
				else if (errCode.contains("")) {
					postEmptyMessage(1324);
				}
				else if (errCode.contains("")) {
					postEmptyMessage(1325);
				}
				// 未知错误
				else {
					postEmptyMessage(1244);
				}

			} catch (JSONException e) {
				// A reply that cannot be parsed as a JSON object is logged and reported as 1244.
				Logger.error("QueryDeviceFromCloudRunnable", e.getMessage());
				postEmptyMessage(1244);
			}
		}
	}

	/**
	 * 数据入库
	 * 
	 * @param jsonObject
	 */
	private void saveDevices(JSONObject jsonObject) {
		try {
			JSONArray devices = jsonObject.getJSONArray("data");
			JSONObject device = null;
			CameraInfo cameraInfo;
			//保存旧的设备列表
			ArrayList<CameraInfo> alList = new ArrayList<CameraInfo>();
			alList.addAll(AppState.cameraList);
			
			AppState.cameraList.clear();
			// Each array element becomes a new CameraInfo. Optional fields that are absent or null
			// are set to an empty string or 0 rather than null, so the later MAC, username and
			// password comparisons receive non-null values from these fields.
			for (int i = 0; i < devices.length(); i++) {
				// 相机具体信息
				device = devices.getJSONObject(i);
				String cameraId_uid = device.getString("");
				// 设备所绑定MAC
				String mac = "";
				if (!device.isNull("macAddr")) {
					mac = device.getString("macAddr");
				}
				String localIp = "";
				if (!device.isNull("")) {
					localIp = device.getString("");
				}
				String user = "";
				if (!device.isNull("username")) {
					user = device.getString("username");
				}
				String pwd = "";
				if (!device.isNull("password")) {
					pwd = device.getString("password");
				}
				String ddns = "";
				if (!device.isNull("")) {
					ddns = device.getString("");
				}
				int proto = 0;
				if (!device.isNull("")) {
					proto = device.getInt("");
				}
				String ddnsHost = "";
				if (!device.isNull("")) {
					ddnsHost = device.getString("");
				}
				// IP端口
				int nIpPort = 0;
				if (!device.isNull("ipPort")) {
					nIpPort = device.getInt("ipPort");
				}
				// 媒体端口
				int mp = 0;
				if (!device.isNull("mediaPort")) {
					mp = device.getInt("mediaPort");
				}
				// 设备名字
				String deviceName = "";
				if (!device.isNull("deviceName")) {
					deviceName = device.getString("deviceName");
				}
				int hasUserTag = 0;
				if (!device.isNull("hasusertag")) {
					hasUserTag = device.getInt("hasusertag");
				}
				// 只读取，结果不保存
				if (!device.isNull("supportRichMedia")) {
					device.getInt("supportRichMedia");
				}
				String extraData = "";
				if (!device.isNull("")) {
					extraData = device.getString("");
				}
				
				cameraInfo = new CameraInfo();
				cameraInfo.setUid(cameraId_uid);
				cameraInfo.setMacAddr(mac);
				cameraInfo.setIp(localIp);
				cameraInfo.setUsername(user);
				// The stored password is what AESUtil.decrypt returns for the reply's password
				// field, and this is the value syncDeviceList compares against the old entry's
				// password.
				cameraInfo.setPassword(AESUtil.decrypt(pwd));
				cameraInfo.setDdns(ddns);
				cameraInfo.setDdnsProtocol(proto);
				cameraInfo.setDdnsHost(ddnsHost);
				cameraInfo.setIpPort(nIpPort);
				cameraInfo.setMediaPort(mp);
				cameraInfo.setHasUserTag(hasUserTag);
				cameraInfo.setDeviceName(deviceName);
				cameraInfo.setExtraData(extraData);
				AppState.cameraList.add(cameraInfo);
			}
			//本地数据入库
			LocalDatabase.saveCameraList(context, AppState.cameraList, AccountManager.getInstance().getUserId());
			//把旧列表中的本地属性保存至新的list
			applyDeviceDetails(alList);
			
			//同步设备及重登
			syncDeviceList(alList);
		} catch (JSONException e) {
			// If "data" is missing, the list is left untouched. A malformed element later in the
			// array stops the loop, leaves cameraList with only the entries before it, and skips
			// the database save and both sync steps.
			Logger.error("QueryDeviceFromCloudRunnable", e.getMessage());
			postEmptyMessage(1244);
		}

	}

	/**
	 * With a null handler, results are dropped.
	 */
	private void postEmptyMessage(int what) {
		if (handler != null)
			handler.sendEmptyMessage(what);
	}

	/**
	 * 同步设备，信息更新后需要重登
	 * @param oldCameraList
	 */
	private void syncDeviceList(ArrayList<CameraInfo> oldCameraList) {
		Logger.error("QueryDeviceFromCloudRunnable", "removeValidConn");

		// When AppState.storedCameras is set, it replaces the passed copy as the list of old
		// connections. It is cleared and nulled at the end, so the next sync falls back to the
		// copy again.
		if (AppState.storedCameras != null) {
			oldCameraList = AppState.storedCameras;
		}

		ThreadPoolManager connectionPoolManager = new ThreadPoolManager();
		// The count returned by shutdownPool is the number of entries removed from the end of the
		// old list before matching, so those entries are neither logged out nor matched.
		int cnt = connectionPoolManager.shutdownPool().size();
		while (cnt > 0) {
			oldCameraList.remove(oldCameraList.size() - 1);
			cnt--;
		}

		// 以小写的设备标识为键保存新拉取的设备
		Map<String, CameraInfo> cameraMapA = new HashMap<String, CameraInfo>();
		ArrayList<String> cnameOld = new ArrayList<String>();
		Map<String, CameraInfo> cameraMapB = new HashMap<String, CameraInfo>();
		for (CameraInfo cameraInfo : AppState.cameraList) {
			cameraMapA.put(cameraInfo.getUid().toLowerCase(Locale.US), cameraInfo);
			cameraMapB.put(cameraInfo.getUid().toLowerCase(Locale.US), cameraInfo);
		}
		ThreadPoolManager threadPool = new ThreadPoolManager();
		for (CameraInfo cameraInfo : oldCameraList) {
			if (cameraMapA.containsKey(cameraInfo.getUid().toLowerCase(Locale.US))) {
				cnameOld.add(cameraInfo.getUid().toLowerCase(Locale.US));
				CameraInfo tmpCinfo = cameraMapA.get(cameraInfo.getUid().toLowerCase(Locale.US));
				// The MAC comparison ignores case, but username and password must match exactly.
				// For example, old MAC "AA:BB" against new "aa:bb" with equal credentials keeps
				// the existing connection.
				if (!tmpCinfo.getMacAddr().toLowerCase(Locale.US).equals(cameraInfo.getMacAddr().toLowerCase(Locale.US))
						|| !tmpCinfo.getUsername().equals(cameraInfo.getUsername()) || !tmpCinfo.getPassword().equals(cameraInfo.getPassword())) {
					// 设备信息有变化，断开旧连接后重登
					cameraInfo.logout();
					// Logout runs on the old entry that owned the connection, while the login runs
					// on the new CameraInfo.
					threadPool.execute(new LoginRunnable(tmpCinfo, 1, null));
				} else {// 沿用旧连接
					// Handing over the old handle lets the new entry keep using the existing SDK
					// session without logging in again.
					tmpCinfo.setHandle(cameraInfo.getHandle());
				}
			} else {
				// 新列表中没有的设备，断开连接
				cameraInfo.logout();
			}
		}
		// This clears whichever list served as the old one, including AppState.storedCameras when
		// it was set.
		oldCameraList.clear();

		for (String key : cnameOld) {
			cameraMapB.remove(key);
		}

		// 新拉下来的设备中没有匹配到旧连接的，需要登录
		for (CameraInfo remainInfo : cameraMapB.values()) {
			// For example, old devices [A, B] and new devices [a, C] re-login or reuse A's
			// connection for a, log out B, and log in C here.
			threadPool.execute(new LoginRunnable(remainInfo, 1, null));
		}

		if (AppState.storedCameras != null) {
			AppState.storedCameras.clear();
			AppState.storedCameras = null;
		}
	}

	/**
	 * 把旧列表中相同设备的本地属性复制到新拉取的设备上
	 * @param oldCameraList
	 */
	private void applyDeviceDetails(ArrayList<CameraInfo> oldCameraList){
		// Matching here uses exact uid equality, unlike the lower-cased keys in syncDeviceList, so
		// uids differing only in case get no local config or state copied. The first old match
		// wins because of the break.
		if (oldCameraList == null || AppState.cameraList == null)
			return;
		for (CameraInfo newCameraInfo : AppState.cameraList) {
			for (CameraInfo oldCameraInfo : oldCameraList) {
				if (newCameraInfo.getUid().equals(oldCameraInfo.getUid())) {
					newCameraInfo.setLocalConfig(oldCameraInfo.getLocalConfig());
					newCameraInfo.setLocalState(oldCameraInfo.getLocalState());
					break;
				}
			}
		}
	}
}
