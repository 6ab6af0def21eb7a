/*
 * Both timeouts are 15 s. doGet only configures an unopened connection; the request goes out when
 * readResponse asks for the status code. readResponse then copies the body in 4 KB chunks, decodes
 * it as UTF-8 whatever charset the server names, and always disconnects, so a connection serves
 * one call.
 */
package com.zendevo.cloudipc.util2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP for the cloud calls: a request is opened here (GET) or by HttpRequester (POST) and read
 * with readResponse.
 */
public class HttpUtils {

    public static final int TIMEOUT = 15000;

    public static HttpURLConnection doGet(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    /**
     * Returns the body of the response as text; any answer but 200 throws.
     */
    public static String readResponse(HttpURLConnection conn) throws IOException {
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " " + conn.getURL());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on the non-200 throw alike.
            conn.disconnect();
        }
    }
}
