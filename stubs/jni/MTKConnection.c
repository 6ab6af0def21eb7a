/* Stand-in for libMTKConnection (com.zendevo.xiaodufosbaby.sdk.MTKAPI): Wi-Fi smart connection is a device-side radio job, so each call does nothing and returns 0. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_zendevo_xiaodufosbaby_sdk_MTKAPI_InitSmartConnection(JNIEnv *env, jclass cls)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_zendevo_xiaodufosbaby_sdk_MTKAPI_StartSmartConnection(JNIEnv *env, jclass cls, jstring ssid, jstring psw, jbyteArray aesKey, jstring target_dev, jbyte timeout)
{
	return 0;
}

JNIEXPORT jint JNICALL Java_com_zendevo_xiaodufosbaby_sdk_MTKAPI_StopSmartConnection(JNIEnv *env, jclass cls)
{
	return 0;
}
