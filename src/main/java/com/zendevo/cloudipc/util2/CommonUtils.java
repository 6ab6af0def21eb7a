/*
 * Static helpers for the app's camera features, all sharing global state in AppState. A push
 * message goes from parsePushMessage into the message database, then through notifyPushMessage and
 * gotoMessageScreen to a system notification built in postNotification. That path reads the static
 * msgTitle, msgText and deviceMac fields, which parsePushMessage writes. ensurePushService and
 * stopPushService start and stop the push client from login, user tag and camera support. The
 * request methods run SDK calls on AppState.threadPool and send results to AppState.mainHandler
 * through postToHandler. Many small predicates read capability flags and bits from a camera's
 * ProductAllInfo.
 */
package com.zendevo.cloudipc.util2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.daltavia.sdk.DevInfo;
import com.daltavia.sdk.DevState;
import com.daltavia.sdk.FosDiscovery_Node;
import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.ProductAllInfo;
import com.daltavia.sdk.WifiSetting;
import com.zendevo.apppush.PushService;
import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.PrefKeys;
import com.zendevo.cloudipc.api.CloudApi2;
import com.zendevo.cloudipc.cgi.CommandBuilder;
import com.zendevo.cloudipc.database.MessageDbHelper;
import com.zendevo.cloudipc.extend.DeleteCameraThread;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.AppCredentials;
import com.zendevo.cloudipc.model.CameraConfig;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.ModelType;
import com.zendevo.cloudipc.service.NetworkStateService;
import com.zendevo.cloudipc.task.QueryDeviceFromCloudRunnable;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.view.subview.MessageActivity;
import com.yale.homeview.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;

public class CommonUtils {

	/**
	 * Set lazily by notifyPushMessage. postNotification uses it to cancel and post, so a
	 * notification is only posted after notifyPushMessage has run at least once.
	 */
	public static NotificationManager notificationManager;
	/**
	 * These three fields hold the last parsed push message. parsePushMessage overwrites each one
	 * only when its key is present, and postNotification and gotoMessageScreen read them
	 * afterwards.
	 */
	private static String msgTitle = "";
	private static String msgText = "";
	private static String deviceMac = "";
	/**
	 * Obtained on first use in parsePushMessage and closed in its finally block after every call.
	 */
	private static MessageDbHelper messageDatabase;
	/**
	 * Rebuilt for every notification; request code 0 with FLAG_UPDATE_CURRENT makes the system
	 * reuse one pending intent and replace its extras.
	 */
	private static PendingIntent pendingIntent;

