/*
 * Mutable record of one camera that the app fills from the cloud, the local database, discovery
 * and the SDK, and that screens read through many alias accessors. The SDK session is the handle:
 * getState asks FosSdkJNI.CheckHandle about it, and isConnected needs the logged-in flag and a
 * positive handle. disconnect and its aliases zero the handle and clear the session flags without
 * any SDK call. copy clones only the identity, credential and network fields. The main string
 * setters (uid, mac, name, username, password, ip, ddns) turn null into "".
 */
package com.zendevo.cloudipc.model;

import com.daltavia.sdk.DevInfo;
import com.daltavia.sdk.DevState;
import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.ProductAllInfo;
import com.zendevo.cloudipc.AppConstants.ActivationState;

import java.util.ArrayList;
import java.util.List;

/**
 * One camera of the account: what the cloud and the local database know of it, its SDK handle
 * and the state its screens read. Callers in the tree reach one value under several names; each
 * such group shares one field.
 */
public class CameraInfo {

	/** Light modes that CommonUtils.getLightMode returns, each under the names its callers use. */
	public static final int STREAM_MODE_BOTH = 3;
	/**
	 * The four names of each group are the same int, so any of them can be compared with the value
	 * getLightMode returns.
	 */
	public static final int LED_AND_NIGHT_LIGHT = STREAM_MODE_BOTH;
	public static final int LIGHT_NIGHTLIGHT_AND_LED = STREAM_MODE_BOTH;
	public static final int MODE_LED_AND_NIGHT_LIGHT = STREAM_MODE_BOTH;
	public static final int STREAM_MODE_CHANNEL2 = 2;
	public static final int NIGHT_LIGHT_ONLY = STREAM_MODE_CHANNEL2;
	public static final int LIGHT_NIGHTLIGHT_ONLY = STREAM_MODE_CHANNEL2;
	public static final int MODE_NIGHT_LIGHT = STREAM_MODE_CHANNEL2;
	public static final int STREAM_MODE_CHANNEL3 = 1;
	public static final int LED_ONLY = STREAM_MODE_CHANNEL3;
	public static final int LIGHT_LED_ONLY = STREAM_MODE_CHANNEL3;
	public static final int MODE_LED = STREAM_MODE_CHANNEL3;

	/** The keep-alive setting of a session, handed to FosSdkJNI.RetainHandle. */
	public static class Connection {
		/**
		 * Starts at 1 and nothing in this class changes it, so getKeepAlive always gives 1.
		 */
		private int keepAlive = 1;

		public int getKeepAlive() {
			return keepAlive;
		}
	}

	/**
	 * 0 means no session; getState treats any value <= 0 as none without calling the SDK.
	 */
	private int handle = 0;
	/**
	 * Written by setConnected or setLoggedIn; isConnected still reads false while the handle is 0,
	 * for example after setLoggedIn(true) with no handle.
	 */
	private boolean loggedIn = false;
	private boolean online = false;
	private int onlineStatus = 0;
	private boolean active = false;
	private int activeStatus = 0;
	private boolean ready = false;
	private boolean busy = false;
	private boolean playing = false;
	private boolean living = false;
	private boolean verified = false;
	private boolean reconnectAllowed = true;
	private boolean needRefresh = false;
	private boolean upgrading = false;
	private boolean updateAvailable = false;
	private boolean updatePrompted = false;
	private ActivationState activationState = ActivationState.None;
	/**
	 * One Connection per camera, never replaced; copy gives the new camera its own.
	 */
	private Connection connection = new Connection();

	private String uid = "";
	private String ipcId = "";
	private String mac = "";
	private String validCode = "";
	private String oemNum = "";
	private String extraData = "";
	private int hasUserTag = 0;

	private String name = "";
	private String productName = "";
	private String lang = "";

	private String username = "";
	private String password = "";
	/**
	 * VISITOR until setUserRole runs; copy does not carry the role, so copies start as VISITOR.
	 */
	private UserRole userRole = UserRole.VISITOR;

	private String ip = "";
	private int port = 0;
	private int mediaPort = 0;
	private String ddns = "";
	private String ddnsHost = "";
	private int ddnsPort = 0;
	private int ddnsProtocol = 0;

	private int deviceType = 0;
	private String type = "";
	private int streamType = 0;

