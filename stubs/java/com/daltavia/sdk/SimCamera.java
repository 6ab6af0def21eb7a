// Stand-in for the camera SDK (a device): one simulated camera, its settings (from the settings file) and its state.
package com.daltavia.sdk;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

class SimCamera {

    /** Page of the cloud storage where the user authorises the camera (only shown, never fetched). */
    static final String CLOUD_AUTH_ADDR = "https://cloud-storage.invalid/authorize";
    /** CGI results: 0 done, 1 refused (bad argument, missing feature or state), 2 unknown command. */
    static final int CGI_OK = 0, CGI_FAIL = 1, CGI_UNKNOWN = 2;
    /** Recordings a CGI record list answers at most per page. */
    static final int RECORDS_PER_PAGE = 10;
    static final long SD_TOTAL_KB = 15558144, RECORDING_KB = 30720;

    static class Recording {
        String path;
        int type; // 0 schedule, 1 alarm
        long start; // seconds
        int frames = 300;
        int frameMs = 100;
    }

    final String uid, ip, mac, name, modelName, firmware, hardware, manufacturerKey;
    final int port, mediaPort, model, privilege, width, height;
    final Set<String> caps = new HashSet<String>();
    String user, password, ssid;

    final MotionDetectConfig motion = new MotionDetectConfig();
    final MotionDetectConfig1 motion1 = new MotionDetectConfig1();
    final IOAlarmConfig ioAlarm = new IOAlarmConfig();
    final TempAlarmConfig tempAlarm = new TempAlarmConfig();
    final HumidityAlarmConfig humidityAlarm = new HumidityAlarmConfig();
    final ScheduleInfraledConfig irSchedule = new ScheduleInfraledConfig();
    final OSDSetting osd = new OSDSetting();
    final WifiSetting wifi = new WifiSetting();
    final DevSystemTime time = new DevSystemTime();
    long clockOffset; // camera wall clock (read as UTC) minus the real clock, in ms
    final VideoStreamParam[] streams = new VideoStreamParam[4];
    int mainStreamType, irMode, irLedOn, mirror, flip, volume = 50, nightLight, led, hdr;
    String cruising;
    final MusicPlayStateInfo music = new MusicPlayStateInfo();
    final List<String> presets = new ArrayList<String>();
    final List<String> cruises = new ArrayList<String>();
    final Map<String, Map<String, String>> cgi = new HashMap<String, Map<String, String>>();
    final List<Recording> recordings = new ArrayList<Recording>();

    /** Reads the cameras listed in the settings file named by the system property fos.cameras. */
    static List<SimCamera> load() {
        String path = System.getProperty("fos.cameras", "stubs/cameras.properties");
        Properties p = new Properties();
        List<SimCamera> list = new ArrayList<SimCamera>();
        try (Reader r = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
            p.load(r);
        } catch (IOException e) {
            System.err.println("camera SDK stand-in: no camera settings at " + path + ": " + e);
            return list;
        }
        for (String id : p.getProperty("cameras", "").split(",")) {
            if (!id.trim().isEmpty()) {
                list.add(new SimCamera(p, id.trim() + "."));
            }
        }
        return list;
    }

