/*
 * Turns each cloud operation into either a form POST that is ready to send or a GET address, both
 * aimed at CloudApi2.cloudHost and encoded by query. post opens the connection, bounds both waits,
 * writes the form body and returns the connection unread, so the caller owns the response and the
 * connection. Calls for an account read the token from AccountManager at the moment the request or
 * address is built. An address built before the token changes therefore keeps the old token.
 */
package com.zendevo.cloudipc.api;

import android.content.Context;

import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.AppCredentials;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.util.AESUtil;
import com.zendevo.cloudipc.util2.HttpUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;

/**
 * Builds the requests of the cloud service for CloudApi. A request method sends a form POST and
 * returns its connection, which HttpUtils.readResponse reads; a ...Url method returns the address
 * that CloudApi fetches with HttpUtils.doGet. Calls made for a signed-in account carry its access
 * token.
 */
public class HttpRequester {

    /** Joins name/value pairs into a URL-encoded query; a null value is sent empty. */
    static String query(String... pairs) {
        StringBuilder sb = new StringBuilder();
        try {
            // Pairs are read two at a time; with an odd count the last name has no value and is
            // dropped.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Only values are URL-encoded and names go in as written. For example, query("a",
                // "x y", "b", null) gives a=x+y&b=, since URLEncoder turns a space into '+'.
                sb.append(pairs[i]).append('=')
                        .append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run; if it did, the pairs encoded so far would be returned.
            e.printStackTrace();
        }
        return sb.toString();
    }

    private static String url(String path, String... pairs) {
        // With no pairs no '?' is added, so getAppVersionUrl yields exactly cloudHost +
        // "/app/version".
        return CloudApi2.cloudHost + path + (pairs.length > 0 ? "?" + query(pairs) : "");
    }

    private static String token() {
        // Read on every call rather than kept, so each request carries the account's current
        // token; if it is null, query sends it as an empty value.
        return AccountManager.getInstance().getAccessToken();
    }

    private static HttpURLConnection post(String path, String... pairs) throws IOException {
        // Here the pairs go in the request body, never in the URL as with the url(...) builders.
        HttpURLConnection conn = (HttpURLConnection) new URL(CloudApi2.cloudHost + path).openConnection();
        // Both the connect wait and the read wait are bounded by HttpUtils.TIMEOUT; running past
        // either surfaces to the caller as an IOException.
        conn.setConnectTimeout(HttpUtils.TIMEOUT);
        conn.setReadTimeout(HttpUtils.TIMEOUT);
        conn.setRequestMethod("POST");
        // Output must be enabled before getOutputStream, which connects; request properties can no
        // longer be set after that, so the header has to come first as well.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(query(pairs).getBytes("UTF-8"));
        // The response is left unread; the caller gets it from the returned connection.
        out.close();
        return conn;
    }

    /** The fields of a camera as the device list gives them back; the password goes AES-encrypted. */
    private static HttpURLConnection postDevice(String path, CameraInfo camera, String fosUuid,
            String username, String pwd) throws IOException {
        // Numbers become text through "" + ..., so an int 0 is sent as "0". Username and password
        // come from the parameters rather than the camera, so modifyDeviceCredentials2 can send
        // new ones alongside the camera's other fields.
        return post(path, "accessToken", token(), "uid", camera.getUid(), "macAddr", camera.getMac(),
                "ip", camera.getIp(), "ipPort", "" + camera.getIpPort(), "mediaPort", "" + camera.getMediaPort(),
                "ddns", camera.getDdns(), "ddnsHost", camera.getDdnsHost(), "ddnsPort", "" + camera.getDdnsPort(),
                "username", username, "password", AESUtil.encrypt(pwd), "deviceName", camera.getName(),
                "hasusertag", "" + camera.getHasUserTag(), "fosUuid", fosUuid);
    }