	/**
	 * Returns true only when a row was inserted. Returns false for empty input, unknown device
	 * MAC, filtered old messages and any exception, which the catch block logs. It is synchronized
	 * because it writes the shared static message fields.
	 */
	public synchronized static boolean parsePushMessage(Context context, String msg, boolean isNetwordServer) {
		if (TextUtils.isEmpty(msg)) {
			return false;
		}
		boolean insertSuccess = false;
		try {
			JSONObject msgObj = new JSONObject(msg);
			String msgId = "";
			String serverPushDate = "";
			// When isNetwordServer is true, msgTime and msgId are numbers at the top level.
			// Otherwise the real payload is a JSON string under "content", and the time and id sit
			// beside it.
			if (isNetwordServer) {
				// msgTime is in seconds here; for example a msgTime of 60 becomes 60000 ms before
				// formatting as yyyy-MM-dd HH:mm:ss.
				if (!msgObj.isNull("msgTime"))
					serverPushDate = DateTimeUtils.formatTime(msgObj.getLong("msgTime") * 1000L, "yyyy-MM-dd HH:mm:ss");
				else {
					serverPushDate = DateTimeUtils.getCurrentDateTime();
				}
				if (!msgObj.isNull("msgId"))
					msgId = msgObj.getLong("msgId") + "";
			} else {

				// msgTime2 (seconds) wins over msgTime, which is taken as an already formatted
				// string. With neither present, the current time is used.
				if (!msgObj.isNull("msgTime2"))
					serverPushDate = DateTimeUtils.formatTime(msgObj.getLong("msgTime2") * 1000L, "yyyy-MM-dd HH:mm:ss");
				else if (!msgObj.isNull("msgTime"))
					serverPushDate = msgObj.getString("msgTime");
				else {
					serverPushDate = DateTimeUtils.getCurrentDateTime();
				}
				if (!msgObj.isNull("msgId"))
					msgId = msgObj.getString("msgId");

				// Everything read below comes from this nested payload, not from the outer object.
				msgObj = new JSONObject(msgObj.getString("content"));
			}
			int msg_type = 0;
			String times = "";
			if (!msgObj.isNull("msg_type"))
				msg_type = msgObj.getInt("msg_type");
			if (!msgObj.isNull("times"))
				times = msgObj.getString("times");
			// A missing title, description or mac leaves the value from the previous message in
			// place.
			if (!msgObj.isNull("title"))
				msgTitle = msgObj.getString("title");
			if (!msgObj.isNull("description"))
				msgText = msgObj.getString("description");
			if (!msgObj.isNull("mac"))
				deviceMac = msgObj.getString("mac");
			Logger.info("CommonUtils","push message msgId-->" + msgId + "  cloudPushDate-->" + serverPushDate + "  timesIPC-->" + times + "=====" + msgText);
			Logger.info("CommonUtils","\ufffd\ufffd\u01f0\ufffd\u8c78\ufffd\u013c\ufffd\u00bc\ufffd\ufffd\ufffd\ufffd-->" + AppState.cameraList.size());
			boolean localContainsMac = false;

			// With an empty camera list a broadcast and notification still go out, but the MAC
			// loop then finds nothing and the method returns false.
			if (AppState.cameraList != null) {
				if (AppState.cameraList.size() == 0) {
					Intent intent = new Intent();
					intent.setAction("com.zendevo.cloudipc.action_warning_msg_received");
					intent.putExtra(AppConstants.pushMacKey, deviceMac);
					context.sendBroadcast(intent);
					notifyPushMessage(context, isNetwordServer);
				}
				for (CameraInfo cameraPara : AppState.cameraList) {
					if (cameraPara.getMac().equals(deviceMac)) {
						localContainsMac = true;
						break;
					}
				}
			}

			// Messages for cameras not in AppState.cameraList are dropped before anything is
			// stored.
			if (!localContainsMac) {
				return false;
			}

			SharedPreferences settings = context.getSharedPreferences("cloudipc", Activity.MODE_PRIVATE);

			// The highest message id is kept per user and device under the key userTag + mac.
			long oldMsgMaxId = settings.getLong(AccountManager.getInstance().getUserTag() + deviceMac, 0L);

			// With no stored id yet, a local message whose date is not today is dropped. The date
			// is reduced to its first 8 digits, yyyyMMdd. Network messages pass regardless of
			// date.
			if (oldMsgMaxId == 0L) {
				if (serverPushDate.replace("-", "").subSequence(0, 8).equals(DateTimeUtils.getTodayDate())) {

				} else if (!isNetwordServer)
					return false;
			}

			// If msgId stayed empty, Long.parseLong throws and the catch returns false. The stored
			// id only grows, for example stored 5 with incoming 7 becomes 7, incoming 3 leaves 5.
			if (oldMsgMaxId < Long.parseLong(msgId)) {
				settings.edit().putLong(AccountManager.getInstance().getUserTag() + deviceMac, Long.parseLong(msgId)).commit();
			}
			if (messageDatabase == null)
				messageDatabase = MessageDbHelper.getInstance(context);
			// System messages go to tab_systemmsg with no broadcast or notification. The mac and
			// usertag columns are stored through CodeCipher.encrypt, so lookups must encrypt too.
			if (msg_type == PushService.MSG_TYPE_SYS) {
				ContentValues fieldValues = new ContentValues();
				fieldValues.put("mac", CodeCipher.encrypt(deviceMac));
				fieldValues.put("title", msgTitle);
				fieldValues.put("message", msgText);
				fieldValues.put("date", serverPushDate);
				fieldValues.put("times", times);
				fieldValues.put("usertag", CodeCipher.encrypt(AccountManager.getInstance().getUserTag()));
				insertSuccess = messageDatabase.insert("tab_systemmsg", fieldValues);

				Logger.info("CommonUtils","insert system msg isSucc? " + insertSuccess);
			} else {
				ContentValues fieldValues = new ContentValues();
				fieldValues.put("type", Integer.valueOf(msg_type));
				fieldValues.put("mac", CodeCipher.encrypt(deviceMac));
				fieldValues.put("title", msgTitle);
				fieldValues.put("message", msgText);
				fieldValues.put("date", serverPushDate);
				fieldValues.put("times", times);
				fieldValues.put("msgId", msgId);
				fieldValues.put("usertag", CodeCipher.encrypt(AccountManager.getInstance().getUserTag()));
				// insertIfAbsent is keyed on times and deviceMac, so a repeated alarm gives false
				// and triggers no second broadcast or notification.
				insertSuccess = messageDatabase.insertIfAbsent(context, "tab_alarmmsg", fieldValues, times, deviceMac);
				Logger.debug("CommonUtils","insert warning msg isSucc? = " + insertSuccess);
				if (insertSuccess) {
					Intent intent = new Intent();
					intent.setAction("com.zendevo.cloudipc.action_warning_msg_received");
					intent.putExtra(AppConstants.pushMacKey, deviceMac);
					context.sendBroadcast(intent);

					notifyPushMessage(context, isNetwordServer);
				}
			}
		} catch (Exception e) {
			Logger.info("CommonUtils","parsePushMessage Exception");
			e.printStackTrace();
		} finally {
			// Closing here means the helper is closed after each message, whether the insert
			// succeeded or threw.
			if (messageDatabase != null)
				messageDatabase.close();
		}
		return insertSuccess;
	}

