/*
 * Sends CGI commands to a camera through the native SDK and turns the XML replies into flat
 * JSONObjects. callCgi builds a "cmd=...&key=value" query with generateCgiOrder, hands it to
 * FosSdkJNI.CallCGIRawAndEncode with the camera handle and parses the raw reply with
 * analyseResult. toJson applies the same flattening to any XML whose wrapper element is root. Each
 * element's text becomes a string value keyed by its tag name, so nesting and attributes are lost.
 */
package com.zendevo.cloudipc.util2;

import android.text.TextUtils;
import android.util.Xml;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.StrData;
import com.zendevo.cloudipc.util.Logger;

import java.io.StringReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 摄像机CGI命令工具类
 */
public class CGIUtils {
    /**
     * 拼cgi命令
     * 
     * @param cmd
     *            cgi命令
     * @param cgiParams
     *            cgi参数
     * @param urlEncode
     *            是否对参数值进行URL编码
     * @return
     */
    private static String generateCgiOrder(String cmd, HashMap<String, String> cgiParams, boolean urlEncode) {
        // Builds "cmd=" plus the command followed by each parameter. For example, cmd
        // "getDevState" with params {a=1} becomes "cmd=getDevState&a=1". Parameter order follows
        // HashMap iteration, not insertion order.
        StringBuffer cgiOrder = new StringBuffer("cmd=" + cmd);
        if (cgiParams != null) {
            Set<java.util.Map.Entry<String, String>> entrys = cgiParams.entrySet();
            Iterator<Entry<String, String>> iterator = entrys.iterator();
            try {
                if (urlEncode) {
                    while (iterator.hasNext()) {
                        Entry<String, String> entry = iterator.next();
                        String key = entry.getKey();
                        // URLEncoder turns spaces into '+', which is rewritten as %20, so "a b"
                        // becomes "a%20b".
                        String value = URLEncoder.encode(entry.getValue(), "utf-8").replaceAll("\\+", "%20");
                        cgiOrder.append("&").append(key).append("=").append(value);
                    }
                } else {
                    while (iterator.hasNext()) {
                        Entry<String, String> entry = iterator.next();
                        String key = entry.getKey();
                        String value = entry.getValue();
                        cgiOrder.append("&").append(key).append("=").append(value);
                    }
                }
            } catch (Exception e) {
                // Any failure empties the whole buffer, cmd prefix included, so the caller gets ""
                // rather than a partial query.
                cgiOrder.setLength(0);
                Logger.error("CGIUtils", "generateCGIOrder exception,cmd:" + cmd);
                e.printStackTrace();
            }
        }
        return cgiOrder.toString();
    }

    /**
     * cgi调用
     * 
     * @param handle
     * @param cgiCommand
     * @param GETMAP
     *            参数
     * @return 解析结果,失败时为null
     */
    public static JSONObject callCgi(int handle, String cgiCommand, HashMap<String, String> GETMAP) {

        JSONObject jsonObj = null;
        // Values are sent unencoded, so a value containing & or = changes how the query splits.
        String sendUrl = generateCgiOrder(cgiCommand, GETMAP, false);
        Logger.debug("CGIUtils", "CGI Call send url-->" + sendUrl);
        // An empty order means generation failed, so no SDK call is made and null is returned.
        if (!TextUtils.isEmpty(sendUrl)) {
            StrData strData = new StrData();
            // The raw reply text lands in strData, and 1500 is the timeout argument handed to the
            // SDK.
            int retCode = FosSdkJNI.CallCGIRawAndEncode(handle, sendUrl, strData, new Integer(-1),1500);
            // A non-zero code or an empty reply leaves jsonObj null, which differs from a parsed
            // but empty object.
            if (0 == retCode) {
                Logger.debug("CGIUtils", "raw.str-->" + strData.str);
                if (!TextUtils.isEmpty(strData.str)) {
                    jsonObj = analyseResult(strData.str);
                }
            }
        }
        return jsonObj;
    }

    /**
     * 解析CGI命令返回结果
     */
    private static JSONObject analyseResult(String result) {
        JSONObject jsonObj = new JSONObject();

        try {
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(new StringReader(result));

            int eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.END_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // Every start tag except the CGI_Result wrapper becomes a key, and nextText
                    // reads its text and moves to its end tag. For example,
                    // "<CGI_Result><result>0</result></CGI_Result>" gives {"result":"0"}, and a
                    // repeated tag overwrites the earlier value. '+' becomes a space before
                    // decoding, so "a+b%2Bc" yields "a b+c".
                    if (xmlParser.getName() != null && !xmlParser.getName().equals("CGI_Result"))
                        jsonObj.put(xmlParser.getName(), URLDecoder.decode(xmlParser.nextText().replace('+', ' '), "utf-8"));
                    break;
                case XmlPullParser.END_TAG:
                    break;
                case XmlPullParser.TEXT:
                    break;
                }
                eventType = xmlParser.next();
            }
        } catch (Exception e) {
            // On a parse error, including an element that holds child elements (where nextText
            // throws), the keys read so far are still returned rather than null.
            Logger.error("CGIUtils", "analyseResult exception,response:" + result);
            e.printStackTrace();
        }
        Logger.debug("CGIUtils", "analyseResult.jsonObj-->" + jsonObj);
        return jsonObj;
    }

    /**
     * Works like analyseResult but skips a root wrapper. It never returns null: unparsable input
     * gives an empty or partial object.
     */
    public static JSONObject toJson(String result) {
        JSONObject jsonObj = new JSONObject();

        try {
            XmlPullParser xmlParser = Xml.newPullParser();
            xmlParser.setInput(new StringReader(result));

            int eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.END_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if (xmlParser.getName() != null && !xmlParser.getName().equals("root"))
                        jsonObj.put(xmlParser.getName(), URLDecoder.decode(xmlParser.nextText().replace('+', ' '), "utf-8"));
                    break;
                case XmlPullParser.END_TAG:
                    break;
                case XmlPullParser.TEXT:
                    break;
                }
                eventType = xmlParser.next();
            }
        } catch (Exception e) {
            Logger.error("CGIUtils", "toJSON exception,result:" + result);
            e.printStackTrace();
        }
        Logger.debug("CGIUtils", "toJSON.jsonObj-->" + jsonObj);
        return jsonObj;
    }

}
