/*
 * Builds camera CGI command strings of the form cmd=name&key=value, each filled from a CameraInfo,
 * a config object or the shared AppState, and returns them for callers to send. Most methods only
 * concatenate; fetchPushConfig instead sends getPushConfig through FosSdkJNI.CallCGIRaw on the
 * camera handle, parses the reply and stores the result on the camera. Values go in as given
 * unless a method applies URLEncoder, which only buildSetSmtpConfigCmd and buildSmtpTestCmd do,
 * each for selected fields. Many builders append the camera's username and password as usr and
 * pwd.
 */
package com.zendevo.cloudipc.cgi;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.SMTPConfig;
import com.daltavia.sdk.StrData;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.api.CloudApi2;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.AudioAlarmConfig;
import com.zendevo.cloudipc.model.CameraConfig;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.CloudConfig;
import com.zendevo.cloudipc.util.Logger;
import com.zendevo.cloudipc.util2.CommonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 设置命令
 */
public class CommandBuilder {

    /**
     * 设置推送服务器
     */
    public static String buildPushServerCmd() {
        String cmd = null;
        // The first two elements of the returned array are used as server and port.
        String[] serverAndPort = CommonUtils.parseHostAndPort(AppState.cloudPlatformDomainName, false);
        // If the array is null or has fewer than two elements, the exception is swallowed and null
        // is returned, so callers must check for null.
        try {
            cmd = "cmd=setFosPushServer&server=" + serverAndPort[0] + "&port="
                    + serverAndPort[1];
        } catch (Exception e) {
        }

        return cmd;
    }

    public static String buildSetPushConfigCmd(CameraInfo cam) {
        // 如果在账户管理中有设置FosTag，则修改tag
        if (!TextUtils.isEmpty(AccountManager.getInstance().getFosTag())) {
            return "cmd=setFosPushConfig&isEnable=1&pushServer=255&FosTag="
                    + AccountManager.getInstance().getFosTag();
        } else {
            // With no FosTag in the account there is no command; callers get null and must not
            // send it.
            return null;
        }
    }

    // 获取推送设置
    @SuppressLint("UseValueOf")
    public static CameraConfig fetchPushConfig(CameraInfo camera) {
        String cmd = "cmd=getPushConfig";
        if (!TextUtils.isEmpty(cmd)) {
            StrData strData = new StrData();
            Integer timeout = new Integer(-1);
            // The SDK writes the raw reply text into strData.str, which is parsed below.
            FosSdkJNI.CallCGIRaw(camera.getHandle(), cmd, strData, timeout, 1500);
            // A null or empty reply falls through to return null.
            if (strData.str != null && !TextUtils.isEmpty(strData.str)) {
                String rawResult = strData.str;
                Logger.debug("getPushConfig", rawResult);
                // Both result tags must be present; the text between them is the result code, and
                // only exactly "0" counts as success.
                int idxStart = rawResult.indexOf("<result>");
                int idxEnd = rawResult.indexOf("</result>");
                if (idxStart >= 0 && idxEnd >= 0) {
                    // 8 is the length of "<result>": for "<result>0</result>" idxStart is 0,
                    // idxEnd is 9, and substring(8, 9) gives "0".
                    String resultStr = rawResult.substring(idxStart + 8, idxEnd);
                    if (resultStr.equals("0")) {
                        // Both flags start false and become true only when their tag holds exactly
                        // "1"; a missing tag or any other value leaves them false.
                        CameraConfig config = new CameraConfig();

                        if (rawResult.contains("<isEnable>") && rawResult.contains("</isEnable>")) {
                            int start = rawResult.indexOf("<isEnable>");
                            int end = rawResult.indexOf("</isEnable>");
                            // 10 is the length of "<isEnable>", so the substring starts right
                            // after the opening tag.
                            if (rawResult.substring(start + 10, end).equals("1")) {
                                config.pushEnabled = true;
                            }
                        }

                        if (rawResult.contains("<richMediaEnable>")
                                && rawResult.contains("</richMediaEnable>")) {
                            // 17 is the length of "<richMediaEnable>", used below to skip the
                            // opening tag.
                            int start = rawResult.indexOf("<richMediaEnable>");
                            int end = rawResult.indexOf("</richMediaEnable>");
                            if (rawResult.substring(start + 17, end).equals("1")) {
                                config.richMediaEnabled = true;
                            }
                        }
                        // The parsed config is stored on the camera before it is returned, so
                        // later reads of the camera see the same object.
                        camera.setPushConfig(config);
                        return config;
                    }
                }
            }
        }

        // Null means the reply was empty, lacked result tags or reported a non-zero result; the
        // camera's stored config is left unchanged in that case.
        return null;
    }

