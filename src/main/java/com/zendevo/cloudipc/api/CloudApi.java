/*
 * Wraps each FSCloud operation in a static method that blocks until the whole exchange ends and
 * returns the raw response text. Every method takes one of two shapes: HttpRequester builds a URL
 * that HttpUtils.doGet fetches, or HttpRequester builds the whole request itself. In both shapes
 * HttpUtils.readResponse turns the result into the returned string. The class holds no state, so
 * data the requests rely on but do not take as arguments (for example, which user getDevices
 * lists) comes from HttpRequester or code beyond it. Errors are printed and end in a null return,
 * except in the three methods that catch only IOException.
 */
package com.zendevo.cloudipc.api;

import android.content.Context;

import com.zendevo.cloudipc.model.AppCredentials;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util2.HttpUtils;

import java.io.IOException;
import java.util.Date;

/**
 * Blocking calls to the FSCloud service; each returns the response body, or null on failure.
 */
public class CloudApi {

    /**
     * username, pwd and appInfo go straight to HttpRequester.oauthLogin. Unlike most methods here,
     * the log records only whether a body arrived, never the body itself, and there is no endTime
     * line.
     */
    public static String oauthLogin(Context context, String username, String pwd, AppCredentials appInfo){
        // Starting at null means any exception below leaves null as the result. Whatever
        // readResponse returns is also passed back unchanged, so a null result alone does not show
        // which step failed.
        String strRet = null;
        try {
            Logger.debug("FSCloud", "oauthLogin startTime:" + new Date(System.currentTimeMillis()));
            strRet = HttpUtils.readResponse(HttpRequester.oauthLogin(username, pwd, appInfo));
            Logger.info("FSCloud", "oauthLogin received: " + (strRet != null));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }

    /**
     * The URL depends only on username and is fetched with GET.
     */
    public static String getZoneInfo(Context context, String username){
        String strRet = null;
        try {
            // The timestamp is taken before the blocking call so the gap to the endTime line shows
            // how long the request took. If doGet or readResponse throws, the endTime line is
            // skipped, so a startTime with no matching endTime in the log marks a failed call.
            Logger.debug("FSCloud", "getZoneInfo startTime:" + new Date(System.currentTimeMillis()));
            String url = HttpRequester.getUserZoneInfoUrl(username);
            strRet = HttpUtils.readResponse(HttpUtils.doGet(url));
            Logger.debug("FSCloud", "getZoneInfo endTime:" + new Date(System.currentTimeMillis()));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }

    /**
     * context is forwarded into the request builder along with two fixed empty strings between
     * region and appInfo. Callers of this method have no way to set those two values.
     */
    public static String registerAccount(Context context, String username, String pwd, String region, AppCredentials appInfo){
        String strRet = null;
        try {
            Logger.debug("FSCloud", "registerAccount startTime:" + new Date(System.currentTimeMillis()));

            strRet = HttpUtils.readResponse(HttpRequester.registerAccount(context, username, pwd, region, "", "", appInfo));
            Logger.debug("FSCloud", "registerAccount endTime:" + new Date(System.currentTimeMillis()));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }

    /**
     * Single-step shape: resendActiveEmail builds the request from username and appInfo, and
     * readResponse reads the reply.
     */
    public static String resendActivationEmail(Context context, String username, AppCredentials appInfo){
        String strRet = null;
        try {
            Logger.debug("FSCloud", "resend_activation_email startTime:" + new Date(System.currentTimeMillis()));
            strRet = HttpUtils.readResponse(HttpRequester.resendActiveEmail(username, appInfo));
            Logger.debug("FSCloud", "resend_activation_email endTime:" +  new Date(System.currentTimeMillis()));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  strRet;
    }

    /**
     * Only the username is sent. resetPassword and getResetPasswordCodeValid take authCode as a
     * separate argument, and nothing in this class carries a value from this response into them,
     * so the caller must extract and keep it.
     */
    public static String getAuthCode(Context context, String username){
        String strRet = null;
        try {
            Logger.debug("FSCloud", "getAuthCode startTime:" + new Date(System.currentTimeMillis()));
            strRet = HttpUtils.readResponse(HttpRequester.getAuthCode(username));
            Logger.debug("FSCloud", "getAuthCode endTime:" + new Date(System.currentTimeMillis()));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }

    /**
     * The response body is included in the endTime debug line, unlike oauthLogin, which logs only
     * whether a body arrived.
     */
    public static String resetPassword(Context context, String username, String newPwd, String authCode){
        String strRet = null;
        try {
            Logger.debug("FSCloud", "resetPassword startTime:" + new Date(System.currentTimeMillis()));
            strRet = HttpUtils.readResponse(HttpRequester.resetPassword(username, newPwd, authCode));
            Logger.debug("FSCloud", "resetPassword endTime:" + new Date(System.currentTimeMillis()) + "; strRet:" + strRet);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }

    /**
     * context, cameraInfo and fosUuid pass to addDevice2 in that order. The log text says addDev2,
     * which is the string to search for when tracing this call.
     */
    public static String addDevice(Context context, CameraInfo cameraInfo, String fosUuid){
        String strRet = null;
        try {
            Logger.debug("FSCloud", "addDev2 startTime:" + new Date(System.currentTimeMillis()));
            strRet = HttpUtils.readResponse(HttpRequester.addDevice2(context, cameraInfo, fosUuid));
            Logger.debug("FSCloud", "addDev2 endTime:" +  new Date(System.currentTimeMillis()) + "; strRet:" + strRet);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }

    /**
     * Only deviceId identifies the device to remove. The response text is returned without any
     * success check, so the caller must interpret it.
     */
    public static String deleteDevice(Context context, String deviceId){
        String strRet = null;
        try {
            Logger.debug("FSCloud", "delDev startTime:" + new Date(System.currentTimeMillis()));
            strRet = HttpUtils.readResponse(HttpRequester.delDevice(deviceId));
            Logger.debug("FSCloud", "delDev endTime:" +  new Date(System.currentTimeMillis()) + "; strRet:" + strRet);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }


    /**
     * Same shape as addDevice, but modifyDevice2 builds the request. The log text modifyDev2 is
     * shared with modifyDeviceDetails.
     */
    public static String modifyDevice(Context context, CameraInfo cameraInfo, String fosUuid){
        String strRet = null;
        try {
            Logger.debug("FSCloud", "modifyDev2 startTime:" + new Date(System.currentTimeMillis()));
            strRet = HttpUtils.readResponse(HttpRequester.modifyDevice2(context, cameraInfo, fosUuid));
            Logger.debug("FSCloud", "modifyDev2 endTime:" +  new Date(System.currentTimeMillis()) + "; strRet:" + strRet);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }

    /**
     * Logs under the same modifyDev2 text as modifyDevice, so the two calls look alike in the log.
     * The difference is that username and pwd also go to modifyDeviceCredentials2.
     */
    public static String modifyDeviceDetails(Context context, CameraInfo cameraInfo, String fosUuid, String username, String pwd){
        String strRet = null;
        try {
            Logger.debug("FSCloud", "modifyDev2 startTime:" + new Date(System.currentTimeMillis()));
            strRet = HttpUtils.readResponse(HttpRequester.modifyDeviceCredentials2(context, cameraInfo, fosUuid, username, pwd));
            Logger.debug("FSCloud", "modifyDev2 endTime:" +  new Date(System.currentTimeMillis()) + "; strRet:" + strRet);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }

    /**
     * There is no user argument: getDeviceListUrl takes no inputs from here, so which account's
     * devices come back depends on state held outside this class.
     */
    public static String getDevices(Context context){
        String strRet = null;
        try {
            Logger.debug("FSCloud", "getDev2 startTime:" + new Date(System.currentTimeMillis()));

            String url = HttpRequester.getDeviceListUrl();
            strRet = HttpUtils.readResponse(HttpUtils.doGet(url));
            Logger.debug("FSCloud", "getDev2 endTime:" +  new Date(System.currentTimeMillis()) + "; strRet:" + strRet);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }

    /**
     * Mirrors getPushClose; the two differ only in which HttpRequester call builds the request for
     * deviceId.
     */
    public static String getPushOpen(Context context, String deviceId){
        String strRet = null;
        try {
            Logger.debug("FSCloud", "getPushOpen startTime:" + new Date(System.currentTimeMillis()));
            // openPush produces the request directly, so no URL is visible at this level.
            // getPushClose makes the same step through closePush.
            strRet = HttpUtils.readResponse(HttpRequester.openPush(deviceId));
            Logger.debug("FSCloud", "getPushOpen endTime:" +  new Date(System.currentTimeMillis()) + "; strRet:" + strRet);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }

    public static String getPushClose(Context context, String deviceId){
        String strRet = null;
        try {
            Logger.debug("FSCloud", "getPushClose startTime:" + new Date(System.currentTimeMillis()));
            strRet = HttpUtils.readResponse(HttpRequester.closePush(deviceId));
            Logger.debug("FSCloud", "getPushClose endTime:" +  new Date(System.currentTimeMillis()) + "; strRet:" + strRet);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }

    /**
     * The status URL is built from macList and fetched with GET.
     */
    public static String getPushSubscribeStatus(Context context, String macList){
        String strRet = null;
        try {
            Logger.debug("FSCloud", "getPushSubscribeStatus startTime:" + new Date(System.currentTimeMillis()));
            // macList is passed as one string. Any joining of several addresses has to happen
            // before this call or inside getPushSubscribeStatusUrl.
            String url = HttpRequester.getPushSubscribeStatusUrl(macList);
            strRet = HttpUtils.readResponse(HttpUtils.doGet(url));
            Logger.debug("FSCloud", "getPushSubscribeStatus endTime:" +  new Date(System.currentTimeMillis()) + "; strRet:" + strRet);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }

    /**
     * There are no timing lines here; the full body is logged at info level once it arrives.
     */
    public static String getCloudServerInfo(Context context){
        String strRet = null;
        try {
            String url = HttpRequester.getCloudServerInfoUrl();
            strRet = HttpUtils.readResponse(HttpUtils.doGet(url));
            Logger.info("FSCloud", "getCloudServerInfo = " + strRet);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }

    /**
     * Only whether a body came back is logged, not the token text, in contrast with
     * getCloudServerInfo just above, which logs its whole body.
     */
    public static String getCloudToken(Context context){
        String strRet = null;
        try {           
            String url = HttpRequester.getCloudTokenServerUrl();
            strRet = HttpUtils.readResponse(HttpUtils.doGet(url));
            Logger.info("FSCloud", "getCloudToken received: " + (strRet != null));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
  }

    /**
     * The second argument is fixed at true, so this method only ever requests that variant of the
     * open URL.
     */
    public static String getCloudServerOpen(Context context, String did){
        String strRet = null;
        try {
            String url = HttpRequester.getCloudServerOpenUrl(did, true);
            strRet = HttpUtils.readResponse(HttpUtils.doGet(url));
            Logger.info("FSCloud", "getCloudServerOpen = " + strRet);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }

    /**
     * year, month and day pass unchanged into the URL builder.
     */
    public static String getCloudVideoList(Context context, String did, int year, int month, int day){

        String strRet = null;
        try {
            // This is the only GET URL builder in this class that receives context.
            String url = HttpRequester.getCloudVideoListUrl(context, did, year, month, day);

            strRet = HttpUtils.readResponse(HttpUtils.doGet(url));
            Logger.info("FSCloud", "getCloudVideoList = " + strRet);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }

    /**
     * time passes through without conversion, so any unit or time-zone adjustment must already be
     * applied by the caller.
     */
    public static String getCloudVideoURL(Context context, String did, long time){
        String strRet = null;
        try {
            String url = HttpRequester.getCloudVideoUrl(did, time);

            strRet = HttpUtils.readResponse(HttpUtils.doGet(url));
            Logger.info("FSCloud", "getCloudVideoURL = " + strRet);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }

    /**
     * Returns the body as text only. Turning it into dates, for example to choose year, month and
     * day for getCloudVideoList, is left to the caller.
     */
    public static String getRecordDate(Context context, String did){
        String strRet = null;
        try {
            String url = HttpRequester.getRecordDateUrl(did);
            strRet = HttpUtils.readResponse(HttpUtils.doGet(url));
            Logger.info("FSCloud", "getRecodeDate = " + strRet);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }

    /**
     * msgId goes into the URL builder as a long with no range check here, so zero or negative ids
     * are sent as given.
     */
    public static String getMsgidOfflineMessage(Context context, String deviceId, long msgId){
        String strRet = null;
        try {
            String url = HttpRequester.getMsgIdMessageUrl(deviceId, msgId);
            strRet = HttpUtils.readResponse(HttpUtils.doGet(url));
            Logger.info("FSCloud", "getMsgidOfflineMessage = " + strRet);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }

    /**
     * deviceId and hasUserTag are forwarded to updateHasUser in the same order they arrive.
     */
    public static String updateHasUserTag(Context context, String deviceId, String hasUserTag){
        String strRet = null;
        try {
            Logger.debug("FSCloud", "updateHasUserTag startTime:" + new Date(System.currentTimeMillis()));
            strRet = HttpUtils.readResponse(HttpRequester.updateHasUser(deviceId, hasUserTag));
            Logger.debug("FSCloud", "updateHasUserTag endTime:" + new Date(System.currentTimeMillis()) + "; strRet:" + strRet);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }

    /**
     * deviceId and name are forwarded to updateName in the same order they arrive.
     */
    public static String updateDevName(Context context, String deviceId, String name){
        String strRet = null;
        try {
        	Logger.debug("FSCloud", "updateDevName startTime:" + new Date(System.currentTimeMillis()));
        	strRet = HttpUtils.readResponse(HttpRequester.updateName(deviceId, name));
        	Logger.debug("FSCloud", "updateDevName endTime:" + new Date(System.currentTimeMillis()) + "; strRet:" + strRet);
		} catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }

    /**
     * GET call: username and authcode are the inputs to the URL that doGet fetches, rather than to
     * a request built separately.
     */
    public static String getResetPasswordCodeValid(Context context, String username, String authcode){
        String strRet = null;
        try {
            Logger.debug("FSCloud", "getResetpwd_code_valid startTime:" + new Date(System.currentTimeMillis()));
            String url = HttpRequester.getIsResetPwdCodeValidUrl(username, authcode);
            strRet = HttpUtils.readResponse(HttpUtils.doGet(url));
            Logger.debug("FSCloud", "getResetpwd_code_valid endTime:" + new Date(System.currentTimeMillis()) + "; strRet:" + strRet);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }

    /**
     * msgType, msgTitle and msgSummary pass in that order to sendFeedback. The request comes from
     * HttpRequester, not from doGet as in the URL-based methods.
     */
    public static String getFeedbackSend(Context context, String msgType, String msgTitle, String msgSummary){
        String strRet = null;
        try {
            Logger.debug("FSCloud", "get_feedback_send startTime:" + new Date(System.currentTimeMillis()));
            strRet = HttpUtils.readResponse(HttpRequester.sendFeedback(msgType, msgTitle, msgSummary));
            Logger.debug("FSCloud", "get_feedback_send endTime:" + new Date(System.currentTimeMillis()) + "; strRet:" + strRet);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }

    /**
     * Returns the raw version response held in reVersion. Comparing it with the installed version
     * is up to the caller.
     */
    public static String getAppVersion(Context context){
        String reVersion = null;
        try {
            Logger.debug("FSCloud", "getAppVersion startTime:" + new Date(System.currentTimeMillis()));
            String url = HttpRequester.getAppVersionUrl();
            reVersion = HttpUtils.readResponse(HttpUtils.doGet(url));
            Logger.debug("FSCloud", "getAppVersion endTime:" + new Date(System.currentTimeMillis()) + "; strRet:" + reVersion);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reVersion;

    }

    /**
     * Nine values, seven ints followed by laguage and did, go to getFirmwareUpgradeUrl in the same
     * order. Because the ints sit next to each other, swapping two at a call site still compiles
     * and sends the wrong values.
     */
    public static String getLatestFirmware(Context context, int devicegroupid, int firmwareversion, int firmwarepacknum, int embeddedwebversion, int embeddedwebpacknum, int cameraappversion, int cameraapppacknum, String laguage, String did){

        String reVersion = null;
        try {
            Logger.debug("FSCloud", "getLatestFirmWare startTime:" + new Date(System.currentTimeMillis()));
            String url = HttpRequester.getFirmwareUpgradeUrl(devicegroupid, firmwareversion, firmwarepacknum, embeddedwebversion, embeddedwebpacknum, cameraappversion, cameraapppacknum, laguage, did);
            reVersion = HttpUtils.readResponse(HttpUtils.doGet(url));
            Logger.debug("FSCloud", "getLatestFirmWare endTime:" + new Date(System.currentTimeMillis()) + "; strRet:" + reVersion);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reVersion;
    }

    /**
     * Only IOException is caught. Any other exception from activateCloudPermission or
     * readResponse, runtime ones included, propagates to the caller instead of becoming a null
     * return.
     */
    public static String activeCloudPermission(Context context, String region,  String serviceName){
        String strClNew = null;
        try {
            Logger.debug("FSCloud", "activeCloudPermission startTime:" + new Date(System.currentTimeMillis()));
            strClNew = HttpUtils.readResponse(HttpRequester.activateCloudPermission(region, serviceName));
            Logger.debug("FSCloud", "activeCloudPermission endTime:" + new Date(System.currentTimeMillis()) + "; strRet:" + strClNew);
        } catch (IOException e) {
            e.printStackTrace();
        } 
        return strClNew;
    }
    
    /**
     * Plain GET with no arguments; the full body goes to the info log.
     */
    public static String querySystemMessage(Context context){
        String strRet = null;
        try {
            String url = HttpRequester.getSystemMessageUrl();
            strRet = HttpUtils.readResponse(HttpUtils.doGet(url));
            Logger.info("FSCloud", "querySystemMessage = " + strRet);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strRet;
    }
    
    
    /**
     * As in activeCloudPermission, only IOException is caught. strPassword and strNewPwd go to
     * modifyPassword in that order, and the debug line carries the response body, not the
     * passwords.
     */
    public static String changeCloudPassword(Context context, String strPassword, String strNewPwd){
        String strClNew = null;
        try {
            Logger.debug("FSCloud", "change_cloud_password startTime:" + new Date(System.currentTimeMillis()));
            strClNew = HttpUtils.readResponse(HttpRequester.modifyPassword(strPassword, strNewPwd));
            Logger.debug("FSCloud", "change_cloud_password endTime:" + new Date(System.currentTimeMillis()) + "; strRet:" + strClNew);
        } catch (IOException e) {
            e.printStackTrace();
        } 
        return strClNew;
    }
    
    /**
     * Takes neither a Context nor any argument. The request comes from sendDeleteAccountCode, and
     * because only IOException is caught, other exceptions reach the caller.
     */
    public static String deleteCloudAccount(){
        String strClNew = null;
        try {
            Logger.debug("FSCloud", "deleteCloudAccount startTime:" + new Date(System.currentTimeMillis()));
            strClNew = HttpUtils.readResponse(HttpRequester.sendDeleteAccountCode());
            Logger.debug("FSCloud", "deleteCloudAccount endTime:" + new Date(System.currentTimeMillis()) + "; strRet:" + strClNew);
        } catch (IOException e) {
            e.printStackTrace();
        } 
        return strClNew;
    }
}
