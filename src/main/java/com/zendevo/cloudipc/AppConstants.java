/*
 * Holds application-wide values as statics: keys for GlobalApp's object store and for stored
 * values, SMTP hosts, report-mail settings, and URLs built from CloudApi2.cloudHost. Most fields
 * are not final, so any class can reassign them at run time. All initializers run once, on first
 * access to the class. So platformTag, purchaseUrl and grantServer keep the values their sources
 * had at that moment.
 */
package com.zendevo.cloudipc;

import com.zendevo.cloudipc.api.CloudApi2;
import com.zendevo.cloudipc.model.AlarmMessage;
import com.zendevo.cloudipc.util.SystemInfo;

public class AppConstants {
	/**
	 * Version name 3.2 and code 57 would give Android_3.2_57. Because the field is final, it keeps
	 * what SystemInfo returned for GlobalApp.getInstance() at first class load.
	 */
	public final static String platformTag = "Android_" + SystemInfo.getVersionName(GlobalApp.getInstance()) + "_" + SystemInfo.getVersionCode(GlobalApp.getInstance());
    public static String bitmapType = "bitmap";
	public static String dateType = "date";
	public static String defaultEmpty = "";
	public static boolean isDebugMode = false;	
	public static boolean isLocked =  false;
	public static int maxItems = 100;
	public static boolean pushCameraPending = false;
	public static boolean isPlaying = false;
	public static AlarmMessage currentAlarmMessage = null;
	public static AlarmMessage[] deviceArray = null; 
	public static boolean isTrialEnabled = true;
	public static String overOneGbKey = "over_one_gb";
	public static String overFiveHundredMbKey = "over_five_hundred_mb" ;
	public static String overTwoHundredMbKey = "over_two_hundred_mb" ;
	public static String overOneHundredMbKey = "over_one_hundred_mb" ;
	public static boolean isDeviceMode = false;	
	public static String pushMacKey = "push_current_mac";
	public static String calendarClickDateKey = "calendar_click_date";
	public static String statusOn = "1";
	public static String statusOff = "2";
	/**
	 * GlobalApp.loadPreferences treats a stored device id equal to this value as unset and
	 * replaces it with a new id from CommonUtils.newUuid.
	 */
	public static String defaultMacAddress = "02:00:00:00:00:00";
	public static String statusEnabled = "1";
	/**
	 * EventMessageService reads the handler under this key and removes it, so each start needs a
	 * fresh putObject.
	 */
	public static String eventHandlerKey = "event_message_handler";	
	/**
	 * The camera under this key is read without removal in onCreate of EventMessageService but
	 * removed in its onStartCommand.
	 */
	public static String eventCameraKey = "event_message_camera_handlerno";	
	public static String addByLocalSearchKey="add_device_by_local_search";
	public static String dropboxTokenKey = "dropbox_datatoken_value";
	public static String topMostKey = "TopMost";
	public static String bottomMostKey = "BottomMost";
	public static String leftMostKey="LeftMost";
	public static String rightMostKey="RightMost";
	public static String gmailSmtpHost="smtp.gmail.com";
	public static String yahooSmtpHost="smtp.mail.yahoo.cn";
	public static String liveSmtpHost="smtp.live.com";	
	public static String appSettingKey = "appsetting";
	public static String feedbackKey = "feedback";
	public static String appUpdateKey = "appupdate";
	public static String faqKey = "faq";
	public static boolean isSmtpEnabled = false;
    public static enum ActivationState {
    	None,
    	
    	Need,
    	
    	Activing
    };
    
    
    
    // 报告邮件的主机，端口，用户名和密码
    public static String reportDomain = "smtp.mailrelay.example";
    public static int smtpPort = 465;
    public static String reportUser = "YOUR_SMTP_USER";
    public static String reportPassword = "YOUR_SMTP_PASSWORD";
    
    public static String notificationEmail = "no-reply@notify.example";
    public static String resetEmail = "reset@vendor.example";
    
    public static String smartLivingUrl = "http://www.vendor.example/smart-living";

    /** The cloud's page of the cloud recording plans, and the server whose grants it hands over. */
    public static String purchaseUrl = CloudApi2.cloudHost + "/store/purchase";
    public static String grantServer = CloudApi2.cloudHost;
}