    /**
     * 设置声音报警
     */
    public static String buildAudioAlarmConfigCmd(AudioAlarmConfig config) {
        // schedules must hold at least seven entries, indexes 0 to 6, or an
        // ArrayIndexOutOfBoundsException is thrown; every value is concatenated without encoding.
        String cmd = "cmd=setAudioAlarmConfig&isEnable=" + config.isEnable + "&linkage=" + config.linkage
                + "&snapInterval=" + config.snapInterval + "&sensitivity=" + config.sensitivity + "&triggerInterval="
                + config.triggerInterval + "&schedule0=" + config.schedules[0] + "&schedule1=" + config.schedules[1]
                + "&schedule2=" + config.schedules[2] + "&schedule3=" + config.schedules[3] + "&schedule4="
                + config.schedules[4] + "&schedule5=" + config.schedules[5] + "&schedule6=" + config.schedules[6];
        return cmd;
    }

    public static String buildSetRtmpCmd(CameraInfo camera, String streamId, String token) {
        // The portal value is the AppState cloud domain joined to CloudApi2.httpsPort with a
        // colon; streamId and token are inserted unencoded.
        String rtmpCmd = "cmd=setZendevoRtmp&isEnable=1&iProperty=5&isEnableAudio=1&isMainStream=1"
                + "&szStreamId=" + streamId + "&szPublishToken=1&szGuid=1" + "&szDevId="
                + camera.getDeviceId() + "&szAccessToken=" + token + "&szPortal=" + AppState.cloudPlatformDomainName + ":"
                + CloudApi2.httpsPort;
        return rtmpCmd;
    }
    
    public static String buildGetCloudConfigCmd(CameraInfo camera) {
        // Username and password are appended without encoding, as in the other cloud builders
        // below.
        String getCloudConfigCmd = "cmd=getCloudConfig&usr=" + camera.getUsername() + "&pwd="
                + camera.getPassword();
        return getCloudConfigCmd;
    }
    
    public static String buildSetCloudConfigCmd(CloudConfig config, CameraInfo camera) {
        String setCloudConfigCmd = "cmd=setCloudConfig&isEnable="+ config.isEnable + "&cloudServer=" + config.cloudServer + "&code=" + config.code
                + "&usr=" + camera.getUsername() + "&pwd=" + camera.getPassword();
        return setCloudConfigCmd;
    }

    public static String buildGetCloudTokenCmd(String gotToken, CameraInfo camera) {
        // The token goes into the code parameter; this builder and the quota and test builders
        // below differ only in the cmd name.
        String getCloudTokenCmd = "cmd=getCloudToken&isEnable=1&cloudServer=1&code=" + gotToken
                + "&usr=" + camera.getUsername() + "&pwd=" + camera.getPassword();
        return getCloudTokenCmd;
    }
    
    public static String buildGetCloudQuotaCmd(String gotToken, CameraInfo camera) {
        String getCloudTokenCmd = "cmd=getCloudQuota&isEnable=1&cloudServer=1&code=" + gotToken
                + "&usr=" + camera.getUsername() + "&pwd=" + camera.getPassword();
        return getCloudTokenCmd;
    }

    public static String buildTestCloudServerCmd(String gotToken, CameraInfo camera) {
        String getCloudTokenCmd = "cmd=testCloudServer&isEnable=1&cloudServer=1&code=" + gotToken
                + "&usr=" + camera.getUsername() + "&pwd=" + camera.getPassword();
        return getCloudTokenCmd;
    }

    /**
     * 将录像存放在云存储中
     */
    public static String buildSetRecordPathCmd(CameraInfo camera) {

        // Takes only the camera's credentials; the path value is fixed in the string.
        String cmd = "cmd=setRecordPath&usr=" + camera.getUsername() + "&pwd=" + camera.getPassword()
                + "&path=3";
        return cmd;
    }

    public static String buildGetSnapConfigCmd(CameraInfo camera) {
        String buildGetSnapConfigCmd = "cmd=getSnapConfig&" + "usr=" + camera.getUsername() + "&pwd="
                + camera.getPassword();
        return buildGetSnapConfigCmd;
    }

    /**
     * 将截图存放在云存储中
     */
    public static String buildSetSnapConfigCmd(CameraInfo camera, String snapQuality) {
        // snapQuality is inserted as given, together with a fixed saveLocation and the camera
        // credentials.
        String cmd = "cmd=setSnapConfig&" + "snapQuality=" + snapQuality + "&saveLocation=3&" + "usr="
                + camera.getUsername() + "&pwd=" + camera.getPassword() ;
        return cmd;
    }