    SimCamera(Properties p, String k) {
        uid = p.getProperty(k + "uid", "");
        ip = p.getProperty(k + "ip", "");
        port = Integer.parseInt(p.getProperty(k + "port", "88"));
        mediaPort = Integer.parseInt(p.getProperty(k + "mediaPort", "" + port));
        user = p.getProperty(k + "user", "admin");
        password = p.getProperty(k + "password", "");
        privilege = Integer.parseInt(p.getProperty(k + "privilege", "2"));
        mac = p.getProperty(k + "mac", "");
        name = p.getProperty(k + "name", "");
        modelName = p.getProperty(k + "modelName", "");
        model = Integer.parseInt(p.getProperty(k + "model", "0"));
        firmware = p.getProperty(k + "firmware", "");
        hardware = p.getProperty(k + "hardware", "");
        manufacturerKey = p.getProperty(k + "manufacturerKey", "");
        ssid = p.getProperty(k + "ssid", "");
        String[] size = p.getProperty(k + "video", "640x360").split("x");
        width = Integer.parseInt(size[0]);
        height = Integer.parseInt(size[1]);
        caps.addAll(Arrays.asList(p.getProperty(k + "caps", "").replace(" ", "").split(",")));

        motion.sensitivity = 1;
        Arrays.fill(motion1.sensitivity, 1);
        motion1.valid[0] = 1;
        tempAlarm.lowerLimit = 10;
        tempAlarm.topLimit = 30;
        humidityAlarm.lowerLimit = 30;
        humidityAlarm.topLimit = 70;
        osd.isEnableTimeStamp = 1;
        osd.isEnableDevName = 1;
        time.timeFormat = 1;
        time.ntpServer = "time.nist.gov";
        int[][] stream = { { 0, 2097152, 25 }, { 3, 524288, 15 }, { 3, 262144, 10 }, { 3, 131072, 5 } };
        for (int i = 0; i < 4; i++) {
            streams[i] = new VideoStreamParam();
            streams[i].streamType = i;
            streams[i].resolution = stream[i][0];
            streams[i].bitRate = stream[i][1];
            streams[i].frameRate = stream[i][2];
            streams[i].GOP = stream[i][2] * 2;
        }
        music.listName = "default";
        music.mode = 3;
        music.musicTotal = has("music") ? 4 : 0;
        if (has("pt")) {
            presets.addAll(Arrays.asList("TopMost", "BottomMost", "LeftMost", "RightMost"));
            cruises.addAll(Arrays.asList("Vertical", "Horizontal"));
        }
        group("push", "isEnable", "0", "pushServer", "0", "FosTag", "", "richMediaEnable", "0");
        group("pushServer", "server", "", "port", "0");
        group("audioAlarm", "isEnable", "0", "linkage", "0", "snapInterval", "0", "sensitivity", "1",
                "triggerInterval", "0", "schedule0", "0", "schedule1", "0", "schedule2", "0", "schedule3", "0",
                "schedule4", "0", "schedule5", "0", "schedule6", "0");
        group("cloud", "isEnable", "0", "statusMsg", "", "cloudServer", "1", "authAddr", CLOUD_AUTH_ADDR,
                "code", "", "accessToken", "", "quota", "0", "used", "0");
        group("snap", "snapPicQuality", "2", "saveLocation", "0");
        group("recordPath", "path", "0");
        group("smtp", "isEnable", "0", "server", "", "port", "25", "isNeedAuth", "0", "tls", "0", "user", "",
                "password", "", "sender", "", "reciever", "");
        group("onvif", "OnvifAgentStat", "enable");
        group("rtmp", "isEnable", "0");
        if (has("sd")) {
            // two recordings a day (10:00 schedule, 14:30 alarm) over the last three days
            Calendar day = Calendar.getInstance();
            day.set(Calendar.HOUR_OF_DAY, 0);
            day.set(Calendar.MINUTE, 0);
            day.set(Calendar.SECOND, 0);
            for (int d = 0; d < 3; d++, day.add(Calendar.DAY_OF_MONTH, -1)) {
                for (int type = 0; type < 2; type++) {
                    Recording r = new Recording();
                    r.type = type;
                    r.start = day.getTimeInMillis() / 1000 + (type == 0 ? 10 * 3600 : 14 * 3600 + 1800);
                    Calendar at = Calendar.getInstance();
                    at.setTimeInMillis(r.start * 1000);
                    r.path = String.format("/sd/record/%s_%tY%<tm%<td_%<tH%<tM%<tS.mp4", type == 0 ? "schedule" : "alarm", at);
                    recordings.add(r);
                }
            }
        }
    }

    boolean has(String cap) {
        return caps.contains(cap);
    }

    private void group(String name, String... keysAndValues) {
        Map<String, String> g = new LinkedHashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            g.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        cgi.put(name, g);
    }

    /** Stores the parameters the group knows. */
    private void set(String group, Map<String, String> q) {
        Map<String, String> g = cgi.get(group);
        for (String key : g.keySet()) {
            if (q.containsKey(key)) {
                g.put(key, q.get(key));
            }
        }
    }

