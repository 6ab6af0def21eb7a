/*
 * Checks the cloud for newer firmware for one camera. The constructor snapshots the camera's
 * DevInfo, language and product model; run parses the hardware and firmware version strings into
 * integer fields, then always queries CloudApi.getLatestFirmware with whatever was parsed. The
 * reply becomes either message 1721 carrying the firmware JSONArray or a bare status code, sent to
 * the handler.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.daltavia.sdk.DevInfo;
import com.zendevo.cloudipc.api.CloudApi;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirmwareUpdateRunnable implements Runnable {

	/**
	 * Taken once in the constructor, so later changes to the camera's DevInfo are not seen; when
	 * it is null, all version fields stay 0.
	 */
	private DevInfo devInfo = null;
	private CameraInfo camera;
	private Handler handler = null;

	/**
	 * 机型编号
	 * 
	 */
	private String modelName = "";

	/**
	 * 硬件主版本号
	 */
	private int hwMajor = 0;
	/**
	 * 硬件子版本号
	 */
	private int hwMinor = 0;

	/**
	 * 硬件修复版本号(微版本号)
	 */
	private int hwPatch = 0;

	/**
	 * 硬件版本编译号
	 */
	private int hwBuild = 0;

	/**
	 * 软件主版本号
	 */
	private int fwMajor = 0;
	/**
	 * 软件子版本号
	 */
	private int fwMinor = 0;

	/**
	 * 软件版本编译号
	 */
	private int fwBuild = 0;

	/**
	 * 后缀编号
	 */
	private int fwSuffix = 0;

	/**
	 * 传递参数
	 */
	private Context context;
	private String lang;

	/**
	 * 构造方法
	 */
	public FirmwareUpdateRunnable(Context context,CameraInfo mCameraInfo,Handler handler) {

		this.devInfo = mCameraInfo.getDevInfo();
		this.camera = mCameraInfo;
		this.handler = handler;
		this.context = context;
		this.lang = mCameraInfo.getLang();
		
		// The model is sent as text: the ProductAllInfo model number, or "0" when the camera has
		// no product info.
		if(mCameraInfo.getProductAllInfo()!=null){
			this.modelName = mCameraInfo.getProductAllInfo().model+"";
		}else{
			this.modelName = "0";
		}
	}

	@Override
	public void run() {
		checkFirmware();// 开始检测
	}

	private void checkFirmware() {
		if (devInfo != null) {
			String hardwareVer = devInfo.hardwareVer;
			try {

				String[] hardwareVerList = hardwareVer
						.split("\\.");

				this.hwMajor = Integer
						.parseInt(hardwareVerList[0]);
				this.hwMinor = Integer
						.parseInt(hardwareVerList[1]);
				this.hwPatch = Integer
						.parseInt(hardwareVerList[2]);
				this.hwBuild = Integer
						.parseInt(hardwareVerList[3]);

				// 解析软件版本
				String firmwareVer = devInfo.firmwareVer;
				String[] fwVerList = firmwareVer.split("\\.");
				this.fwMajor = Integer
						.parseInt(fwVerList[0]);
				this.fwMinor = Integer
						.parseInt(fwVerList[2]);

				// An underscore in the fourth part splits it: the digits before the index found by
				// the indexOf calls become fwBuild, and the text from two characters after that
				// index becomes fwSuffix.
				if (fwVerList[3].contains("_")) {
					int fwIndex = fwVerList[3].indexOf("");
					if (fwIndex == -1) {
						fwIndex = fwVerList[3].indexOf("");
					}
					this.fwBuild = Integer
							.parseInt(fwVerList[3].substring(0,
									fwIndex));
					this.fwSuffix = Integer
							.parseInt(fwVerList[3]
									.substring(fwIndex+2));
				} else {
					this.fwBuild = Integer
							.parseInt(fwVerList[3]);
					this.fwSuffix = 0;
				}
			} catch (Exception e) {
				Logger.error("FirmwareUpdateRunnable", e.getMessage());
			}
		}
		requestFirmwareList();// 无论是否解析出版本，都去云端查询有无新固件
	}

	/**
	 * 请求固件列表
	 */
	private void requestFirmwareList() {
		// hwMinor is not part of the query; it goes back to the handler as arg2 of the 1721
		// message instead.
		String response = CloudApi.getLatestFirmware(context,
						hwMajor, hwPatch, hwBuild, fwMajor, fwMinor,
						fwBuild, fwSuffix, lang, modelName);
		// An empty reply posts 1240, unlike the JSON failure path, which posts 1244.
		if (TextUtils.isEmpty(response)) {
			Logger.error("FirmwareUpdateRunnable", "");
			postStatus(1240);
		} else {

			try {

				// 接收服务器下发的数据
				JSONObject object = new JSONObject(response);
				String returnCode = object.getString("errorCode");
				String failureDetails = !object
						.isNull("failureDetails") ? object.getString("failureDetails") : "";
				Logger.debug("FirmwareUpdateRunnable",
						new StringBuilder().append("errCode=").append(returnCode)
								.append(";failureDetails=").append(failureDetails)
								.toString());

				if (returnCode.equals("")) {
					// A null firmwareList posts 1720 and a present but empty array posts 1722.
					// Only a non-empty array marks the camera update-available and posts 1721 with
					// the array in obj and arg1 0.
					if (object
							.isNull("firmwareList")) {// 没有最新的固件列表数据
						Logger.info("FirmwareUpdateRunnable"
								, "");
						postStatus(1720);
					} else {
						// 解析数据
						JSONArray devArray = object
								.getJSONArray("firmwareList");

						Logger.info("FirmwareUpdateRunnable"
								, "data length =" + devArray.length()
								+ "");

						if ((devArray != null) && (devArray.length() > 0)) {// 最新的固件列表数据不为空
																														// 从第一条开始读

							camera.setUpdateAvailable(true);
							Message msg = new Message();
							msg.what = 1721;
							msg.obj = devArray;
							msg.arg1 = 0;
							msg.arg2 = this.hwMinor;
							sendResult(msg);
							
						} else {// 最新的固件列表数据为空
							Logger.info("FirmwareUpdateRunnable"
									, "");
							postStatus(1722);
						}
					}
				} else if (returnCode.contains("")) {
					postStatus(1320);
				} else if (returnCode.contains("")) {
					postStatus(1321);
				} else if (returnCode.contains("")) {
					postStatus(1322);
				} else if (returnCode.contains("")) {
					postStatus(1323);
				} else if (returnCode.contains("")) {
					postStatus(1324);
				} else if (returnCode.contains("")) {
					postStatus(1325);
				} else if (returnCode.contains("")) {
					postStatus(1247);
				} else if (returnCode.contains("")) {
					postStatus(1248);
				} else if (returnCode.contains("")) {
					postStatus(1263);
				} else if (returnCode.contains("")) {
					postStatus(1256);
				} else if (returnCode.contains("")) {
					postStatus(1292);
				} else if (returnCode.contains("")) {
					postStatus(1293);
				} else if (returnCode.contains("")) {
					postStatus(1294);
				} else if (returnCode.contains("010123")) {
					postStatus(1295);
				} else if (returnCode.contains("")) {
					postStatus(1390);
				} else if (returnCode.contains("")) {
					postStatus(1720);
				}else {
					postStatus(1244);
				}
			} catch (Exception e) {
				// Any exception, including a missing errorCode or a firmwareList that is not an
				// array, ends in 1244.
				Logger.error("FirmwareUpdateRunnable",
						e.getMessage());
				postStatus(1244);
			}
		}
	}

	private void postStatus(int status) {
		if (handler != null) {
			handler.sendEmptyMessage(status);
		}
	}

	private void sendResult(Message msg) {
		if (handler != null && msg != null) {
			handler.sendMessage(msg);
		}
	}

}
