/*
 * Keeps one shared, in-memory copy of the cloud login and moves part of it to and from the
 * "cloudipc" SharedPreferences. load must run before the getters show a stored login. Setters
 * change memory only, so nothing is stored until save, saveToStorage, logout or a clearing method
 * runs. logout blanks the tokens and the tag and then saves.
 */
package com.zendevo.cloudipc.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendevo.cloudipc.PrefKeys;

/**
 * The signed-in cloud account: its name, region, tokens and the servers the cloud gave it. The
 * login state and tokens are kept in the "cloudipc" preferences; the server entries are kept by
 * LocalDatabase. Callers reach several values under more than one name.
 */
public class AccountManager {

	private static final String PREFS = "cloudipc";
	private static final String USERNAME_KEY = "account_username";
	private static final String ZONE_KEY = "account_zone";

	/**
	 * Created by the first getInstance call and never replaced afterwards.
	 */
	private static AccountManager instance;

	/** The password of the last cloud login, for the password change when none is remembered. */
	public String cloudPassword = "";

	/**
	 * save writes only login, username, the two tokens, openId, expiresIn, betaStatus, url and
	 * zone; the other fields below live in memory only.
	 */
	private boolean login = false;
	private String username = "";
	private String email = "";
	private boolean remember = false;
	private String userId = "";
	private String betaStatus = "";
	private String accessToken = "";
	private String refreshToken = "";
	private String openId = "";
	private int expiresIn = 0;
	private String expire = "";
	private String sign = "";
	private String subSign = "";
	private String url = "";
	private String sendMsgUrl = "";
	private String storeUrl = "";
	private String storeTag = "";
	private String tag = "";
	private AppCredentials zone = null;

	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	/**
	 * Overwrites only the persisted fields, each falling back to false, "" or 0 when its key is
	 * absent. A missing or unknown zone string becomes null through fromString.
	 */
	public void load(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, 0);
		login = sp.getBoolean(PrefKeys.isLoginKey, false);
		username = sp.getString(USERNAME_KEY, "");
		accessToken = sp.getString(PrefKeys.accessTokenKey, "");
		refreshToken = sp.getString(PrefKeys.refreshTokenKey, "");
		openId = sp.getString(PrefKeys.openIdKey, "");
		expiresIn = sp.getInt(PrefKeys.tokenExpiresKey, 0);
		betaStatus = sp.getString(PrefKeys.betaStatusKey, "");
		url = sp.getString(PrefKeys.cloudServerUrlKey, "");
		zone = AppCredentials.fromString(sp.getString(ZONE_KEY, ""));
	}

	public void save(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, 0).edit();
		editor.putBoolean(PrefKeys.isLoginKey, login);
		editor.putString(USERNAME_KEY, username);
		editor.putString(PrefKeys.accessTokenKey, accessToken);
		editor.putString(PrefKeys.refreshTokenKey, refreshToken);
		editor.putString(PrefKeys.openIdKey, openId);
		editor.putInt(PrefKeys.tokenExpiresKey, expiresIn);
		editor.putString(PrefKeys.betaStatusKey, betaStatus);
		editor.putString(PrefKeys.cloudServerUrlKey, url);
		// A null region is stored as "", which load turns back into null because fromString
		// matches only CN and COM.
		editor.putString(ZONE_KEY, zone == null ? "" : zone.toString());
		editor.commit();
	}

	public void saveToStorage(Context context) {
		save(context);
	}

	/** Forgets the login and its tokens; the account name stays for the login screen. */
	public void logout(Context context) {
		login = false;
		accessToken = "";
		refreshToken = "";
		openId = "";
		expiresIn = 0;
		// The tag is blanked too, so getUserTag and getAccountPrefix give "" until setTag runs
		// again.
		tag = "";
		// Saved at once, so a restart after logout loads login false and empty tokens.
		save(context);
	}

	public void clear(Context context) {
		logout(context);
	}

	public void clearLoginInfo(Context context) {
		logout(context);
	}

	public void clearAccount(Context context) {
		// Blanks the identity first, so that logout's single save stores an empty username, url
		// and zone.
		username = "";
		userId = "";
		zone = null;
		url = "";
		logout(context);
	}

	/**
	 * isLogin and isLoggedIn read one flag; setLogin and setLoggedIn write it and do not save.
	 */
	public boolean isLogin() {
		return login;
	}

	public boolean isLoggedIn() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public void setLoggedIn(boolean login) {
		this.login = login;
	}

	public String getUsername() {
		return username;
	}

	public String getUserName() {
		return username;
	}

	public String getAccountName() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username == null ? "" : username;
	}

	public void setLoginAccount(String username) {
		setUsername(username);
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setRemember(boolean remember) {
		this.remember = remember;
	}

	/** The id of the account's row in the local database: its user name. */
	public String getUserId() {
		// With userId "" and username "user1" the result is "user1"; after clearAccount both are
		// empty.
		return userId == null || userId.length() == 0 ? username : userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setBetaStatus(String betaStatus) {
		this.betaStatus = betaStatus;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken == null ? "" : accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setSubSign(String subSign) {
		this.subSign = subSign;
	}

	/**
	 * Four getters return this URL; getCloudServerInfo types it as Object, so its callers cast it
	 * back to String.
	 */
	public String getUrl() {
		return url;
	}

	public String getCloudServerUrl() {
		return url;
	}

	public String getServerAddress() {
		return url;
	}

	public Object getCloudServerInfo() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url == null ? "" : url;
	}

	public String getSendMsgUrl() {
		return sendMsgUrl;
	}

	public void setSendMsgUrl(String sendMsgUrl) {
		this.sendMsgUrl = sendMsgUrl;
	}

	public String getStoreUrl() {
		return storeUrl;
	}

	public void setStoreUrl(String storeUrl) {
		this.storeUrl = storeUrl;
	}

	public String getStoreTag() {
		return storeTag;
	}

	public void setStoreTag(String storeTag) {
		this.storeTag = storeTag;
	}

	/** The account's user tag, which the push service and the camera's push setting carry. */
	public String getUserTag() {
		// getUsertag, getFosTag, getPushToken and getAccountPrefix read this same field; it is
		// never saved and logout blanks it.
		return tag;
	}

	public String getUsertag() {
		return tag;
	}

	public String getFosTag() {
		return tag;
	}

	public String getPushToken() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag == null ? "" : tag;
	}

	public void setUsertag(String tag) {
		setTag(tag);
	}

	/** The prefix of the account's per-camera preference keys. */
	public String getAccountPrefix() {
		return tag;
	}

	/**
	 * All four region getters return null when no region is set or the stored name was unknown.
	 */
	public AppCredentials getZone() {
		return zone;
	}

	public AppCredentials getRegion() {
		return zone;
	}

	public AppCredentials getCredentials() {
		return zone;
	}

	public AppCredentials getAppCredentials() {
		return zone;
	}

	public void setZone(AppCredentials zone) {
		this.zone = zone;
	}

	public void setCredentials(AppCredentials zone) {
		this.zone = zone;
	}

	public void setAppCredentials(AppCredentials zone) {
		this.zone = zone;
	}
}
