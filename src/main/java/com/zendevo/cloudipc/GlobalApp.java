/*
 * Sets up the process at start. It covers native crypto, the singleton instance, an in-memory
 * object store, shared state from preferences, the push service, the camera SDK, smart connection
 * and, from API 26, the alarm notification channel. Other components reach it through getInstance
 * and pass objects to each other with putObject and getObject. The one-argument getObject removes
 * the entry once read.
 */
package com.zendevo.cloudipc;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.daltavia.crypt.FosCryptJNI;
import com.daltavia.sdk.FosSdkJNI;
import com.zendevo.cloudipc.api.CloudApi2;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.xiaodufosbaby.sdk.MTKAPI;
import com.yale.homeview.R;

import java.util.HashMap;
import java.util.Map;

public class GlobalApp extends Application {

	private Map<String, Object> objectStore;
	private static GlobalApp instance;

	public static GlobalApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		FosCryptJNI.FosCryptInit(this);
		
		// getInstance returns null until this line. objectStore is null until the next line, so
		// putObject or getObject before then throws NullPointerException.
		instance = this;
		
		
		objectStore = new HashMap<String, Object>();
		AppState.homeViewDirectory = Environment.getExternalStorageDirectory()+"/HomeView/";
		initGlobals();
		initPlaceholder();
		
		// initGlobals has already run, so deviceUnique and appContext are set when PushService
		// later reads them.
		CommonUtils.ensurePushService(this);
		
		
		FosSdkJNI.Init();
		
		Logger.error("GlobalApp", FosSdkJNI.GetSdkVersion());
        
        FosSdkJNI.SetLogLevel(0);
        MTKAPI.InitSmartConnection();
		// The channel id must stay the same as the one PushService.onStartCommand uses for its
		// foreground notification.
		initNotificationChannel();

	}

	private void initNotificationChannel() {
		// Notification channels exist only from API 26, so below that the method does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String alarmChannelName = getResources().getString(R.string.alarm_message_channel_name);
			NotificationChannel notificationChannel = new NotificationChannel("alarm_message_notification_channel_id",
					alarmChannelName, NotificationManager.IMPORTANCE_HIGH);
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			if (null != manager){
				manager.createNotificationChannel(notificationChannel);
			} else {
				Log.e("GlobalAPP", "Create notification channel failed. NotificationManager is null.");
			}

		}
	}

	/**
	 * 初始化设置
	 */
	private void initGlobals() {
		AppState.cameraList.clear();
		loadPreferences();
		setAppContext();
	}
	private void initPlaceholder() {
	}

	/**
	 * 读取文字配置
	 */
	private void loadPreferences() {
		// load preferences
		SharedPreferences sp = getSharedPreferences("cloudipc", Context.MODE_PRIVATE);
		
		AppState.isWifiOnly = sp.getBoolean("wifi_only", true);
		AppState.isWifiAlreadyViewed = sp.getBoolean("wifi_already_view_setting", false);
		AppState.isHelpUiOpen = sp.getBoolean("open_help_ui", true);
		AppState.isMsgPushOpen = sp.getBoolean("open_msg_push", true);
		AppState.isDelHisFile = sp.getBoolean("del_his_file", false);
		AppState.isHorizontalChecked = sp.getBoolean("horizontal_checked", false);
		AppState.isVerticalChecked = sp.getBoolean("vertical_checked", false);
		
		AccountManager account = AccountManager.getInstance();
		account.load(this);
		// Only a logged-in account sets CloudApi2.pushHost from the stored server URL. Otherwise
		// pushHost keeps its current value.
		if (account.isLogin()) {
			//如果已登录
			CloudApi2.pushHost = account.getCloudServerUrl();
		}
		AppState.hasCameraSupportPush = sp.getBoolean(PrefKeys.hasCameraSupportPushKey, false);
		AppState.deviceUnique = sp.getString(PrefKeys.deviceUniqueKey, "");
		//赋一个新的deviceUnique
		if (AppState.deviceUnique.equals(AppConstants.defaultMacAddress)
				|| AppState.deviceUnique.equals("")) {
			AppState.deviceUnique = CommonUtils.newUuid();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(PrefKeys.deviceUniqueKey, AppState.deviceUnique);
			editor.commit();
		}
	}

	/**
	 * 保存应用共享上下文
	 */
	private void setAppContext() {
		AppState.appContext = this;
	}

	/**
	 * 添加一个对象
	 * 
	 * @param tag
	 * @param object
	 */
	public void putObject(String tag, Object object) {
		objectStore.put(tag, object);
	}

	/**
	 * 返回一个对象
	 * 
	 * @param tag
	 * @param autoRemove
	 *            获得到后从objectStore中移除
	 * @return
	 */
	public Object getObject(String tag, boolean autoRemove) {
		// containsKey is checked first, so a stored null and a missing tag both return null. With
		// autoRemove set, the entry is removed and its value returned.
		if (objectStore.containsKey(tag)) {
			if (autoRemove) {
				return objectStore.remove(tag);
			} else {
				return objectStore.get(tag);
			}

		} else {
			return null;
		}
	}

	/**
	 * Removal is the default, so a second call with the same tag returns null until the tag is put
	 * again.
	 */
	public Object getObject(String tag) {

		return getObject(tag, true);
	}

	public static String buildHost = Build.HOST;

}
