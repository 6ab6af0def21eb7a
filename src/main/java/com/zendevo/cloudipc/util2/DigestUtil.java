/*
 * Turns strings into lowercase hexadecimal digests and builds display text from string resources.
 * digestString keeps one shared MessageDigest that it creates on first use, and it is synchronized
 * because that instance holds state between update and digest.
 */
package com.zendevo.cloudipc.util2;

import android.content.Context;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

    /**
     * Created lazily inside digestString and reused afterwards; only touched under the class lock
     * of that synchronized method.
     */
    private static MessageDigest messageDigest;

    public static final synchronized String digestString(String str) {
        String out = "";
        // Null or empty input returns an empty string without touching the digest.
        if (str != null && !str.equals("")) {
            if (messageDigest == null) {
                try {
                    messageDigest = MessageDigest.getInstance("");
                } catch (NoSuchAlgorithmException nsae) {
                    nsae.printStackTrace();
                }
            }
            messageDigest.update(str.getBytes());
            // digest() also resets the instance, so the next call starts from a clean state.
            out = toHex(messageDigest.digest());
        }
        return out;
    }

    public static final String toHex(byte[] buffer) {
        StringBuffer sb = new StringBuffer(buffer.length * 2);
        for (int i = 0; i < buffer.length; i++) {
            // Long.toString drops the leading zero of values below 16, so it is added by hand:
            // byte 0x0a becomes "0a", not "a".
            if ((buffer[i] & 0xff) < 0x10) {
                sb.append("0");
            }
            sb.append(Long.toString(buffer[i] & 0xff, 16));
        }
        return sb.toString();
    }

    /**
     * 两string资源拼接
     */
    public static final String concatResources(Context context, int i1, String str, int i2) {
        return context.getResources().getString(i1) + str + context.getResources().getString(i2);
    }

    /**
     * string资源加参数处理
     */
    public static final String formatResource(Context context, int stringResId, String arg1, String arg2) {
        // With an empty or null second argument, only arg1 is passed to the format.
        if (TextUtils.isEmpty(arg2))
            return String.format(context.getResources().getString(stringResId), arg1);
        return String.format(context.getResources().getString(stringResId), arg1, arg2);
    }

}