    public static HttpURLConnection oauthLogin(String username, String pwd, AppCredentials appInfo) throws IOException {
        // Carries no access token; the account is named by username, as in the register,
        // activation mail and reset-code calls.
        return post("/oauth/login", "username", username, "password", pwd, "zone", appInfo.toString());
    }

    public static String getUserZoneInfoUrl(String username) {
        return url("/user/zone", "username", username);
    }

    /** extra1 and extra2 are optional account details; CloudApi sends them empty. */
    public static HttpURLConnection registerAccount(Context context, String username, String pwd, String region,
            String extra1, String extra2, AppCredentials appInfo) throws IOException {
        // Null extras go out as empty values through query.
        return post("/user/register", "username", username, "password", pwd, "region", region,
                "extra1", extra1, "extra2", extra2, "zone", appInfo.toString());
    }

    public static HttpURLConnection resendActiveEmail(String username, AppCredentials appInfo) throws IOException {
        return post("/user/resend_activation", "username", username, "zone", appInfo.toString());
    }

    /** Asks for a password-reset code, which the service mails to the account. */
    public static HttpURLConnection getAuthCode(String username) throws IOException {
        return post("/user/reset_code", "username", username);
    }

    public static String getIsResetPwdCodeValidUrl(String username, String authCode) {
        return url("/user/reset_code_valid", "username", username, "code", authCode);
    }

    public static HttpURLConnection resetPassword(String username, String newPwd, String authCode) throws IOException {
        // The code mailed after getAuthCode goes along with the new password;
        // getIsResetPwdCodeValidUrl checks the same code without changing anything.
        return post("/user/reset_password", "username", username, "password", newPwd, "code", authCode);
    }

    public static HttpURLConnection modifyPassword(String oldPwd, String newPwd) throws IOException {
        return post("/user/change_password", "accessToken", token(), "oldPassword", oldPwd, "newPassword", newPwd);
    }

    public static HttpURLConnection sendDeleteAccountCode() throws IOException {
        return post("/user/delete", "accessToken", token());
    }

    public static HttpURLConnection addDevice2(Context context, CameraInfo camera, String fosUuid) throws IOException {
        // addDevice2 and modifyDevice2 send the credentials stored on the camera; they share
        // postDevice and differ only in the path.
        return postDevice("/device/add", camera, fosUuid, camera.getUsername(), camera.getPassword());
    }

    public static HttpURLConnection modifyDevice2(Context context, CameraInfo camera, String fosUuid) throws IOException {
        return postDevice("/device/modify", camera, fosUuid, camera.getUsername(), camera.getPassword());
    }

    public static HttpURLConnection modifyDeviceCredentials2(Context context, CameraInfo camera, String fosUuid,
            String username, String pwd) throws IOException {
        // Same path as modifyDevice2, but the given credentials replace the camera's own.
        return postDevice("/device/modify", camera, fosUuid, username, pwd);
    }

    public static HttpURLConnection delDevice(String deviceId) throws IOException {
        return post("/device/delete", "accessToken", token(), "deviceId", deviceId);
    }

    public static String getDeviceListUrl() {
        return url("/device/list", "accessToken", token());
    }

    public static HttpURLConnection updateName(String deviceId, String name) throws IOException {
        return post("/device/rename", "accessToken", token(), "deviceId", deviceId, "deviceName", name);
    }

    public static HttpURLConnection updateHasUser(String deviceId, String hasUserTag) throws IOException {
        return post("/device/usertag", "accessToken", token(), "deviceId", deviceId, "hasusertag", hasUserTag);
    }

    public static HttpURLConnection openPush(String deviceId) throws IOException {
        return post("/push/open", "accessToken", token(), "deviceId", deviceId);
    }

    public static HttpURLConnection closePush(String deviceId) throws IOException {
        return post("/push/close", "accessToken", token(), "deviceId", deviceId);
    }

