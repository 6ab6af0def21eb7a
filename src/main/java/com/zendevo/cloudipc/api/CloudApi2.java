/*
 * Holds the cloud service's base address and ports as mutable statics, and builds the store page
 * addresses from cloudHost plus a query encoded by HttpRequester.query. The static block runs
 * after the three field initialisers above it and before privacyNoticeUrl. An override therefore
 * reaches every address built from cloudHost, including the privacy notice.
 */
package com.zendevo.cloudipc.api;

/**
 * Address of the cloud service, and the web pages of it that the app shows. The system property
 * "cloud.host" (host:port) points it at another server, which is then spoken to in plain http.
 */
public class CloudApi2 {

    public static String cloudHost = "https://cloud.acmecam.example";
    public static int httpsPort = 443;
    public static int httpPort = 80;

    static {
        String host = System.getProperty("cloud.host");
        if (host != null && host.length() > 0) {
            cloudHost = "http://" + host;
            // The port is the text after the last ':', so a value ending in :8080 sets both ports
            // to 8080. A value with no numeric port there makes parseInt throw while the class is
            // being initialised.
            httpsPort = httpPort = Integer.parseInt(host.substring(host.lastIndexOf(':') + 1));
        }
    }

    /** Set from the server info (url); the push connection itself goes to cloudHost. */
    public static String pushHost = "";

    public static String privacyNoticeUrl = cloudHost + "/privacy";
    /**
     * Captures privacyNoticeUrl once, at class load; a later assignment to privacyNoticeUrl leaves
     * this constant unchanged.
     */
    public static final String PRIVACY_NOTICE_URL = privacyNoticeUrl;

    /** Purchase page of the cloud recording plans of a camera. */
    public static String getPurchaseUrl(String uid, String streamId, String accessToken, Object productType) {
        return cloudHost + "/store/purchase?" + HttpRequester.query("uid", uid, "streamId", streamId,
                "accessToken", accessToken, "productType", String.valueOf(productType));
    }

    public static String getSystemMessageUrl(String uid, String streamId) {
        return cloudHost + "/store/messages?" + HttpRequester.query("uid", uid, "streamId", streamId);
    }

    /** Order page of a camera, where a payment left unfinished can be taken up again. */
    public static String getPaypalCancelUrl(String uid, String streamId) {
        return cloudHost + "/store/cancel?" + HttpRequester.query("uid", uid, "streamId", streamId);
    }
}
