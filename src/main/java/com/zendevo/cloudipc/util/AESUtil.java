/*
 * Encrypts and decrypts short texts with AES in ECB mode with PKCS5 padding under one built-in
 * key, carrying the cipher text as Base64 without line breaks.
 */
package com.zendevo.cloudipc.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (fixed key, Base64 text) for the camera password that the cloud keeps: HttpRequester
 * encrypts it when it sends a camera, and the device list gives it back encrypted.
 */
public class AESUtil {

    /**
     * Sixteen bytes, so AES-128.
     */
    private static final SecretKeySpec KEY = new SecretKeySpec(
            new byte[] { 0x2b, 0x43, 0x50, 0x23, 0x0A, 0x25, 0x30, 0x70, 0x35, 0x11, 0x05, 0x28, 0x67, 0x54, 0x3c, 0x0A },
            "AES");

    public static String encrypt(String text) {
        // Null or empty input gives "" without touching the cipher.
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KEY);
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure is logged and turned into "", so callers cannot tell a failure from
            // empty input.
            Logger.error("AESUtil", "encrypt: " + e.getMessage());
            return "";
        }
    }

    /** Returns "" for an empty or undecodable text. */
    public static String decrypt(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEY);
            // Base64 is decoded first, then decrypted and read back as UTF-8, reversing encrypt
            // step by step.
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            Logger.error("AESUtil", "decrypt: " + e.getMessage());
            return "";
        }
    }
}