	/**
	 * If the camera list is not loaded yet, a cloud query runs on the thread pool and its result
	 * reaches messageHandler, which then calls gotoMessageScreen. Otherwise gotoMessageScreen runs
	 * at once.
	 */
	@SuppressLint("InlinedApi")
	private static void notifyPushMessage(Context context, boolean isNetwordServer) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Logger.info("CommonUtils","push message!!!!!!!!!!");
		if (AppState.cameraList == null) {
			if (AppState.threadPool != null)
				AppState.threadPool.execute(new QueryDeviceFromCloudRunnable(context, messageHandler));
		} else {
			gotoMessageScreen(true, isNetwordServer);
		}
	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that first initialises
	 * this class.
	 */
	private static Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// The result codes 1241 and 1243 show the message with the network-server flag
				// set. Any other code calls gotoMessageScreen(false, false).
				if (msg.what == 1241 || msg.what == 1243) {
					gotoMessageScreen(true, true);
				} else {
					gotoMessageScreen(false, false);
				}
				super.handleMessage(msg);
			} catch (Exception e) {

			}
		}
	};
	/**
	 * Once set, later local (non-network) pushes skip posting; network pushes always post. Nothing
	 * in this class resets it.
	 */
	private static boolean notificationShown = false;

	/**
	 * Resolves AppState.pushCamera from deviceMac, chooses the intent the notification opens, and
	 * posts the notification.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void gotoMessageScreen(boolean isShowMssage, boolean isNetwordServer) {

		// If no camera matches the MAC, pushCamera keeps whatever it held before.
		if (AppState.cameraList != null) {
			for (CameraInfo cameraPara : AppState.cameraList) {
				if (cameraPara.getMac().equals(deviceMac)) {
					AppConstants.pushCameraPending = true;
					AppConstants.isPlaying = false;
					AppState.pushCamera = cameraPara;
					break;
				}
			}
		}

		Intent intent = new Intent();

		// Only a known camera, a foreground app, isShowMssage true and isLocked false give the
		// explicit MessageActivity intent with isDebugMode false. Every other path uses an action
		// intent in a new cleared task and sets isDebugMode and isLocked to true.
		if (AppState.pushCamera != null) {
			if (isAppForeground(GlobalApp.getInstance()) && isShowMssage) {
				if (!AppConstants.isLocked) {
					AppConstants.isDebugMode = false;
					intent.setClass(AppState.appContext, MessageActivity.class);
				} else {
					AppConstants.isDebugMode = true;
					intent.setAction("com.ipcviewer.video.action.GOTO_MESSAGE_ACTIVITY");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					AppConstants.isLocked = true;
				}
			} else {
				// Background app, or isShowMssage false: the notification opens the main screen
				// instead of the messages.
				AppConstants.isDebugMode = true;
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.setAction("com.ipcviewer.video.action.GOTO_MAIN_ACTIVITY");
				AppConstants.isLocked = true;
			}
		} else {
			AppConstants.isDebugMode = true;
			intent.setAction("com.ipcviewer.video.action.GOTO_MESSAGE_ACTIVITY");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			AppConstants.isLocked = true;
		}
		// Every intent carries this tab extra, whichever branch built it.
		intent.putExtra("tabSelection", "MyCamera");
		postNotification(AppState.appContext, intent, isNetwordServer);
	}

	/**
	 * Builds and shows one notification from msgTitle and msgText, replacing any notification this
	 * app already shows.
	 */
	@TargetApi(Build.VERSION_CODES.O)
	private static void postNotification(Context context, Intent intent, boolean isNetwordServer) {

		// A local push after any earlier notification returns here without posting.
		if (isNetwordServer == false && notificationShown) {
			notificationShown = true;
			return;
		}

		notificationShown = true;

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// On Android O and later, nothing is posted when the channel's importance is NONE.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			NotificationChannel channel = manager.getNotificationChannel("alarm_message_notification_channel_id");
			if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
				return;
			}
		}

		pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification;

		NotificationCompat.Builder builder;

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			builder = new NotificationCompat.Builder(context, "alarm_message_notification_channel_id");
		} else {
			builder = new NotificationCompat.Builder(context);
		}

		builder.setAutoCancel(true);

		builder.setContentIntent(pendingIntent);

		// Below Lollipop the launcher icon is the small icon; from Lollipop on noti_icon is used.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			builder.setSmallIcon(R.drawable.ic_launcher);
		} else {
			builder.setSmallIcon(R.drawable.noti_icon);
		}

		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));

		builder.setTicker(msgTitle);

		builder.setWhen(System.currentTimeMillis());

		builder.setContentTitle(msgTitle);

		builder.setContentText(msgText);
		notification = builder.build();

		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		Logger.debug("CommonUtils","\ufffd\ufffd\u01f0\ufffd\u05bb\ufffd\ufffd\ufffd\u0123\u02bd\ufffd\u01e3\ufffd" + audioManager.getRingerMode());
		// Vibrate mode clears the vibrate pattern, normal mode plays only the default sound, and
		// any other mode uses all defaults.
		switch (audioManager.getRingerMode()) {
		case AudioManager.RINGER_MODE_VIBRATE:
			notification.vibrate = null;
			break;
		case AudioManager.RINGER_MODE_NORMAL:
			notification.defaults = Notification.DEFAULT_SOUND;
			break;

		default:
			notification.defaults = Notification.DEFAULT_ALL;
			break;
		}

		// cancelAll followed by notify with id 0 keeps at most one notification on screen.
		notificationManager.cancelAll();

		notificationManager.notify(0, notification);
		Logger.info("CommonUtils","send notification succ , msgTitle = " + msgTitle + " ,  msgText = " + msgText);

	}

	public static String[] parseHostAndPort(String prefKeyCloudAddr, boolean needSchems) {
		if (TextUtils.isEmpty(prefKeyCloudAddr))
			return null;
		try {
			boolean isHttpsPrifix = true;
			if (prefKeyCloudAddr.contains("https://")) {
				prefKeyCloudAddr = prefKeyCloudAddr.substring(prefKeyCloudAddr.indexOf("https://") + 8);
			}
			if (prefKeyCloudAddr.contains("http://")) {
				prefKeyCloudAddr = prefKeyCloudAddr.substring(prefKeyCloudAddr.indexOf("http://") + 7);
				isHttpsPrifix = false;
			}
			if (!prefKeyCloudAddr.contains(":")) {
				if (needSchems) {
					if (isHttpsPrifix)
						return new String[] { prefKeyCloudAddr, "" + CloudApi2.httpsPort };
					else
						return new String[] { prefKeyCloudAddr, "" + CloudApi2.httpPort };
				} else {
					if (isHttpsPrifix)
						return new String[] { "https://" + prefKeyCloudAddr, "" + CloudApi2.httpsPort };
					else
						return new String[] { "http://" + prefKeyCloudAddr, "" + CloudApi2.httpPort };
				}
			}
			String[] temp = prefKeyCloudAddr.split(":");
			if (!needSchems)
				if (isHttpsPrifix)
					temp[0] = "https://" + temp[0];
				else
					temp[0] = "http://" + temp[0];
			return temp;
		} catch (Exception e) {
			Logger.error("CommonUtils","methodName:parseHostAndPort\r\n" + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sets hasCameraSupportPush when any camera has pushFlag 2, stores it in preferences, then
	 * rechecks the push service. AppState.cameraList must not be null.
	 */
	public static void updatePushSupport(Context context) {
		AppState.hasCameraSupportPush = false;
		for (CameraInfo cameraPara : AppState.cameraList) {
			if (cameraPara.getPushFlag() == 2) {
				AppState.hasCameraSupportPush = true;
				Logger.info("CommonUtils",cameraPara.getName() + " support push");
				break;
			}
		}
		Logger.info("CommonUtils"," Global.hasCameraSupportPush = " + AppState.hasCameraSupportPush);
		context.getSharedPreferences("cloudipc", Activity.MODE_PRIVATE).edit().putBoolean(PrefKeys.hasCameraSupportPushKey, AppState.hasCameraSupportPush).commit();
		ensurePushService(context);
	}

	/**
	 * Runs on the thread pool and calls Stop only when the state is neither stopped nor stopping,
	 * so repeated calls are harmless.
	 */
	public static void stopPushService() {
		AppState.threadPool.execute(new Runnable() {
			@Override
			public void run() {
				int pushServiceCurrentState = PushService.GetCurrentState();
				if (pushServiceCurrentState != PushService.STATE_STOP && pushServiceCurrentState != PushService.STATE_STOPING) {
					Logger.error("CommonUtils","\ufffd\ufffd\u02bc\ufffd\ufffdPushService.Stop()");
					PushService.Stop();
					Logger.error("CommonUtils","\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdPushService.Stop()");
				}
			}
		});
	}

	/**
	 * Matches the exact class name, and only among running services whose package is the listed
	 * app package.
	 */
	public static boolean isServiceRunning(Context ctx, String serviceName) {
		ActivityManager mActivityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> mServiceList = mActivityManager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : mServiceList) {
			if ("com.yale.homeview".equals(info.service.getPackageName())) {
				if (info.service.getClassName().equals(serviceName))
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns true only if this package's process has IMPORTANCE_FOREGROUND. A null process list
	 * or no matching process gives false.
	 */
	public static boolean isAppForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : list) {
			if (appProcess.processName.equals(context.getPackageName())) {
				Logger.info("CommonUtils","\ufffd\ufffdappimportace =" + appProcess.importance + ",context.getClass().getName()=" + context.getClass().getName());
				if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					Logger.info("CommonUtils","\ufffd\ufffd\ufffd\u06ba\ufffd\u0328" + appProcess.processName);
					return false;
				} else {
					Logger.info("CommonUtils","\ufffd\ufffd\ufffd\ufffd\u01f0\u0328" + appProcess.processName);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Starts the service if it is not running. If it is running, it starts the push client when
	 * login, user tag, push support and a parsable address all hold, and stops it otherwise.
	 */
	public static void ensurePushService(Context context) {
		String pushServiceName = PushService.class.getPackage().getName() + "." + PushService.class.getSimpleName();
		boolean isServiceRunning = isServiceRunning(context, pushServiceName);
		// The start branch checks no login or push conditions; they are only checked on a later
		// call, once the service is running.
		if (!isServiceRunning) {
			Logger.info("CommonUtils",pushServiceName + "\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			context.startService(new Intent(context, PushService.class));
		} else {
			Logger.info("CommonUtils",pushServiceName + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			if (AccountManager.getInstance().isLoggedIn()) {
				if (!TextUtils.isEmpty(AccountManager.getInstance().getUserTag())) {
					Logger.info("CommonUtils","Global.userTag = " + AccountManager.getInstance().getUserTag());
					if (AppState.hasCameraSupportPush) {
						Logger.info("CommonUtils","hasCameraSupportPush = " + AppState.hasCameraSupportPush);
						// needSchems true yields a bare host, which is what PushService.Start
						// takes as its host argument.
						String[] hostport = parseHostAndPort(AppState.cloudPlatformDomainName, true);
						if (hostport != null && hostport.length > 0) {
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < hostport.length; i++) {
								sb.append(hostport[i]).append(":");
							}
							Logger.info("CommonUtils"," hostport = " + sb.toString());
							try {
								// A non-numeric port, or an address with no second element, lands
								// in the catch and stops the push client.
								int port = Integer.parseInt(hostport[1]);
								Logger.info("CommonUtils"," hostport[0] = " + hostport[0]);
								Logger.info("CommonUtils"," port = " + port);
								int pushServiceCurrentState = PushService.GetCurrentState();
								// While the client is started or starting, nothing is called
								// again, so repeated calls do not start it twice.
								if (pushServiceCurrentState == PushService.STATE_START || pushServiceCurrentState == PushService.STATE_STARTING) {
									if (pushServiceCurrentState == PushService.STATE_START)
										Logger.info("CommonUtils"," push service has start  , pushServiceCurrentState = " + pushServiceCurrentState);
									else
										Logger.info("CommonUtils"," push service is starting  , pushServiceCurrentState = " + pushServiceCurrentState);
								} else {
									Logger.info("CommonUtils","push service not start,run PushService.Start(), \r\npushServiceCurrentState = " + pushServiceCurrentState + "\r\nPUSH_HOST = "
											+ hostport[0] + "\r\nPUSH_PORT = " + port + "\r\nGlobal.deviceUnique = " + AppState.deviceUnique + "\r\nGlobal.cloudPlatformDomainName = "
											+ AppState.cloudPlatformDomainName);
									int startPush = PushService.Start(hostport[0], port, AppState.deviceUnique, AccountManager.getInstance().getUserTag());
									Logger.info("CommonUtils","startPush : " + startPush + ",currThreadID = " + Thread.currentThread());
								}
							} catch (Exception e) {
								stopPushService();
								Logger.error("CommonUtils","parse port exception , port = " + hostport[1] + "\r\n" + e.getMessage());
								e.printStackTrace();
							}
						} else {
							stopPushService();
							Logger.info("CommonUtils","hostAndPort parse error , stopPushService  ===== hostAndPort= " + hostport);
						}
					} else {
						stopPushService();
						Logger.info("CommonUtils","no cameras support push , stop service");
					}
				} else {
					stopPushService();
					Logger.info("CommonUtils","Global.userTag is null , stop service");
				}
			} else {
				stopPushService();
				Logger.info("CommonUtils","user is not Login ,stop service");
			}
		}
	}

	public static void handleDeviceEvent(final Context context, AppCredentials account) {
	}

	/**
	 * Maps the encryption text to SDK fields and applies them, then posts the result state with
	 * message code 10167. x is passed to the SDK unchanged.
	 */
	public static void setWifiConfig(int x, String ssid, String encryption, String wifiPwd) {
		WifiSetting wifiSetting = new WifiSetting();
		encryption = encryption.toUpperCase(Locale.US);

		try {
			// The SSID is URL-encoded as GB2312, and the raw SSID is used if the charset is
			// unavailable.
			wifiSetting.ssid = URLEncoder.encode(ssid, "GB2312");
		} catch (UnsupportedEncodingException e) {
			wifiSetting.ssid = ssid;
			e.printStackTrace();
		}
		// Every key field starts at zero or empty, so only the matching branch below has to set
		// values.
		wifiSetting.encryptType = 0;
		wifiSetting.authMode = 0;
		wifiSetting.keyFormat = 0;
		wifiSetting.defaultKey = 0;
		wifiSetting.key1 = "";
		wifiSetting.key2 = "";
		wifiSetting.key3 = "";
		wifiSetting.key4 = "";
		wifiSetting.key1Len = 0;
		wifiSetting.key2Len = 0;
		wifiSetting.key3Len = 0;
		wifiSetting.key4Len = 0;
		// Checks run on the uppercased text and WEP is tested first. "wpa" gives 2, "WPA2" or
		// "WPA/WPA2" contain both substrings and give 4, and text with neither gives 0.
		if (encryption.contains("WEP")) {
			wifiSetting.encryptType = 1;
			wifiSetting.authMode = 2;
			wifiSetting.keyFormat = 1;
			wifiSetting.defaultKey = 1;
		} else if (encryption.contains("WPA") && encryption.contains("WPA2") == false) {
			wifiSetting.encryptType = 2;
		} else if (encryption.contains("WPA") == false && encryption.contains("WPA2") == true) {
			wifiSetting.encryptType = 3;
		} else if (encryption.contains("WPA") && encryption.contains("WPA2") == true) {
			wifiSetting.encryptType = 4;
		} else {
			wifiSetting.encryptType = 0;
		}
		wifiSetting.psk = wifiPwd;
		// The 1500 argument is the SDK timeout. The call blocks, so this method should not run on
		// the main thread.
		int state = FosSdkJNI.SetWifiSetting(x, 1500, wifiSetting);
		Logger.debug("CommonUtils","set wifi result state-->" + state);
		postToHandler(state, 10167, wifiSetting);
	}

	/**
	 * wifiType 1 or 2 means Wi-Fi on any model; wifiType 3 counts only on Amba models. A null
	 * camera or product info gives false.
	 */
	public static boolean hasWifi(CameraInfo camera) {

		boolean hasWifi = false;
		if (camera != null && camera.getProductAllInfo() != null) {
			int _wifiType = camera.getProductAllInfo().wifiType;
			if (_wifiType == 1 || _wifiType == 2)
				hasWifi = true;
			if (getModelType(camera.getProductAllInfo()) == ModelType.Amba && _wifiType == 3)
				hasWifi = true;
			Logger.info("CommonUtils",camera.getName() + " wifiType = " + _wifiType);
		}

		return hasWifi;
	}

	/**
	 * True when reserve[0] is 4 or more, e.g. 5 gives true and 3 false.
	 */
	public static boolean hasExtendedCapability(CameraInfo camera) {
		return camera != null && camera.getProductAllInfo() != null && camera.getProductAllInfo().reserve != null && camera.getProductAllInfo().reserve[0] >= 4;
	}

	/**
	 * Returns bit 4 of reserve[0] as 0 or 1, e.g. reserve[0] = 16 gives 1. Missing data gives 0.
	 */
	public static int getReserveMode(CameraInfo camera) {
		if (camera != null && camera.getProductAllInfo() != null && camera.getProductAllInfo().reserve != null) {
			return getBit(camera.getProductAllInfo().reserve[0], 4);
		}
		return 0;
	}

	/**
	 * Both values start at -1, so missing product info gives false; either detection flag equal to
	 * 1 gives true.
	 */
	public static boolean hasEnvironmentSensor(CameraInfo camera) {
		int env_th = -1;
		int env_temperature = -1;

		if (camera != null && camera.getProductAllInfo() != null) {
			env_th = camera.getProductAllInfo().isEnableHumidityDetect;
			env_temperature = camera.getProductAllInfo().isEnableTemperatureDetect;
		}
		return env_th == 1 || env_temperature == 1;
	}

	/**
	 * Any camera with PTZ also counts as having RS485, even when rs485Flag is not 1.
	 */
	public static boolean hasRs485(CameraInfo camera) {

		return camera != null && (camera.getProductAllInfo() != null && camera.getProductAllInfo().rs485Flag == 1 || hasPtz(camera));
	}

	public static boolean hasPtz(CameraInfo camera) {
		return camera != null && camera.getProductAllInfo() != null && camera.getProductAllInfo().ptFlag == 1;

	}

	public static boolean hasAudio(CameraInfo camera) {
		return camera != null && camera.getProductAllInfo() != null && camera.getProductAllInfo().audioFlag == 1;
	}

	public static boolean hasTalk(CameraInfo camera) {
		return camera != null && camera.getProductAllInfo() != null && camera.getProductAllInfo().talkFlag == 1;
	}

	public static boolean hasZoom(CameraInfo camera) {
		if (camera != null && camera.getProductAllInfo() != null && camera.getProductAllInfo().zoomFlag == 1) {
			Logger.debug("CommonUtils","zoomFlag:  " + camera.getProductAllInfo().zoomFlag);
			return true;
		}
		return false;
	}

	/**
	 * camera must not be null; null product info maps to Unknow and so returns false.
	 */
	public static boolean isAmbaModel(CameraInfo camera) {
		return getModelType(camera.getProductAllInfo()) == ModelType.Amba;
	}

	/**
	 * True when reserveFlag[1] is odd, that is, when its lowest bit is set.
	 */
	public static boolean hasFocus(CameraInfo camera) {
		return camera != null && camera.getProductAllInfo() != null && camera.getProductAllInfo().reserveFlag != null && camera.getProductAllInfo().reserveFlag[1] % 2 != 0;
	}

	/**
	 * True when reserve[2] is odd; the raw value is logged.
	 */
	public static boolean hasMusic(CameraInfo camera) {

		boolean result = false;
		if (camera != null && camera.getProductAllInfo() != null && camera.getProductAllInfo().reserve != null) {
			int reserve = camera.getProductAllInfo().reserve[2];
			result = reserve % 2 != 0;
			Logger.info("CommonUtils",camera.getName() + " reserve3 = " + reserve);
		}
		return result;

	}

	/**
	 * Reads bits 4 and 5 of reserve[3]. For example 48 sets both and gives STREAM_MODE_BOTH, 16
	 * gives CHANNEL2, 32 gives CHANNEL3, 0 or missing data gives -1.
	 */
	public static int getLightMode(CameraInfo camera) {
		if (camera != null && camera.getProductAllInfo() != null && camera.getProductAllInfo().reserve != null) {
			int reserveValue = camera.getProductAllInfo().reserve[3];
			int hasNightLight = getBit(reserveValue, 4);
			int hasLed = getBit(reserveValue, 5);
			if (hasNightLight == 1 && hasLed == 1) {
				return CameraInfo.STREAM_MODE_BOTH;
			} else if (hasNightLight == 1) {
				return CameraInfo.STREAM_MODE_CHANNEL2;
			} else if (hasLed == 1) {
				return CameraInfo.STREAM_MODE_CHANNEL3;
			}
		}

		return -1;
	}

	/**
	 * Returns 0 or 1 for non-negative bit positions below 31. Example: getBit(48, 4) is (48 & 16)
	 * >> 4 = 1.
	 */
	public static int getBit(int num, int bit) {
		return (num & (1 << bit)) >> bit;
	}

	/**
	 * True when any link in the chain is null or bit 5 of reserve[2] is clear, so missing data
	 * counts as lacking.
	 */
	public static boolean lacksCapability5(CameraInfo camera) {
		return camera == null || camera.getProductAllInfo() == null || camera.getProductAllInfo().reserve == null || getBit(camera.getProductAllInfo().reserve[2], 5) == 0;
	}

	/**
	 * Only the sensorType codes listed in the switch return true.
	 */
	public static boolean hasSensor(CameraInfo camera) {
		if (camera != null && camera.getProductAllInfo() != null) {
			switch (camera.getProductAllInfo().sensorType) {
			case 8:
			case 9:
			case 10:
			case 12:
			case 15:
			case 16:
			case 17:
				return true;

			}
		}
		return false;
	}

	/**
	 * Uses the cached config if there is one; otherwise a fetch runs on the calling thread, and
	 * true means that fetch returned a config.
	 */
	public static boolean hasSettings(CameraInfo camera) {
		CameraConfig cameraConfig = camera.getCameraConfig();

		if (cameraConfig == null) {
			cameraConfig = CommandBuilder.fetchPushConfig(camera);
		}
		return cameraConfig != null;

	}

	/**
	 * Model 1–3999 or 6000–19999 is Hisi, 4000–5999 or 20000–29999 is Amba. For example 5000 gives
	 * Amba, and 0 or 30000 give Unknow.
	 */
	public static ModelType getModelType(ProductAllInfo productInfo) {
		if (productInfo == null)
			return ModelType.Unknow;
		if (productInfo.model >= 1 && productInfo.model < 4000 || productInfo.model >= 6000 && productInfo.model < 20000)
			return ModelType.Hisi;
		else if (productInfo.model >= 4000 && productInfo.model < 6000 || productInfo.model >= 20000 && productInfo.model < 30000)
			return ModelType.Amba;
		return ModelType.Unknow;
	}

	/**
	 * Steps back one day with wraparound over 0–6: 3 gives 2, 0 gives 6.
	 */
	public static int previousDayIndex(int pIndex) {
		if (pIndex == 0)
			return 6;
		return pIndex - 1;
	}

	/**
	 * Two entries give "a~b", and four give "a~b  c~d". A null result from parseTimeRanges gives
	 * "".
	 */
	public static String formatTimeRanges(long[] timeRanges) {
		String _timeRangesStr = "";
		ArrayList<String> result = parseTimeRanges(timeRanges);
		if (result != null) {
			if (result.size() >= 2)
				_timeRangesStr = result.get(0) + "~" + result.get(1);
			if (result.size() > 2)
				_timeRangesStr += "  " + result.get(2) + "~" + result.get(3);
		}
		return _timeRangesStr;
	}

	/**
	 * Returns the ranges shared by all days that have a non-zero value, or null if those days
	 * differ. timeRanges needs at least 7 entries.
	 */
	public static ArrayList<String> parseTimeRanges(long[] timeRanges) {

		if (timeRanges == null) {
			return null;
		}

		ArrayList<String> result = new ArrayList<String>();// time ranges
		long temp = 0l;
		// get a exist time range.
		for (int i = 0; i < 7; i++) {
			if (timeRanges[i] != 0) {
				temp = timeRanges[i];
				break;
			}
		}

		boolean same = true;// same every week , every day;
		// and find out if they are same.
		if (temp != 0) {
			for (int i = 0; i < 7; i++) {
				if (timeRanges[i] != 0) {
					if (temp == timeRanges[i]) {
						temp = timeRanges[i];
					} else {
						same = false;
						break;
					}
				}
			}
		}

		// Zero days are skipped, so {0, X, X, 0, X, 0, 0} gives the list for X. An all-zero array
		// passes 0 to toTimeRangeList.
		if (same) {
			result = DateTimeUtils.toTimeRangeList(temp);
		} else {
			return null;
		}
		return result;
	}

	/**
	 * Each name at index i is added when the previous day's entry is non-zero. For example, a
	 * non-zero selectedWeeks[6] adds longNamesOfDaysInWeek[0]. Each name gets a leading space.
	 */
	public static String joinSelectedNames(long[] selectedWeeks, String[] longNamesOfDaysInWeek) {
		String selectedWeeksStr = "";
		for (int i = 0; i < selectedWeeks.length; i++) {

			if (selectedWeeks[previousDayIndex(i)] != 0)
				selectedWeeksStr += " " + longNamesOfDaysInWeek[i];
		}
		return selectedWeeksStr;
	}

	/**
	 * AppState.currentCamera is read when the task runs on the pool, not when this is called. The
	 * result goes to the main handler with message code 10128.
	 */
	public static void requestDevState() {
		AppState.threadPool.submit(new Runnable() {
			@Override
			public void run() {
				DevState devState = new DevState();
				int devStateResult = FosSdkJNI.GetDevState(AppState.currentCamera.getHandle(), 1500, devState);
				postToHandler(devStateResult, 10128, devState);
			}
		});
	}

	/**
	 * Same as requestDevState but for the given camera. Both post with code 10128, so the receiver
	 * cannot tell which variant sent the result.
	 */
	public static void requestDevStateFor(final CameraInfo cameraInfo) {
		AppState.threadPool.submit(new Runnable() {
			@Override
			public void run() {
				DevState devState = new DevState();
				int devStateResult = FosSdkJNI.GetDevState(cameraInfo.getHandle(), 1500, devState);
				postToHandler(devStateResult, 10128, devState);
			}
		});
	}

	/**
	 * Reads AppState.currentCamera on the pool thread and posts the DevInfo with message code
	 * 10126.
	 */
	public static void requestDevInfo() {
		AppState.threadPool.submit(new Runnable() {
			@Override
			public void run() {
				DevInfo devInfo = new DevInfo();
				int devInfoResultState = FosSdkJNI.GetDevInfo(AppState.currentCamera.getHandle(), 1500, devInfo);
				postToHandler(devInfoResultState, 10126, devInfo);
			}
		});
	}

	/**
	 * Same as requestDevInfo for an explicit camera, with the same code 10126.
	 */
	public static void requestDevInfoFor(final CameraInfo cameraInfo) {
		AppState.threadPool.submit(new Runnable() {
			@Override
			public void run() {
				DevInfo devInfo = new DevInfo();
				int devInfoResultState = FosSdkJNI.GetDevInfo(cameraInfo.getHandle(), 1500, devInfo);
				postToHandler(devInfoResultState, 10126, devInfo);
			}
		});
	}

	/**
	 * Reads AppState.currentCamera on the pool thread and posts the ProductAllInfo with message
	 * code 10127.
	 */
	public static void requestProductInfo() {
		AppState.threadPool.submit(new Runnable() {
			@Override
			public void run() {
				ProductAllInfo productAllInfo = new ProductAllInfo();
				int productAllInfoResultState = FosSdkJNI.GetProductAllInfo(AppState.currentCamera.getHandle(), 1500, productAllInfo);
				postToHandler(productAllInfoResultState, 10127, productAllInfo);
			}
		});
	}

	/**
	 * Same as requestProductInfo for an explicit camera, with the same code 10127.
	 */
	public static void requestProductInfoFor(final CameraInfo cameraInfo) {
		AppState.threadPool.submit(new Runnable() {
			@Override
			public void run() {
				ProductAllInfo productAllInfo = new ProductAllInfo();
				int productAllInfoResultState = FosSdkJNI.GetProductAllInfo(cameraInfo.getHandle(), 1500, productAllInfo);
				postToHandler(productAllInfoResultState, 10127, productAllInfo);
			}
		});
	}

	/**
	 * what carries the SDK result state and arg1 the message code, so receivers must switch on
	 * arg1. obj stays unset when msgObj is null.
	 */
	public static void postToHandler(int resultState, int msgTpye, Object msgObj) {
		Message msg = Message.obtain();
		msg.what = resultState;
		if (msgObj != null)
			msg.obj = msgObj;
		msg.arg1 = msgTpye;
		AppState.mainHandler.sendMessage(msg);
	}

	/**
	 * Starts one new thread per camera and returns without waiting; a null list does nothing.
	 */
	public static void releaseAllHandles() {
		if (AppState.cameraList == null)
			return;
		for (CameraInfo camera : AppState.cameraList) {
			new Thread(new DeleteCameraThread(camera)).start();
		}
	}

	/**
	 * Does nothing when the window has no decor view yet.
	 */
	public static void hideKeyboard(Activity activity) {
		final View v = activity.getWindow().peekDecorView();
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * Runs a discovery into a 50-slot array and returns the first node whose uid matches fosUid,
	 * ignoring case. A 24-character uid on either side is cut to its first 20 characters, so two
	 * uids that differ only in the last four match.
	 */
	public static FosDiscovery_Node findNodeByUid(String fosUid) {
		fosUid = fosUid.toLowerCase(Locale.US);
		FosDiscovery_Node[] discoveredNodeArray = new FosDiscovery_Node[50];
		Integer fosNumNode = new Integer(-1);
		FosSdkJNI.Discovery2(discoveredNodeArray, discoveredNodeArray.length, fosNumNode, 500);
		Logger.info("CommonUtils","FosSdkJNI.Discovery2:\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdipc\ufffd\ufffd\u03aa\ufffd\ufffd" + fosNumNode);
		// A reported count above 50 returns null instead of reading past the array.
		if (fosNumNode > discoveredNodeArray.length)
			return null;

		// a 24-character uid is compared by its first 20 characters
		String deviceId = fosUid;
		if (deviceId.length() == 24)
			deviceId = deviceId.substring(0, 20);
		for (int i = 0; i < fosNumNode; i++) {
			FosDiscovery_Node tmpDiscoveryNode = discoveredNodeArray[i];
			String _deviceId = tmpDiscoveryNode.uid.toLowerCase(Locale.US);
			if (_deviceId.length() == 24)
				_deviceId = _deviceId.substring(0, 20);
			if (tmpDiscoveryNode.uid.toLowerCase(Locale.US).equals(fosUid)
			|| _deviceId.equals(deviceId)
			) {

				// A matching node with either of these two IP values is skipped and the search
				// goes on.
				if (tmpDiscoveryNode.ip.equals("0.0.0.0") || tmpDiscoveryNode.ip.equals("192.168.233.233"))
					continue;
				return tmpDiscoveryNode;
			}
		}
		return null;
	}

	/**
	 * Connected means an active network that reports isConnected and the CONNECTED state; a
	 * missing manager or any exception gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager mConnectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (mConnectMgr == null) {
				return false;
			}

			NetworkInfo netInfo = mConnectMgr.getActiveNetworkInfo();
			if (netInfo == null || !netInfo.isConnected()) {
				return false;
			}
			NetworkInfo.State stateMobile = netInfo.getState();
			if (stateMobile == NetworkInfo.State.CONNECTED) {
				return true;
			}

			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Exact, case-sensitive MAC match against the loaded list; an empty MAC or empty list gives
	 * null.
	 */
	public static CameraInfo findDeviceByMac(String deviceMac) {
		if (AppState.cameraList != null && AppState.cameraList.size() > 0 && !TextUtils.isEmpty(deviceMac)) {
			for (CameraInfo cameraItem : AppState.cameraList) {
				if (cameraItem.getMac().equals(deviceMac)) {
					return cameraItem;
				}
			}
		}
		return null;
	}

	/**
	 * Returns a new random UUID in its standard 36-character text form.
	 */
	public static String newUuid() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Non-null while a stop is scheduled, and also after it has fired, since the task does not
	 * clear it.
	 */
	private static Timer discoveryTimer;

	/**
	 * After 180000 ms (three minutes) stops discovery, releases all camera handles and stops
	 * NetworkStateService. A call while the timer exists does nothing, so the deadline is not
	 * pushed back.
	 */
	public static void scheduleDiscoveryStop(final Context context) {
		if (discoveryTimer == null) {
			discoveryTimer = new Timer();
			discoveryTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					Logger.error("CommonUtils","FosSdkJNI.StopDiscovery() = " + FosSdkJNI.StopDiscovery());
					releaseAllHandles();
					Intent intent = new Intent(context, NetworkStateService.class);
					context.stopService(intent);
				}
			}, 180000);// 60*1000*3
		}
	}

	/**
	 * Cancelling and clearing the field lets the next scheduleDiscoveryStop create a fresh timer.
	 */
	public static void cancelDiscoveryStop(Context context) {
		if (discoveryTimer != null) {
			discoveryTimer.cancel();
			discoveryTimer = null;
		}
	}

	/**
	 * Finishes each tracked activity, then empties the stack.
	 */
	public static void finishAllActivities() {
		for (Activity activity : AppState.activityStack) {
			activity.finish();
		}
		AppState.activityStack.clear();
	}

	/**
	 * True only when sdFlag is 1; a null camera or product info gives false.
	 */
	public static boolean hasSdCard(CameraInfo camera) {
		return camera != null && camera.getProductAllInfo() != null && camera.getProductAllInfo().sdFlag == 1;
	}

	/** Puts the camera in place of the entry of AppState.cameraList with its uid. */
	public static void updateCamera(CameraInfo camera) {
		// Every entry whose device id equals the camera's is replaced; with no match the list is
		// unchanged and nothing is added.
		for (int i = 0; i < AppState.cameraList.size(); i++) {
			if (AppState.cameraList.get(i).getDeviceId().equals(camera.getDeviceId())) {
				AppState.cameraList.set(i, camera);
			}
		}
	}

	/**
	 * Copies SD state and space from the camera's DevState onto the camera. It returns true only
	 * when sdState is 1, and false for a null camera or DevState.
	 */
	public static boolean updateSdState(CameraInfo camera) {
		boolean result = false;
		if (camera == null) {
			return false;
		}
		DevState devState = camera.getDevState();
		if (devState == null) {
			return false;
		}
		Logger.debug("CommonUtils","devState.sdFreeSpace-->" + devState.sdFreeSpace);
		Logger.debug("CommonUtils","devState.sdTotalSpace-->" + devState.sdTotalSpace);
		camera.setSdState(devState.sdState);
		camera.setSdFreeSpace(devState.sdFreeSpace);
		camera.setSdTotalSpace(devState.sdTotalSpace);
		if (devState.sdState == 1) {
			result = true;
		}
		return result;
	}

	/**
	 * Bit 0 of reserve[0] must be 1. For the two listed model names language must also be neither
	 * 1 nor 2; every other model returns true.
	 */
	public static boolean supportsLanguageSetting(CameraInfo camera) {
		if (camera == null || camera.getProductAllInfo() == null) {
			return false;
		}
		int reserve = camera.getProductAllInfo().reserve[0];
		int bit = getBit(reserve, 0);
		if (bit != 1) {
			return false;
		}

		String modelName = camera.getProductAllInfo().modelName;
		return modelName.equals("MODEL_FOSBABY") || modelName.equals("MODEL_FOSBABYP1") ? (camera.getProductAllInfo().language != 1 && camera.getProductAllInfo().language != 2)
				: true;
	}

	/**
	 * Maps the ideographic space (12288) to a plain space and full-width forms 65281–65374 down by
	 * 65248 to ASCII. For example 65313 becomes 65, 'A'.
	 */
	public static String toHalfWidth(String srcStr) {
		char[] charArray = srcStr.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			if (charArray[i] == 12288) {
				charArray[i] = ' ';
			} else if (charArray[i] > 65280 && charArray[i] < 65375) {
				charArray[i] = (char) (charArray[i] - 65248);
			}
		}
		return new String(charArray);
	}

	/**
	 * Follows the system's 24-hour setting for the application context, so false means 24-hour
	 * display.
	 */
	public static boolean uses12HourClock() {
		return !DateFormat.is24HourFormat(GlobalApp.getInstance());
	}
}
