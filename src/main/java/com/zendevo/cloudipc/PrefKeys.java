/*
 * Names the SharedPreferences keys for the login tokens, login state, device id, push support flag
 * and cloud server URL. GlobalApp reads deviceUniqueKey and hasCameraSupportPushKey from the
 * cloudipc preferences.
 */
package com.zendevo.cloudipc;

public class PrefKeys {

	public static String accessTokenKey = "accessToken";
	public static String refreshTokenKey = "refreshToken";
	public static String openIdKey = "openId";
	public static String tokenExpiresKey = "tokenExpires";
	public static String isLoginKey = "isLogin";
	
	public static String betaStatusKey = "betaStatus";
	public static String deviceUniqueKey = "deviceunique";
	public static String hasCameraSupportPushKey = "hascamerasupportpush";
	
	public static String cloudServerUrlKey = "cloudserverurl";
}