    // SMTP配置相关
    public static String buildGetSmtpConfigCmd(CameraInfo camera) {
        return "cmd=getSMTPConfig&usr=" + camera.getUsername() + "&pwd=" + camera.getPassword();
    }
    
    /**
     * urlEncode chooses the encoded fields: true encodes server, user, password and sender and
     * leaves reciever raw; false encodes only reciever and leaves the rest raw.
     */
    public static String buildSetSmtpConfigCmd(SMTPConfig config, boolean urlEncode){
        String setSmtpCmd = null;
        
        if(urlEncode){
            String smtpServer = config.server;
            // UTF-8 is a charset every Java platform must support, so the catch is not expected to
            // run; if it did, the variable still holds the raw value set before the try. Each
            // field below follows the same pattern.
            try {
                smtpServer = URLEncoder.encode(config.server, "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            String user = config.user;
            try {
                user = URLEncoder.encode(config.user, "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            String password = config.password;
            try {
                password = URLEncoder.encode(config.password, "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            String sender = config.sender;
            try {
                sender = URLEncoder.encode(config.sender, "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            // isEnable, port, isNeedAuth and tls are appended unencoded in both branches.
            setSmtpCmd = "cmd=setSMTPConfig&isEnable=" + config.isEnable + "&server=" + smtpServer + "&port=" + config.port 
                    +"&isNeedAuth=" +config.isNeedAuth + "&tls=" + config.tls  + "&user=" + user + "&password=" + password 
                    + "&sender=" + sender + "&reciever=" + config.reciever;
        }else{
            String receiver = config.reciever;
            try {
                receiver = URLEncoder.encode(config.reciever, "utf-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            setSmtpCmd = "cmd=setSMTPConfig&isEnable=" + config.isEnable + "&server=" + config.server + "&port=" + config.port 
                    +"&isNeedAuth=" +config.isNeedAuth + "&tls=" + config.tls + "&user=" + config.user + "&password=" + config.password 
                    + "&sender=" + config.sender + "&reciever=" + receiver;
        }
        
        
        return setSmtpCmd;
    }
    public static String buildSmtpConfigCmd(SMTPConfig config) {
        // Same parameter layout as buildSetSmtpConfigCmd, but no field is encoded.
        String buildString = "cmd=setSMTPConfig&isEnable=" + config.isEnable + "&server=" + config.server + "&port=" + config.port 
                +"&isNeedAuth=" +config.isNeedAuth + "&tls=" + config.tls + "&user=" + config.user + "&password=" + config.password 
                + "&sender=" + config.sender + "&reciever=" + config.reciever;                      
        return buildString;
    }
    
    /**
     * Unlike the set builders, this also encodes the camera's username and password, and it names
     * the server parameter smtpServer instead of server.
     */
    public static String buildSmtpTestCmd(SMTPConfig config, CameraInfo camera){
        String smtpServer = config.server;
        try {
            smtpServer = URLEncoder.encode(config.server, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        
        String user = config.user;
        try {
            user = URLEncoder.encode(config.user, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        String password = config.password;
        try {
            password = URLEncoder.encode(config.password, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        String usrString = camera.getUsername();
        try {
            usrString = URLEncoder.encode(usrString, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        String pwdString = camera.getPassword();
        try {
            pwdString = URLEncoder.encode(pwdString, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        
        // The sender parameter is filled from the encoded user, not from config.sender, and no
        // reciever is sent.
        String buildStr = "cmd=smtpTest&smtpServer=" + smtpServer + "&port=" + config.port +"&isNeedAuth=" +config.isNeedAuth + "&tls=" 
                + config.tls + "&user=" + user + "&password=" + password + "&sender=" + user + "&usr=" + usrString + "&pwd=" + pwdString;            
            
        return buildStr;
    }
    
    public static String buildGetManufacturerKeyCmd(CameraInfo camera) {
        String getManufacturerKeyCmd = "cmd=getManufacturerKey&usr=" + camera.getUsername() + "&pwd=" + camera.getPassword();
        return getManufacturerKeyCmd;
    }
    /**
     * This and the three ONVIF builders below take no arguments and return fixed commands without
     * credentials.
     */
    public static String buildGetAudioAlarmConfigCmd() {
        return "cmd=getAudioAlarmConfig";
    }

    public static String buildGetOnvifAgentStatCmd() {
        return "cmd=GetOnvifAgentStat";
    }

    public static String buildEnableOnvifAgentCmd() {
        return "cmd=EnableOnvifAgent";
    }

    public static String buildDisableOnvifAgentCmd() {
        return "cmd=DisableOnvifAgent";
    }
    
    
}
