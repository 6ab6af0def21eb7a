/*
 * Holds the app's shared state as public static fields: camera lists, the current and push
 * cameras, screen sizes, network flags, switches and configs. GlobalApp.onCreate fills several
 * fields at startup: homeViewDirectory, appContext, deviceUnique and the switches read from
 * preferences. PushService reads deviceUnique, cloudPlatformDomainName and appContext. It also
 * runs its start-up work on threadPool.
 */
package com.zendevo.cloudipc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.daltavia.sdk.SMTPConfig;
import com.zendevo.cloudipc.api.CloudApi2;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.CloudConfig;
import com.zendevo.cloudipc.model.SystemMessage;
import com.zendevo.cloudipc.model.VersionInfo;
import com.zendevo.cloudipc.view.subview.MyCameraDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppState {

    public static enum ConnectionMode {
        EZlink, NO_EZlink, Manual
    };

    public static ArrayList<CameraInfo> cameraList = new ArrayList<CameraInfo>();
    public static ArrayList<CameraInfo> storedCameras = new ArrayList<CameraInfo>();
    public static ArrayList<Activity> activityStack = new ArrayList<Activity>();

    public static Handler mainHandler = null;
    public static int contentWidth = 0;
    public static int screenHeight = 0;
    public static CameraInfo currentCamera = null;
    public static CameraInfo pushCamera = null;
    public static int lastHandle = 0;
    public static String homeViewDirectory = "";

    public static int pageIndex = 0;
    public static int scrollPosition = 0;

    public static MyCameraDetailActivity cameraDetailActivity = null;
    public static boolean isCameraDetailOpen = false;

    public static boolean isMonitoring = false;

    public static Bitmap cachedBitmap = null;

    public static float screenDensity = 0f;

    /**
     * Starts as CloudApi2.cloudHost. PushService.parseHostAndPort reads it each time push is
     * started, so a new value here changes the push server on the next start.
     */
    public static String cloudPlatformDomainName = CloudApi2.cloudHost;


    public static String languageCode = "CHS";

    /**
     * Empty until GlobalApp.loadPreferences reads or creates it. PushService passes it to the
     * native Start as the device id.
     */
    public static String deviceUnique = "";
    public static boolean isWifiConnected = false;
    public static boolean isNetworkReady = false;
    public static int contentHeight = 0;
    public static int screenWidth = 0;

    public static boolean isAlarmEnabled = false;

    public static boolean isUpdateAvailable = false;
    public static boolean isDownloading = false;
    public static boolean sdkLogEnabled = false;
    public static int debugTapCount = 0;

    /**
     * A cached pool creates threads as needed and reuses idle ones, so submitted tasks do not wait
     * in a queue.
     */
    public static ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * Set by GlobalApp.setAppContext during onCreate. PushService.onMessage drops messages while
     * it is still null.
     */
    public static Context appContext = null;
    public static CameraConfigs cameraConfigs = new CameraConfigs();
    public static int maxRetry = 0;
    public static long lastSyncTime = 0;
    public static Thread workerThread = null;

    public static VersionInfo versionInfo = new VersionInfo();

    public static boolean discoveryActive = true;
    public static List<SystemMessage> systemMessages = new ArrayList<SystemMessage>();

    public static CloudConfig cloudConfig = new CloudConfig();
    public static SMTPConfig smtpConfig = new SMTPConfig();

    /**
     * These switches are overwritten from preferences at startup, and the defaults there can
     * differ. For example, isWifiOnly is false here, but loadPreferences sets it to true when no
     * wifi_only value is stored.
     */
    public static boolean isWifiOnly = false;
    public static boolean isWifiAlreadyViewed = false;
    public static boolean isHelpUiOpen = true;
    public static boolean isMsgPushOpen = true;
    public static boolean isDelHisFile = false;
    public static boolean isHorizontalChecked = false;
    public static boolean isVerticalChecked = false;

    /**
     * Read at startup from preferences under PrefKeys.hasCameraSupportPushKey, with false as the
     * default.
     */
    public static boolean hasCameraSupportPush = false;

}