    /** Answers one CGI command (its parameters already decoded) with the reply XML. */
    String cgi(String cmd, Map<String, String> q, FosSdkJNI.Session s) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        int result = CGI_OK;
        try {
            switch (cmd) {
            case "getPushConfig":
                out = cgi.get("push");
                break;
            case "setFosPushServer":
                Integer.parseInt(q.get("port"));
                set("pushServer", q);
                break;
            case "setFosPushConfig":
                set("push", q);
                Map<String, String> push = cgi.get("push");
                push.put("richMediaEnable", "1".equals(push.get("isEnable")) && !push.get("FosTag").isEmpty() ? "1" : "0");
                break;
            case "getAudioAlarmConfig":
                result = has("sound") ? CGI_OK : CGI_FAIL;
                out = cgi.get("audioAlarm");
                break;
            case "setAudioAlarmConfig":
                result = has("sound") ? CGI_OK : CGI_FAIL;
                if (result == CGI_OK) {
                    set("audioAlarm", q);
                }
                break;
            case "setZendevoRtmp":
                cgi.get("rtmp").putAll(q);
                break;
            case "getZendevoRtmp":
                out = cgi.get("rtmp");
                break;
            case "getCloudConfig":
                out = cgi.get("cloud");
                break;
            case "setCloudConfig":
                set("cloud", q);
                break;
            case "getCloudToken":
                // the camera trades the authorisation code for an access token of the cloud storage
                result = q.get("code").isEmpty() ? CGI_FAIL : CGI_OK;
                if (result == CGI_OK) {
                    cgi.get("cloud").put("code", q.get("code"));
                    cgi.get("cloud").put("accessToken", Integer.toHexString(q.get("code").hashCode()));
                }
                break;
            case "getCloudQuota":
                result = cgi.get("cloud").get("accessToken").isEmpty() ? CGI_FAIL : CGI_OK;
                if (result == CGI_OK) {
                    cgi.get("cloud").put("quota", "2048");
                    cgi.get("cloud").put("statusMsg", "authorised");
                }
                break;
            case "testCloudServer":
                result = cgi.get("cloud").get("accessToken").isEmpty() ? CGI_FAIL : CGI_OK;
                break;
            case "getSnapConfig":
                out = cgi.get("snap");
                break;
            case "setSnapConfig":
                Integer.parseInt(q.get("snapQuality"));
                cgi.get("snap").put("snapPicQuality", q.get("snapQuality"));
                set("snap", q);
                break;
            case "setRecordPath":
                // path 0 is the SD card; the others (2 FTP, 3 cloud) need no card
                int path = Integer.parseInt(q.get("path"));
                out.put("setResult", path == 0 && !has("sd") ? "1" : "0");
                if (path != 0 || has("sd")) {
                    set("recordPath", q);
                }
                break;
            case "getSMTPConfig":
                out = cgi.get("smtp");
                break;
            case "setSMTPConfig":
                Integer.parseInt(q.get("port"));
                set("smtp", q);
                break;
            case "smtpTest":
                int smtpPort = Integer.parseInt(q.get("port"));
                boolean ready = !q.get("smtpServer").isEmpty() && smtpPort > 0 && smtpPort < 65536
                        && (!"1".equals(q.get("isNeedAuth")) || !q.get("user").isEmpty());
                out.put("testResult", ready ? "0" : "1");
                break;
            case "getManufacturerKey":
                out.put("manufacturerKey", manufacturerKey);
                break;
            case "GetOnvifAgentStat":
                out = cgi.get("onvif");
                break;
            case "EnableOnvifAgent":
            case "DisableOnvifAgent":
                cgi.get("onvif").put("OnvifAgentStat", cmd.startsWith("Enable") ? "enable" : "disable");
                break;
            case "setHumidityAlarmConfig":
                result = has("humidity") ? CGI_OK : CGI_FAIL;
                if (result == CGI_OK) {
                    setFields(humidityAlarm, q);
                }
                break;
            case "SetOnlineUpgrade":
                result = q.get("url").isEmpty() ? CGI_FAIL : CGI_OK;
                if (result == CGI_OK) {
                    FosSdkJNI.upgrade(this);
                }
                break;
            case "getRecordList2":
                result = has("sd") ? CGI_OK : CGI_FAIL;
                long from = Long.parseLong(q.get("startTime")), to = Long.parseLong(q.get("endTime"));
                int type = Integer.parseInt(q.get("recordType")), startNo = Integer.parseInt(q.get("startNo"));
                List<String> found = new ArrayList<String>();
                for (Recording r : recordings) {
                    if (r.start >= from && r.start <= to && (type == 2 || type == r.type)) {
                        found.add(r.path);
                    }
                }
                int count = Math.max(0, Math.min(RECORDS_PER_PAGE, found.size() - startNo));
                out.put("totalCnt", "" + found.size());
                out.put("curCnt", "" + count);
                for (int i = 0; i < count; i++) {
                    out.put("record" + i, found.get(startNo + i));
                }
                break;
            default:
                result = CGI_UNKNOWN;
            }
        } catch (RuntimeException e) {
            // a missing or malformed parameter
            result = CGI_FAIL;
        }
        StringBuilder xml = new StringBuilder("<CGI_Result><result>").append(result).append("</result>");
        if (result == CGI_OK) {
            for (Map.Entry<String, String> tag : out.entrySet()) {
                xml.append('<').append(tag.getKey()).append('>').append(encode(tag.getValue()))
                        .append("</").append(tag.getKey()).append('>');
            }
        }
        return xml.append("</CGI_Result>").toString();
    }

    /** Fills the camera's clock into t. */
    void readClock(DevSystemTime t) {
        copy(time, t);
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(System.currentTimeMillis() + clockOffset);
        t.year = c.get(Calendar.YEAR);
        t.mon = c.get(Calendar.MONTH) + 1;
        t.day = c.get(Calendar.DAY_OF_MONTH);
        t.hour = c.get(Calendar.HOUR_OF_DAY);
        t.minute = c.get(Calendar.MINUTE);
        t.sec = c.get(Calendar.SECOND);
    }

    void setClock(DevSystemTime t) {
        copy(t, time);
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(t.year, t.mon - 1, t.day, t.hour, t.minute, t.sec);
        clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
    }

    ProductAllInfo productInfo() {
        ProductAllInfo p = new ProductAllInfo();
        p.modelName = modelName;
        p.productName = modelName;
        p.model = model;
        p.sdFlag = flag("sd");
        p.wifiType = flag("wifi");
        p.ptFlag = flag("pt");
        p.zoomFlag = flag("zoom");
        p.audioFlag = flag("audio");
        p.talkFlag = flag("talk");
        p.ioAlarmFlag = flag("io");
        p.isEnablePIRDetect = flag("pir");
        p.isEnableAudioDetect = flag("sound");
        p.isEnableTemperatureDetect = flag("temperature");
        p.isEnableHumidityDetect = flag("humidity");
        p.isEnableNightLight = flag("nightlight");
        p.isEnableLedOnOff = flag("led");
        p.reserve[0] = (has("push") ? 4 : 0) | flag("dropbox");
        p.reserve[2] = flag("music");
        p.reserve[3] = flag("nightlight") << 4 | flag("led") << 5;
        p.reserveFlag[1] = flag("focus");
        return p;
    }

    int flag(String cap) {
        return has(cap) ? 1 : 0;
    }

    Recording recording(String path) {
        for (Recording r : recordings) {
            if (r.path.equals(path)) {
                return r;
            }
        }
        return null;
    }

    /** Copies the public fields of one data object into another of the same class (arrays copied). */
    static void copy(Object from, Object to) {
        try {
            for (Field f : from.getClass().getFields()) {
                Object v = f.get(from);
                if (v instanceof int[]) {
                    v = ((int[]) v).clone();
                } else if (v instanceof long[]) {
                    v = ((long[]) v).clone();
                } else if (v instanceof String[]) {
                    v = ((String[]) v).clone();
                }
                f.set(to, v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets the int fields, and the entries name0, name1, ... of the long[] fields, given as parameters. */
    static void setFields(Object to, Map<String, String> q) {
        try {
            for (Field f : to.getClass().getFields()) {
                if (f.getType() == int.class && q.containsKey(f.getName())) {
                    f.setInt(to, Integer.parseInt(q.get(f.getName())));
                } else if (f.getType() == long[].class) {
                    long[] a = (long[]) f.get(to);
                    for (int i = 0; i < a.length; i++) {
                        if (q.containsKey(f.getName() + i)) {
                            a[i] = Long.parseLong(q.get(f.getName() + i));
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }

    /** URL-decodes s in the given charset; text that is no valid encoding is taken as it stands. */
    static String decode(String s, String charset) {
        try {
            return URLDecoder.decode(s, charset);
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }
}