	private ProductAllInfo productAllInfo = null;
	private DevInfo devInfo = null;
	private DevState devState = null;
	/**
	 * The three capability values start at -1 for unknown; setCapabilityBit0..2 and
	 * setFirst/Second/ThirdAmbarellaFlag write the same three fields in that order.
	 */
	private int capabilityBit0 = -1;
	private int capabilityBit1 = -1;
	private int capabilityBit2 = -1;
	private boolean hdrOn = false;
	private int sdState = 0;
	private String sdFreeSpace = "";
	private String sdTotalSpace = "";
	private boolean hardwareDecoded = false;
	private boolean audioEnabled = false;
	private CameraConfig cameraConfig = null;
	private Object localConfig = null;
	private Object localState = null;

	/**
	 * getGrantInfos returns this live list, not a copy, so changes made by callers show up here.
	 */
	private List<GrantInfo> grantInfos = new ArrayList<GrantInfo>();
	private GrantInfo pushGrantInfo = null;
	private String streamId = "";
	private String cloudEndTime = "";
	private String permissionCode = "";
	private boolean cloudOpen = false;
	private long timestamp = 0;
	/**
	 * getCloudVideoDates and getRecordDates return whatever list setPlayedUrls last stored,
	 * without copying it.
	 */
	private List<String> cloudVideoDates = new ArrayList<String>();

	// ---- handle and session ----

	public int getHandle() {
		return handle;
	}

	/**
	 * getHandlerNO, getSdkHandle and getSessionId return the same raw handle as getHandle.
	 */
	public int getHandlerNO() {
		return handle;
	}

	public int getSdkHandle() {
		return handle;
	}

	public int getSessionId() {
		return handle;
	}

	public void setHandle(int handle) {
		this.handle = handle;
	}

	/** The SDK's state of this camera's handle: 0 none, 1 created, 2 logged in. */
	@SuppressWarnings("deprecation")
	public int getState() {
		if (handle <= 0) {
			return 0;
		}
		// new Integer(0) is the reason for the suppressed deprecation warning; only CheckHandle's
		// return value is used.
		return FosSdkJNI.CheckHandle(handle, new Integer(0));
	}

	/**
	 * getConnectState, getStatus and getConnectMode each call the SDK again; nothing is cached.
	 */
	public int getConnectState() {
		return getState();
	}

	public int getStatus() {
		return getState();
	}

	public int getConnectMode() {
		return getState();
	}

	public boolean isConnected() {
		return loggedIn && handle > 0;
	}

