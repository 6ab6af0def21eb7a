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

import org.a.a;
import org.a.b;
import org.a.c;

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
			postEmptyMessage(1244);
		} else {
			try {
				// 解析json
				c jsonObject = new c(strResult);
				// 返回内容含设备账号信息，只记录长度
				Logger.debug("QueryDeviceFromCloudRunnable", "strResult length=" + strResult.length());
				// 错误代码
				String errCode = "";
				if (!jsonObject.i("errorCode")) {
					errCode = jsonObject.h("errorCode");
				}
				// 错误具体信息
				String failureDetails = "";
				if (!jsonObject.i("failureDetails")) {
					failureDetails = jsonObject.h("failureDetails");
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

			} catch (b e) {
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
	private void saveDevices(c jsonObject) {
		try {
			a devices = jsonObject.e("data");
			c device = null;
			CameraInfo cameraInfo;
			//保存旧的设备列表
			ArrayList<CameraInfo> alList = new ArrayList<CameraInfo>();
			alList.addAll(AppState.cameraList);
			
			AppState.cameraList.clear();
			for (int i = 0; i < devices.a(); i++) {
				// 相机具体信息
				device = devices.e(i);
				String cameraId_uid = device.h("");
				// 设备所绑定MAC
				String mac = "";
				if (!device.i("macAddr")) {
					mac = device.h("macAddr");
				}
				String localIp = "";
				if (!device.i("")) {
					localIp = device.h("");
				}
				String user = "";
				if (!device.i("username")) {
					user = device.h("username");
				}
				String pwd = "";
				if (!device.i("password")) {
					pwd = device.h("password");
				}
				String ddns = "";
				if (!device.i("")) {
					ddns = device.h("");
				}
				int proto = 0;
				if (!device.i("")) {
					proto = device.d("");
				}
				String ddnsHost = "";
				if (!device.i("")) {
					ddnsHost = device.h("");
				}
				// IP端口
				int nIpPort = 0;
				if (!device.i("ipPort")) {
					nIpPort = device.d("ipPort");
				}
				// 媒体端口
				int mp = 0;
				if (!device.i("mediaPort")) {
					mp = device.d("mediaPort");
				}
				// 设备名字
				String deviceName = "";
				if (!device.i("deviceName")) {
					deviceName = device.h("deviceName");
				}
				int hasUserTag = 0;
				if (!device.i("hasusertag")) {
					hasUserTag = device.d("hasusertag");
				}
				// 只读取，结果不保存
				if (!device.i("supportRichMedia")) {
					device.d("supportRichMedia");
				}
				String extraData = "";
				if (!device.i("")) {
					extraData = device.h("");
				}
				
				cameraInfo = new CameraInfo();
				cameraInfo.setUid(cameraId_uid);
				cameraInfo.setMacAddr(mac);
				cameraInfo.setIp(localIp);
				cameraInfo.setUsername(user);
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
		} catch (b e) {
			Logger.error("QueryDeviceFromCloudRunnable", e.getMessage());
			postEmptyMessage(1244);
		}

	}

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

		if (AppState.onlineCameras != null) {
			oldCameraList = AppState.onlineCameras;
		}

		ThreadPoolManager connectionPoolManager = new ThreadPoolManager();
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
				if (!tmpCinfo.getMacAddr().toLowerCase(Locale.US).equals(cameraInfo.getMacAddr().toLowerCase(Locale.US))
						|| !tmpCinfo.getUsername().equals(cameraInfo.getUsername()) || !tmpCinfo.getPassword().equals(cameraInfo.getPassword())) {
					// 设备信息有变化，断开旧连接后重登
					cameraInfo.logout();
					threadPool.execute(new LoginRunnable(tmpCinfo, 1, null));
				} else {// 沿用旧连接
					tmpCinfo.setHandle(cameraInfo.getHandle());
				}
			} else {
				// 新列表中没有的设备，断开连接
				cameraInfo.logout();
			}
		}
		oldCameraList.clear();

		for (String key : cnameOld) {
			cameraMapB.remove(key);
		}

		// 新拉下来的设备中没有匹配到旧连接的，需要登录
		for (CameraInfo remainInfo : cameraMapB.values()) {
			threadPool.execute(new LoginRunnable(remainInfo, 1, null));
		}

		if (AppState.onlineCameras != null) {
			AppState.onlineCameras.clear();
			AppState.onlineCameras = null;
		}
	}

	/**
	 * 把旧列表中相同设备的本地属性复制到新拉取的设备上
	 * @param oldCameraList
	 */
	private void applyDeviceDetails(ArrayList<CameraInfo> oldCameraList){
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
