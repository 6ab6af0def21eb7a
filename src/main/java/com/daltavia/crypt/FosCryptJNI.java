/*
 * Gives Java code native DES and AES encryption and decryption. The static block loads the native
 * libraries when the class is first used. GlobalApp.onCreate calls FosCryptInit with the
 * application context at startup. Results come back through the int return values and the
 * StrDesData or byte array arguments.
 */
package com.daltavia.crypt;

import android.content.Context;

public class FosCryptJNI {
	
	static {
		// The libraries load in this order: crypto, then ssl, then FosCryptJni last. If one load
		// fails, the libraries after it are not tried and the error is only printed. The class
		// still initializes, so the first native call then throws UnsatisfiedLinkError.
		try {
		    System.out.println("System.loadLibrary('libcrypto') in");
		    System.loadLibrary("crypto");
		    System.out.println("System.loadLibrary('libcrypto') out");

		    System.out.println("System.loadLibrary('libssl') in");
		    System.loadLibrary("ssl");
		    System.out.println("System.loadLibrary('libssl') out");

		    System.out.println("System.loadLibrary('libFosCrypt') in");
		    System.loadLibrary("FosCryptJni");
		    System.out.println("System.loadLibrary('libFosCrypt') out");
		} catch (UnsatisfiedLinkError e) {
		    e.printStackTrace();
		}
	}
	
	public static native int FosCryptInit(Context pContext);
	
	public static native int FosDesEnCrypt(String pSrcData, StrDesData pDesData, int pMalloc);
	
	public static native int FosDesDeCrypt(String pSrcData, StrDesData pDesData, int pMalloc);
	
	public static native int FosAesEnCrypt(String pKey, int pKeyLen, String pSrcData, int pSrcDataLen, StrDesData pDesData);
	
	public static native int FosAesDeCrypt(String pKey, int pKeyLen, String pDesData, int pDesDataLen, StrDesData pSrcData);
	
	public static native int AesEncrypt(byte[] plainText, int len, byte[] key, byte[] cipherText);
	
	public static native int AesDecrypt(byte[] encryptKey, int len, byte[] key, byte[] decryptKey);
	
	public static native int FosAesEnCrypt2(String pDesData, StrDesData pSrcData, int pMalloc);
	
	public static native int FosAesDeCrypt2(String pSrcData, StrDesData pDesData, int pMalloc);
}
