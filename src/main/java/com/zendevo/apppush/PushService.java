/*
 * Keeps a native push client connected to the cloud push server for the logged-in account.
 * onCreate initializes the native library with the app version and schedules a check every twenty
 * minutes. When an account is logged in and has a user tag, startZendevoPush runs on
 * AppState.threadPool. It calls Start only if GetCurrentState shows the client neither started nor
 * starting. The host and port come from parseHostAndPort on AppState.cloudPlatformDomainName. The
 * static onMessage callback passes each pushed message to CommonUtils.parsePushMessage.
 */
package com.zendevo.apppush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.yale.homeview.R;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.api.CloudApi2;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util.SystemInfo;
import com.zendevo.cloudipc.util2.CommonUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PushService extends Service {
	private static final String TAG = "PushService";
	
    static {
    	System.loadLibrary("Common");
    	System.loadLibrary("AppPush");
    }
    private IntentFilter filter;

    protected int bindZendevoPushServerResult = -1;

    /**
     * Called once in onCreate with an empty log path, logging off, and a version string made of
     * the version name, an underscore and the version code.
     */
    public static native int Init(String logPath, boolean enableLog, String version);
    
    public static native int Start(String ip, int port, String deviceUniqueID, String userTag);

    public static native int Stop();
    
    /**
     * The result is compared against the STATE_ constants below to decide whether Start is needed.
     */
    public static native int GetCurrentState();

    /**
     * 状态:开启
     */
    public static final int STATE_START = 1;

    /**
     * 状态:关闭
     */
    public static final int STATE_STOP = 0;
    
    /**
     * 状态:正在关闭
     */
    public static final int STATE_STOPING = 3;
    
    /**
     * 状态:正在开启
     */
    public static final int STATE_STARTING = 2;

    /**
     * 推送消息回调
     */
    public static void onMessage(String msg){
    	//收到推送消息
        Logger.error("PushService", "onMessage start  , Global.appContext = " + AppState.appContext + "  ,  message =  " + msg);
        // The callback can arrive before GlobalApp has set appContext. In that case the message is
        // only logged and then dropped.
        if (null!=AppState.appContext) {
			CommonUtils.parsePushMessage(AppState.appContext, msg, true);
		}
    }
    
    private Timer startPushTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("PushService", "FosPush Service onCreate");
        //初始化
        Init("",false,SystemInfo.getVersionName(getApplicationContext()) + "_"+SystemInfo.getVersionCode(getApplicationContext()));
        
        
        startPushTimer = new Timer();
        TimerTask startPushTask = new TimerTask() {
			@Override
			public void run() {
                // The login state is checked on every tick, so push also starts on the first tick
                // after a later login, not only when the service is created.
                if (AccountManager.getInstance().isLogin()&&!TextUtils.isEmpty(AccountManager.getInstance().getUserTag())) {
                    startZendevoPush();
                }
			}
		};
		
		// The first run is immediate, then the task repeats every 20 * 60 * 1000 = 1,200,000 ms,
		// which is twenty minutes.
		startPushTimer.schedule(startPushTask, 0, 20 * 60 * 1000);
    }
    
	/**
	 *开启foscamPush服务
	 */ 
	private void startZendevoPush(){
		AppState.threadPool.submit(new Runnable() {
			
			@Override
			public void run() {
				// Locking on the class makes the state read and the Start call one step. Two tasks
				// running at the same time cannot both see a stopped state and both call Start.
				synchronized (PushService.class) {
					int pushServiceCurrentState = PushService.GetCurrentState();
					if ((STATE_START != pushServiceCurrentState) && (STATE_STARTING != pushServiceCurrentState)) {//判断Push是否已经启动或正在启动
						// With an empty domain, both entries stay null. Integer.parseInt(null)
						// below then throws NumberFormatException, which ends this task without
						// calling Start.
						String[] pushAddress = parseHostAndPort(AppState.cloudPlatformDomainName);
						
						Logger.info("PushService" , "push service not start,run PushService.Start(), \r\n" 
								+ "pushServiceCurrentState = " + pushServiceCurrentState 
								+ "\r\nPUSH_HOST = " + pushAddress[0] + "\r\nPUSH_PORT = " + pushAddress[1]
								+ "\r\nGlobal.deviceUnique = " + AppState.deviceUnique
								+ "\r\nGlobal.cloudPlatformDomainName = " + AppState.cloudPlatformDomainName
								+ "\r\n Account.getInstance().getUserTag()=" + AccountManager.getInstance().getUserTag() );
						
						int startPush = PushService.Start(pushAddress[0],Integer.parseInt(pushAddress[1]), AppState.deviceUnique, AccountManager.getInstance().getUserTag());
						Logger.info("PushService" , "startPush : " + startPush  + ",currThreadID = " + Thread.currentThread());
						
					} else {
						Logger.info("PushService" , (STATE_START == pushServiceCurrentState ? " push service has start  , pushServiceCurrentState = " + pushServiceCurrentState : " push service is starting  , pushServiceCurrentState = " + pushServiceCurrentState));
					}
				}
			}
		});
	}
	

	/**
	 * 返回数组【Host , Port】
	 */
	private String[] parseHostAndPort(String urlAddress) {
		String[] result = new String[2];
		if (!TextUtils.isEmpty(urlAddress)) {
			try {
				// Text without a scheme is treated as https when the default port is chosen.
				boolean isHttps = true;
				if (urlAddress.contains("https://")) {
					isHttps = true;
					urlAddress = urlAddress.substring(urlAddress.indexOf("https://") + ("https://").length());
				}
				if (urlAddress.contains("http://")) {
					isHttps = false;
					urlAddress = urlAddress.substring(urlAddress.indexOf("http://") + ("http://").length());
				}
				// Only the first two parts of the split are used, so anything after a second colon
				// is dropped.
				if (urlAddress.contains(":")) {
					result[0] = urlAddress.split(":")[0];
					result[1] = urlAddress.split(":")[1];
				} else {
					result[0] = urlAddress; 
					if (isHttps) {
						result[1] = "" + CloudApi2.httpsPort;
					}else {
						result[1] = "" + CloudApi2.httpPort;
					}
				}
			} catch (Exception e) {
				Logger.error("PushService", "methodName:parseHostAndPort,exception:" + e.getMessage());
			}
		}
		return result;
	}
    
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// From API 26 the service runs in the foreground under notification id 1, which needs a
		// channel and an icon. START_STICKY asks the system to recreate the service after it is
		// killed.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
			startForeground(1,new NotificationCompat.Builder(this, "alarm_message_notification_channel_id")
					.setSmallIcon(R.drawable.noti_icon).build());
		}
		return Service.START_STICKY;
	}

    @Override
	public IBinder onBind(Intent intent) {
		Logger.info(TAG ,TAG + "  onBind");
		return null;
	}
    
    @Override
	public boolean onUnbind(Intent intent) {
		Logger.info(TAG ,TAG + "  onUnbind");
		return super.onUnbind(intent);
	}

    @Override
	public void onDestroy() {
		Logger.info(TAG ,TAG + "  onDestroy,  unregisterReceiver and start self;");
		// Starting the service from its own onDestroy asks for a new instance. A stop is followed
		// by a fresh onCreate, which calls Init again and builds a new timer.
		startService(new Intent(this, PushService.class));
		super.onDestroy();
		
		
	}

	private static NotificationManager notificationManager;
	private static PendingIntent pendingIntentToMain;
	private static Notification notification;
	private static NotificationCompat.Builder notificationBuilder;
	
	public static final int MSG_TYPE_SYS = 0;
	public static final int MSG_TYPE_ALARM = 1;
    
}
