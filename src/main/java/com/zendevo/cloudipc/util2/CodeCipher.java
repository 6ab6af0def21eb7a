/*
 * Wraps the native DES routines in FosCryptJNI. Each method passes the string and its length to
 * the native call. It returns StrDesData's text when the call returns a positive value, and an
 * empty string on any other result or exception.
 */
package com.zendevo.cloudipc.util2;

import com.daltavia.crypt.FosCryptJNI;
import com.daltavia.crypt.StrDesData;
import com.zendevo.cloudipc.util.Logger;

/**
 * 编码解码工具类
 */
public class CodeCipher {

    private static String TAG = "CodeCipher";

    public static String encrypt(String value) {

        try {

            StrDesData data = new StrDesData();

            int length = 0;
            // A null value is passed on with length 0 instead of failing here.
            if (value != null) {
                length = value.length();
            }

            int result = FosCryptJNI.FosDesEnCrypt(value, data, length);

            if (result > 0) {
                return data.str;
            }

        } catch (Exception e) {
            Logger.error(TAG, "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\u0723\ufffd" + e.getMessage());
        }

        return "";
    }

    public static String decrypt(String value) {

        try {

            StrDesData data = new StrDesData();

            // A null value throws here, is caught below and yields "".
            int result = FosCryptJNI.FosDesDeCrypt(value, data, value.length());

            if (result > 0) {
                return data.str;
            }

        } catch (Exception e) {
            Logger.error(TAG, "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\u0723\ufffd" + e.getMessage());
        }

        return "";
    }

}
