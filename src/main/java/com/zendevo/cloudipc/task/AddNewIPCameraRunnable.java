/*
 * Prepares a camera on the device and then registers it with the cloud, reporting progress to the
 * handler as bare message codes. run calls initCamera, which requires an ADMIN role, optionally
 * reads DDNS and P2P data, then reads device and product info over the SDK handle with 1500
 * timeouts, filling the shared CameraInfo. Only when that succeeds does run post 1681 and call
 * submitAddCamera, which sends the camera to CloudApi.addDevice and turns the JSON reply into one
 * status code. Otherwise 1682 is posted and the cloud is never contacted.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.daltavia.sdk.DDNSConfig;
import com.daltavia.sdk.DevInfo;
import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.P2PInfo;
import com.daltavia.sdk.ProductAllInfo;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.cgi.ProductModels;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.UserRole;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util2.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewIPCameraRunnable implements Runnable {

	/**
	 * Shared with the caller and changed in place: initCamera fills device, product and network
	 * fields, and submitAddCamera may set its uid.
	 */
	private CameraInfo camera;

	private Handler handler;

	private Context context;

	/*
	 * 0 also reads the DDNS config; 2 skips the DDNS and P2P lookups.
	 */
	private int mode = 2;

	public AddNewIPCameraRunnable(Context context, Handler handler, CameraInfo camera,
			int mode) {
		super();
		this.handler = handler;
		this.camera = camera;
		this.context = context;
		this.mode = mode;
	}

	@Override
	public void run() {
		// initCamera fills the same camera field that submitAddCamera later sends, so the add
		// request carries everything read from the device; the handler sees 1681 before the cloud
		// result code.
		if (initCamera(camera)) {
			postStatus(1681);
			submitAddCamera();

		} else {
			postStatus(1682);
		}
	}

	public boolean initCamera(CameraInfo camera) {
		// A non-ADMIN role fails at once, before any SDK call.
		if (camera.getRole() != UserRole.ADMIN) {
			return false;
		}
		// Any mode other than 2 fetches the P2P uid when none is set, and only mode 0 also reads
		// DDNS; a failed lookup leaves the camera unchanged.
		if (2 != mode) {
			if (mode == 0) {
				DDNSConfig DDNSConfig = new DDNSConfig();
				if (FosSdkJNI.GetDDNSConfig(camera.getSdkHandle(),
						1500, DDNSConfig) == 0) {
					applyDdnsConfig(DDNSConfig, camera);
				}

			}

			if (TextUtils.isEmpty(camera.getP2pUid())) {
				P2PInfo p2pInfo = new P2PInfo();
				if (FosSdkJNI.GetP2PInfo(camera.getSdkHandle(),
						1500, p2pInfo) == 0) {
					camera.setP2pUid(p2pInfo.uid);
				}
			}
		}
		DevInfo devInfo = new DevInfo();
		int getDevInfoResult = FosSdkJNI.GetDevInfo(camera.getSdkHandle(),
				1500, devInfo);
		// Device info is required: a non-zero SDK result makes initCamera fail, while the earlier
		// DDNS and P2P lookups are best effort.
		if (getDevInfoResult == 0) {
			applyDevInfo(devInfo, camera);
		} else {
			
			return false;
		}

		// Product info comes either from the device through GetProductAllInfo, whose failure still
		// fails the whole init, or from the ProductModels table keyed by model name.
		if (devInfo.firmwareVer.matches("")) {
			ProductAllInfo productAllInfo = new ProductAllInfo();
			int getProductAllInfoResult = FosSdkJNI.GetProductAllInfo(
					camera.getSdkHandle(), 1500,
					productAllInfo);
			if (getProductAllInfoResult == 0) {
				camera.setProductInfo(productAllInfo);
				updateOnlineStatus(camera);
				
				return true;
			} else {
			
				return false;
			}
		} else {
			camera.setProductInfo(ProductModels.getProductInfo(camera
					.getModelName()));
			updateOnlineStatus(camera);
			
			return true;
		}

	}

	private void updateOnlineStatus(CameraInfo camera) {
		// The status is derived from a capability check, not from a connectivity check.
		if (CommonUtils.hasExtendedCapability(camera)) {
			camera.setOnlineStatus(1);
		} else {
			camera.setOnlineStatus(0);
		}
	}

	private void applyDevInfo(DevInfo devInfo, CameraInfo camera) {
		camera.setDevInfo(devInfo);
		camera.setProductName(devInfo.productName);
		camera.setDevName(devInfo.devName);
		camera.setMac(devInfo.mac);
	}

	private void applyDdnsConfig(DDNSConfig DDNSConfig, CameraInfo camera) {
		// A null or disabled config leaves the DDNS host untouched; ddnsServer 0 selects the
		// factory host, and any other value selects the user host name.
		if (DDNSConfig != null && DDNSConfig.isEnable == 1) {
			if (DDNSConfig.ddnsServer == 0) {
				camera.setDdnsHost(DDNSConfig.factoryDDNS);
			} else {
				camera.setDdnsHost(DDNSConfig.hostName);
			}
		}
	}

	private void submitAddCamera() {
		String responseJson = CloudApi.addDevice(context, camera, null);
		if (TextUtils.isEmpty(responseJson)) {
			postStatus(1244);
			Logger.verbose(
					"AddNewIPCameraRunnable",
					"");
		} else {
			try {
				// Unparsable JSON or a missing errorCode throws JSONException and ends in 1244;
				// failureDetails is optional and only logged.
				JSONObject responseObj = new JSONObject(
						responseJson);
				String returnCode = responseObj
						.getString("errorCode");
				String failureDetails = !responseObj
						.isNull("failureDetails") ? responseObj
						.getString("failureDetails") : "";

				Logger.debug(
						"AddNewIPCameraRunnable",
						new StringBuilder().append("errCode=").append(returnCode)
								.append(";failureDetails=").append(failureDetails)
								.toString());

				if (returnCode.equals("")) {
					// This branch stores the uid from the response data on the camera before
					// posting 1243.
					JSONObject data = responseObj
							.getJSONObject("data");
					String uId = data
							.getString("");
					camera.setUid(uId);
					postStatus(1243);
				} else if (returnCode
						.contains("")) {
					postStatus(1270);
				} else if (returnCode
						.contains("")) {
					postStatus(1248);
				} else if (returnCode
						.contains("")) {
					postStatus(1390);
				} else if (returnCode
						.contains("")) {
					postStatus(1256);
				} else if (returnCode
						.contains("")) {
					postStatus(1320);
				} else if (returnCode
						.contains("")) {
					postStatus(1321);
				} else if (returnCode
						.contains("")) {
					postStatus(1322);
				} else if (returnCode
						.contains("")) {
					postStatus(1323);
				} else if (returnCode
						.contains("")) {
					postStatus(1324);
				} else if (returnCode
						.contains("")) {
					postStatus(1325);
				} else if (returnCode
						.contains("")) {
					postStatus(1323);
				} else if (returnCode
						.contains("")) {
					postStatus(1304);
				} else if (returnCode
						.contains("")) {
					postStatus(1389);
				} else {
					postStatus(1244);
				}
			} catch (JSONException e) {
				Logger.error(
						"AddNewIPCameraRunnable",
						e.getMessage());
				postStatus(1244);
			}
		}
	}

	private void postStatus(int what) {
		// Without a handler every status is dropped silently.
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}
}