	public void setConnected(boolean connected) {
		this.loggedIn = connected;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public void setOnlineStatus(int onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setActiveStatus(int activeStatus) {
		this.activeStatus = activeStatus;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public boolean isLiving() {
		return living;
	}

	public void setLiving(boolean living) {
		this.living = living;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public void setReconnectAllowed(boolean reconnectAllowed) {
		this.reconnectAllowed = reconnectAllowed;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	public void setUpgrading(boolean upgrading) {
		this.upgrading = upgrading;
	}

	public void setUpdateAvailable(boolean updateAvailable) {
		this.updateAvailable = updateAvailable;
	}

	public void setUpdatePrompted(boolean updatePrompted) {
		this.updatePrompted = updatePrompted;
	}

	/** True while the SDK has not told the camera's capabilities yet. */
	public boolean isInfoOutdated() {
		return productAllInfo == null || devInfo == null;
	}

	public void setActivationState(ActivationState activationState) {
		this.activationState = activationState;
	}

	/** Forgets the SDK handle, so that the next action on this camera logs in again. */
	public void disconnect() {
		// Only the session fields change; online, active, ready, busy, the capability data and the
		// cloud state stay as they were.
		handle = 0;
		loggedIn = false;
		living = false;
		playing = false;
	}

	/**
	 * logout, markDisconnected, release, releaseHandle, resetConnectState, resetConnection,
	 * resetLogin and resetState all do exactly what disconnect does and make no SDK call.
	 */
	public void logout() {
		disconnect();
	}

	public void markDisconnected() {
		disconnect();
	}

	public void release() {
		disconnect();
	}

	public void releaseHandle() {
		disconnect();
	}

	public void resetConnectState() {
		disconnect();
	}

	public void resetConnection() {
		disconnect();
	}

	public void resetLogin() {
		disconnect();
	}

	public void resetState() {
		disconnect();
	}

	public Connection getConnection() {
		return connection;
	}

	/** A copy of what the cloud knows of this camera, with no session. */
	public CameraInfo copy() {
		// The new object starts from field defaults, so it has handle 0, role VISITOR, no
		// ProductAllInfo or DevInfo, no grants and no cloud state. productName, lang, validCode,
		// oemNum and streamType are not carried over.
		CameraInfo camera = new CameraInfo();
		camera.uid = uid;
		camera.ipcId = ipcId;
		camera.mac = mac;
		camera.name = name;
		camera.username = username;
		camera.password = password;
		camera.ip = ip;
		camera.port = port;
		camera.mediaPort = mediaPort;
		camera.ddns = ddns;
		camera.ddnsHost = ddnsHost;
		camera.ddnsPort = ddnsPort;
		camera.ddnsProtocol = ddnsProtocol;
		camera.deviceType = deviceType;
		camera.type = type;
		camera.hasUserTag = hasUserTag;
		camera.extraData = extraData;
		return camera;
	}

	// ---- identity ----

	/** The cloud knows a camera by its UID. */
	public String getDeviceId() {
		return uid;
	}

	/**
	 * getId, getUid, getUID, getP2pUid and getIpcDir all return this same UID.
	 */
	public String getId() {
		return uid;
	}

	/**
	 * ipcId is a field apart from uid; getId returns uid, not this value.
	 */
	public String getIpcId() {
		return ipcId;
	}

	public void setIpcId(String ipcId) {
		this.ipcId = ipcId;
	}

	public String getUid() {
		return uid;
	}

	public String getUID() {
		return uid;
	}

	public String getP2pUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid == null ? "" : uid;
	}

	public void setP2pUid(String uid) {
		setUid(uid);
	}

	/**
	 * getMacAddr and getMacAddress return the same value, which getPrefKey also uses as the
	 * preference key.
	 */
	public String getMac() {
		return mac;
	}

	public String getMacAddr() {
		return mac;
	}

	public String getMacAddress() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac == null ? "" : mac;
	}

	public void setMacAddr(String mac) {
		setMac(mac);
	}

	public String getValidCode() {
		return validCode;
	}

	public void setOemNum(String oemNum) {
		this.oemNum = oemNum;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public int getHasUserTag() {
		return hasUserTag;
	}

	public void setHasUserTag(int hasUserTag) {
		this.hasUserTag = hasUserTag;
	}

	// ---- names ----

	public String getName() {
		return name;
	}

	/**
	 * getDeviceName reads the name field; setName, setDeviceName and setDevName all map null to
	 * "".
	 */
	public String getDeviceName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public void setDeviceName(String name) {
		setName(name);
	}

	public void setDevName(String name) {
		setName(name);
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * Read live from ProductAllInfo rather than stored; it is "" until that is set.
	 */
	public String getModelName() {
		return productAllInfo == null ? "" : productAllInfo.modelName;
	}

	public String getLang() {
		return lang;
	}

	// ---- credentials ----

	public String getUsername() {
		return username;
	}

	/**
	 * getUserName and getUsr read the username field; its setters map null to "", as the password
	 * setters do.
	 */
	public String getUserName() {
		return username;
	}

	public String getUsr() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username == null ? "" : username;
	}

	public void setUserName(String username) {
		setUsername(username);
	}

	public void setUsr(String username) {
		setUsername(username);
	}

	public String getPassword() {
		return password;
	}

	public String getPwd() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password == null ? "" : password;
	}

	public void setPwd(String password) {
		setPassword(password);
	}

	public UserRole getUserRole() {
		return userRole;
	}

	public UserRole getRole() {
		return userRole;
	}

	public void setUserRole(UserRole userRole) {
		this.userRole = userRole;
	}

	// ---- network ----

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip == null ? "" : ip;
	}

	/** A host name typed by the user: reached as a DDNS host. */
	public void setHost(String host) {
		// The host goes into both DDNS fields, so getDdns and getDdnsHost agree.
		setDdns(host);
		setDdnsHost(host);
	}

	/**
	 * getPort, getIpPort and getHttpPort read one field; setHostPort writes ddnsPort instead of
	 * this port.
	 */
	public int getPort() {
		return port;
	}

	public int getIpPort() {
		return port;
	}

	public int getHttpPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setIpPort(int port) {
		this.port = port;
	}

	public void setHostPort(int port) {
		this.ddnsPort = port;
	}

	/**
	 * getMediaPort and getIpMediaPort read one field, and both of its setters write it.
	 */
	public int getMediaPort() {
		return mediaPort;
	}

	public int getIpMediaPort() {
		return mediaPort;
	}

	public void setMediaPort(int mediaPort) {
		this.mediaPort = mediaPort;
	}

	public void setIpMediaPort(int mediaPort) {
		this.mediaPort = mediaPort;
	}

	public String getDdns() {
		return ddns;
	}

	public void setDdns(String ddns) {
		this.ddns = ddns == null ? "" : ddns;
	}

	public String getDdnsHost() {
		return ddnsHost;
	}

	public void setDdnsHost(String ddnsHost) {
		this.ddnsHost = ddnsHost;
	}

	public int getDdnsPort() {
		return ddnsPort;
	}

	public void setDdnsPort(int ddnsPort) {
		this.ddnsPort = ddnsPort;
	}

	public void setDdnsProtocol(int ddnsProtocol) {
		this.ddnsProtocol = ddnsProtocol;
	}

	// ---- type ----

	/** The camera's type number as discovery reports it; 2 is a camera that supports push. */
	public int getDeviceType() {
		return deviceType;
	}

	/**
	 * getType returns the int deviceType, not the String that setType stores.
	 */
	public int getType() {
		return deviceType;
	}

	public int getPushFlag() {
		return deviceType;
	}

	public void setDeviceType(CameraTypes type) {
		// Stores the enum's int value; a null type throws NullPointerException.
		this.deviceType = type.getValue();
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getStreamType() {
		return streamType;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	public int getPtzFlag() {
		// 0 until ProductAllInfo is set.
		return productAllInfo == null ? 0 : productAllInfo.ptFlag;
	}

	public int getPtzType() {
		return getPtzFlag();
	}

	/** The model number the camera reports, which the purchase page offers its plans by. */
	public int getProductType() {
		return productAllInfo == null ? 0 : productAllInfo.model;
	}

	// ---- capabilities and state ----

	public ProductAllInfo getProductAllInfo() {
		// getProductInfo, getAbility, getDevAbility and getModel return this same object, which
		// stays null until setProductAllInfo or setProductInfo runs.
		return productAllInfo;
	}

	public ProductAllInfo getProductInfo() {
		return productAllInfo;
	}

	public ProductAllInfo getAbility() {
		return productAllInfo;
	}

	public ProductAllInfo getDevAbility() {
		return productAllInfo;
	}

	public void setProductAllInfo(ProductAllInfo productAllInfo) {
		this.productAllInfo = productAllInfo;
	}

	public void setProductInfo(ProductAllInfo productAllInfo) {
		this.productAllInfo = productAllInfo;
	}

	/** The model number, by which CommonUtils.getModelType tells the chip family. */
	public ProductAllInfo getModel() {
		return productAllInfo;
	}

	public DevInfo getDevInfo() {
		return devInfo;
	}

	/** The DevInfo, whose versions FirmwareUpdateRunnable checks against the cloud's firmware list. */
	public DevInfo getUpgradeInfo() {
		return devInfo;
	}

	public void setDevInfo(DevInfo devInfo) {
		this.devInfo = devInfo;
	}

	public DevState getDevState() {
		return devState;
	}

	public void setDevState(DevState devState) {
		this.devState = devState;
	}

	public void setCapabilityBit0(int value) {
		capabilityBit0 = value;
	}

	public void setCapabilityBit1(int value) {
		capabilityBit1 = value;
	}

	public void setCapabilityBit2(int value) {
		capabilityBit2 = value;
	}

	public void setFirstAmbarellaFlag(int value) {
		capabilityBit0 = value;
	}

	public void setSecondAmbarellaFlag(int value) {
		capabilityBit1 = value;
	}

	public void setThirdAmbarellaFlag(int value) {
		capabilityBit2 = value;
	}

	/** -1 while unknown, else 0 or 1: bit 0 of the capability flags. */
	public int getHdrSupport() {
		return capabilityBit0;
	}

	public boolean isHdrOn() {
		return hdrOn;
	}

	public void setHdrOn(boolean hdrOn) {
		this.hdrOn = hdrOn;
	}

	public boolean hasNewFirmware() {
		// Reads the flag that setUpdateAvailable writes.
		return updateAvailable;
	}

	public void setSdState(int sdState) {
		this.sdState = sdState;
	}

	public String getSdFreeSpace() {
		return sdFreeSpace;
	}

	public void setSdFreeSpace(Object sdFreeSpace) {
		// String.valueOf accepts any value and turns null into "null", so the field is never null
		// after this call.
		this.sdFreeSpace = String.valueOf(sdFreeSpace);
	}

	public String getSdTotalSpace() {
		return sdTotalSpace;
	}

	public void setSdTotalSpace(Object sdTotalSpace) {
		this.sdTotalSpace = String.valueOf(sdTotalSpace);
	}

	public void setHardwareDecoded(boolean hardwareDecoded) {
		this.hardwareDecoded = hardwareDecoded;
	}

	public void setAudioEnabled(boolean audioEnabled) {
		this.audioEnabled = audioEnabled;
	}

	/** SharedPreferences ("cloudipc") key of this camera's flag "not on Wi-Fi yet": its MAC. */
	public String getPrefKey() {
		return getMac();
	}

	public String getPreferenceKey() {
		return getPrefKey();
	}

	public CameraConfig getCameraConfig() {
		return cameraConfig;
	}

	public void setPushConfig(CameraConfig cameraConfig) {
		this.cameraConfig = cameraConfig;
	}

	public Object getLocalConfig() {
		return localConfig;
	}

	public void setLocalConfig(Object localConfig) {
		this.localConfig = localConfig;
	}

	public Object getLocalState() {
		return localState;
	}

	public void setLocalState(Object localState) {
		this.localState = localState;
	}

	// ---- cloud ----

	public String getAccessToken() {
		// Not stored per camera: each call reads the account's current token, so it follows the
		// account's login and logout.
		return AccountManager.getInstance().getAccessToken();
	}

	public List<GrantInfo> getGrantInfos() {
		return grantInfos;
	}

	public void setGrantInfo(GrantInfo grantInfo) {
		// Replacing rather than appending keeps at most one grant; a null grant leaves the list
		// empty.
		grantInfos.clear();
		if (grantInfo != null) {
			grantInfos.add(grantInfo);
		}
	}

	public void setCloudGrant(GrantInfo grantInfo) {
		setGrantInfo(grantInfo);
	}

	public void setPushGrant(GrantInfo grantInfo) {
		// The push grant is kept apart from the cloud grant list.
		this.pushGrantInfo = grantInfo;
	}

	public void setPushGrantInfo(GrantInfo grantInfo) {
		this.pushGrantInfo = grantInfo;
	}

	public String getStreamId() {
		return streamId;
	}

	public void setStreamId(String streamId) {
		this.streamId = streamId;
	}

	/** The plan's days, as CloudServerOpenTask sets them with setPermissionCode. */
	public String getCloudType() {
		return permissionCode;
	}

	public String getCloudEndTime() {
		return cloudEndTime;
	}

	public void setEndTime(String endTime) {
		this.cloudEndTime = endTime;
	}

	public void setPermissionCode(String permissionCode) {
		this.permissionCode = permissionCode;
	}

	/**
	 * Parses the same string as getCloudType: "30" gives 30, while "" or "30d" give 0.
	 */
	public int getCloudPermission() {
		try {
			return Integer.parseInt(permissionCode);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public boolean isCloudOpen() {
		return cloudOpen;
	}

	public void setCloudOpen(boolean cloudOpen) {
		this.cloudOpen = cloudOpen;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public List<String> getCloudVideoDates() {
		return cloudVideoDates;
	}

	public List<String> getRecordDates() {
		return cloudVideoDates;
	}

	/** The days with cloud recordings, "yyyyMMdd", as RecordDateTask's result is stored. */
	public void setPlayedUrls(List<String> playedUrls) {
		this.cloudVideoDates = playedUrls;
	}

	/** The folder name of this camera's photos and videos under AppState.homeViewDirectory. */
	public String getIpcDir() {
		// Same value as getDeviceId, so renaming the camera leaves its folder unchanged.
		return getDeviceId();
	}
}
