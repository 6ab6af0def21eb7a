/*
 * Holds one public key in a static field: loadRSAPublicKey sets it from a PEM file, encryptRSA
 * uses it and unloadRSAPublicKey clears it. All three are synchronized on the class, so a load
 * cannot change the key in the middle of an encryption. A load must come first; until one
 * succeeds, encryptRSA returns null.
 */
package com.zendevo.myrsa;

import android.util.Base64;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with a public key read from a PEM file ("-----BEGIN PUBLIC KEY-----"), used to
 * hide the Wi-Fi secret sent to a camera.
 */
public class MyRSA {

    private static PublicKey publicKey;

    /**
     * Loads the key of the PEM file. Returns 0, or -1 when the file holds no RSA public key (the
     * key loaded before is then dropped).
     */
    public static synchronized int loadRSAPublicKey(String pemPath) {
        publicKey = null;
        try {
            String pem = new String(Files.readAllBytes(new File(pemPath).toPath()), "US-ASCII");
            int begin = pem.indexOf("-----BEGIN PUBLIC KEY-----");
            int end = pem.indexOf("-----END PUBLIC KEY-----");
            // Both markers must be present, with END after BEGIN; only the text between them is
            // decoded, as the DER SubjectPublicKeyInfo that X509EncodedKeySpec takes.
            if (begin < 0 || end < begin) {
                return -1;
            }
            byte[] der = Base64.decode(pem.substring(begin + "-----BEGIN PUBLIC KEY-----".length(), end), Base64.DEFAULT);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** The UTF-8 bytes of the text, RSA-encrypted (PKCS#1 padding); null with no key loaded or a text too long for the key. */
    public static synchronized byte[] encryptRSA(String text) {
        if (publicKey == null || text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // PKCS#1 padding takes 11 bytes, so a 2048-bit key encrypts at most 245 bytes of UTF-8
            // and always returns 256 bytes.
            return cipher.doFinal(text.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized void unloadRSAPublicKey() {
        publicKey = null;
    }
}