    /** macList: the MACs of the cameras joined by '|'. */
    public static String getPushSubscribeStatusUrl(String macList) {
        // The '|' separators are percent-encoded as %7C by query, like any other value character.
        return url("/push/status", "accessToken", token(), "macs", macList);
    }

    public static String getCloudServerInfoUrl() {
        return url("/server/info", "accessToken", token());
    }

    public static String getCloudTokenServerUrl() {
        return url("/cloud/token", "accessToken", token());
    }

    /** The cloud recording plans of a device: all of them, or only the activated ones. */
    public static String getCloudServerOpenUrl(String deviceId, boolean all) {
        // all goes as the text "true" or "false".
        return url("/cloud/plan", "accessToken", token(), "deviceId", deviceId, "all", "" + all);
    }

    /**
     * The recordings of one day. Its callers (CloudVideoTask) hand on the year, the month
     * (0-based, as Calendar gives it) and the day of month; they become the day's bounds in epoch
     * seconds.
     */
    public static String getCloudVideoListUrl(Context context, String deviceId, int year, int month, int day) {
        // Calendar.getInstance() uses the phone's default time zone, so both bounds are local
        // midnights.
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the hour, minute, second and millisecond fields, which set(year, month,
        // day) leaves alone. Without it both bounds would carry the current time of day.
        calendar.clear();
        calendar.set(year, month, day);
        long beginTime = calendar.getTimeInMillis() / 1000;
        // Adding a day carries over the end of a month or year and lets the calendar absorb a
        // daylight-saving change. endTime - beginTime is therefore 86400 on an ordinary day and
        // 3600 less or more on a switch day.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long endTime = calendar.getTimeInMillis() / 1000;
        return url("/cloud/records", "accessToken", token(), "deviceId", deviceId,
                "beginTime", "" + beginTime, "endTime", "" + endTime);
    }

    /** time: epoch seconds within a recording. */
    public static String getCloudVideoUrl(String deviceId, long time) {
        return url("/cloud/record_url", "accessToken", token(), "deviceId", deviceId, "time", "" + time);
    }

    public static String getRecordDateUrl(String deviceId) {
        return url("/cloud/dates", "accessToken", token(), "deviceId", deviceId);
    }

    public static HttpURLConnection activateCloudPermission(String grantId, String deviceId) throws IOException {
        return post("/cloud/activate", "accessToken", token(), "grantId", grantId, "deviceId", deviceId);
    }

    /** The messages of a device that came after msgId, for a client that was offline. */
    public static String getMsgIdMessageUrl(String deviceId, long msgId) {
        // Only messages after msgId are asked for; msgId is sent as its decimal text.
        return url("/message/offline", "accessToken", token(), "deviceId", deviceId, "msgId", "" + msgId);
    }

    public static String getSystemMessageUrl() {
        return url("/message/system", "accessToken", token());
    }

    public static HttpURLConnection sendFeedback(String type, String title, String summary) throws IOException {
        return post("/feedback", "accessToken", token(), "type", type, "title", title, "summary", summary);
    }

    public static String getAppVersionUrl() {
        // The only address here built with neither a token nor any other parameter.
        return url("/app/version");
    }

    /**
     * Firmware newer than the camera's, in the order FirmwareUpdateRunnable passes them: hardware
     * version parts, firmware version parts, language and model.
     */
    public static String getFirmwareUpgradeUrl(int hwMajor, int hwPatch, int hwBuild, int fwMajor, int fwMinor,
            int fwBuild, int fwSuffix, String lang, String model) {
        // Each version part goes as its own decimal field; lang and model are encoded as given.
        return url("/firmware/latest", "accessToken", token(), "hwMajor", "" + hwMajor, "hwPatch", "" + hwPatch,
                "hwBuild", "" + hwBuild, "fwMajor", "" + fwMajor, "fwMinor", "" + fwMinor, "fwBuild", "" + fwBuild,
                "fwSuffix", "" + fwSuffix, "lang", lang, "model", model);
    }
}
