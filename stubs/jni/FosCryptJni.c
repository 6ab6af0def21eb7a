/* Stand-in for libFosCryptJni (com.daltavia.crypt.FosCryptJNI): Triple-DES for the Des calls and AES for the Aes calls, ECB with PKCS#7 padding, through OpenSSL's libcrypto and a fixed stand-in key; cipher text is lower-case hex, an empty or null text stays "". */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>
#include <openssl/evp.h>

static const unsigned char DES_KEY[24] = "stand-in key, not vendor";
static const unsigned char AES_KEY[16] = "stand-in AES key";

/* Runs the cipher over len bytes of in into a new buffer *out; returns the output length or -1. */
static int run(const EVP_CIPHER *cipher, const unsigned char *key, int enc, const unsigned char *in, int len, unsigned char **out)
{
	EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
	int n = 0, m = 0;

	*out = malloc(len + EVP_MAX_BLOCK_LENGTH);
	if (!ctx || !*out || !EVP_CipherInit_ex(ctx, cipher, NULL, key, NULL, enc)
			|| !EVP_CipherUpdate(ctx, *out, &n, in, len) || !EVP_CipherFinal_ex(ctx, *out + n, &m))
		n = -1;
	EVP_CIPHER_CTX_free(ctx);
	return n < 0 ? -1 : n + m;
}

static int hexval(int c)
{
	const char *digits = "0123456789abcdef", *p = c ? strchr(digits, tolower(c)) : NULL;

	return p ? p - digits : -1;
}

static const EVP_CIPHER *aes_for(int keyLen)
{
	return keyLen == 16 ? EVP_aes_128_ecb() : keyLen == 24 ? EVP_aes_192_ecb() : keyLen == 32 ? EVP_aes_256_ecb() : NULL;
}

/* Encrypts src to hex, or decrypts hex src, into holder.str. Returns the length of that text
   (0 for an empty or null src), or -1 when the cipher is NULL or src is not this cipher's text. */
static jint text_crypt(JNIEnv *env, const EVP_CIPHER *cipher, const unsigned char *key, int enc, jstring src, jobject holder)
{
	const char *s = src ? (*env)->GetStringUTFChars(env, src, NULL) : NULL;
	int len = s ? (int) strlen(s) : 0, n = 0, i;
	unsigned char *in = NULL, *out = NULL;
	char *text = NULL;

	if (len == 0) {
		text = calloc(1, 1);
	} else if (!cipher) {
		n = -1;
	} else if (enc) {
		n = run(cipher, key, 1, (const unsigned char *) s, len, &out);
		text = n < 0 ? NULL : malloc(2 * n + 1);
		for (i = 0; text && i < n; i++)
			sprintf(text + 2 * i, "%02x", out[i]);
		n = text ? 2 * n : -1;
	} else {
		in = malloc(len / 2 + 1);
		for (i = 0; i < len / 2 && hexval(s[2 * i]) >= 0 && hexval(s[2 * i + 1]) >= 0; i++)
			in[i] = hexval(s[2 * i]) * 16 + hexval(s[2 * i + 1]);
		n = (len % 2 || i < len / 2) ? -1 : run(cipher, key, 0, in, len / 2, &out);
		if (n >= 0) {
			text = malloc(n + 1);
			memcpy(text, out, n);
			text[n] = 0;
		}
	}
	if (text) {
		jfieldID str = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, holder), "str", "Ljava/lang/String;");
		(*env)->SetObjectField(env, holder, str, (*env)->NewStringUTF(env, text));
	}
	if (s)
		(*env)->ReleaseStringUTFChars(env, src, s);
	free(in);
	free(out);
	free(text);
	return n;
}

/* Encrypts or decrypts len bytes of src with the AES key in key into dst; returns the output length, or -1. */
static jint bytes_crypt(JNIEnv *env, int enc, jbyteArray src, jint len, jbyteArray key, jbyteArray dst)
{
	const EVP_CIPHER *cipher = aes_for((*env)->GetArrayLength(env, key));
	jbyte *k = (*env)->GetByteArrayElements(env, key, NULL);
	jbyte *in = (*env)->GetByteArrayElements(env, src, NULL);
	unsigned char *out = NULL;
	int n = cipher ? run(cipher, (unsigned char *) k, enc, (unsigned char *) in, len, &out) : -1;

	if (n > (*env)->GetArrayLength(env, dst))
		n = -1;
	if (n >= 0)
		(*env)->SetByteArrayRegion(env, dst, 0, n, (jbyte *) out);
	free(out);
	(*env)->ReleaseByteArrayElements(env, src, in, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, key, k, JNI_ABORT);
	return n;
}

/* Text calls with a key from Java: AES-128, -192 or -256 by the key's length. */
static jint keyed_crypt(JNIEnv *env, int enc, jstring pKey, jstring src, jobject holder)
{
	const char *k = (*env)->GetStringUTFChars(env, pKey, NULL);
	jint n = text_crypt(env, aes_for(strlen(k)), (const unsigned char *) k, enc, src, holder);

	(*env)->ReleaseStringUTFChars(env, pKey, k);
	return n;
}

JNIEXPORT jint JNICALL Java_com_daltavia_crypt_FosCryptJNI_FosCryptInit(JNIEnv *env, jclass cls, jobject pContext)
{
	return 0;
}

/* pMalloc is the caller's length of the source text; the buffers here are sized from the text itself. */
JNIEXPORT jint JNICALL Java_com_daltavia_crypt_FosCryptJNI_FosDesEnCrypt(JNIEnv *env, jclass cls, jstring pSrcData, jobject pDesData, jint pMalloc)
{
	return text_crypt(env, EVP_des_ede3_ecb(), DES_KEY, 1, pSrcData, pDesData);
}

JNIEXPORT jint JNICALL Java_com_daltavia_crypt_FosCryptJNI_FosDesDeCrypt(JNIEnv *env, jclass cls, jstring pSrcData, jobject pDesData, jint pMalloc)
{
	return text_crypt(env, EVP_des_ede3_ecb(), DES_KEY, 0, pSrcData, pDesData);
}

JNIEXPORT jint JNICALL Java_com_daltavia_crypt_FosCryptJNI_FosAesEnCrypt(JNIEnv *env, jclass cls, jstring pKey, jint pKeyLen, jstring pSrcData, jint pSrcDataLen, jobject pDesData)
{
	return keyed_crypt(env, 1, pKey, pSrcData, pDesData);
}

JNIEXPORT jint JNICALL Java_com_daltavia_crypt_FosCryptJNI_FosAesDeCrypt(JNIEnv *env, jclass cls, jstring pKey, jint pKeyLen, jstring pDesData, jint pDesDataLen, jobject pSrcData)
{
	return keyed_crypt(env, 0, pKey, pDesData, pSrcData);
}

JNIEXPORT jint JNICALL Java_com_daltavia_crypt_FosCryptJNI_AesEncrypt(JNIEnv *env, jclass cls, jbyteArray plainText, jint len, jbyteArray key, jbyteArray cipherText)
{
	return bytes_crypt(env, 1, plainText, len, key, cipherText);
}

JNIEXPORT jint JNICALL Java_com_daltavia_crypt_FosCryptJNI_AesDecrypt(JNIEnv *env, jclass cls, jbyteArray encryptKey, jint len, jbyteArray key, jbyteArray decryptKey)
{
	return bytes_crypt(env, 0, encryptKey, len, key, decryptKey);
}

JNIEXPORT jint JNICALL Java_com_daltavia_crypt_FosCryptJNI_FosAesEnCrypt2(JNIEnv *env, jclass cls, jstring pDesData, jobject pSrcData, jint pMalloc)
{
	return text_crypt(env, EVP_aes_128_ecb(), AES_KEY, 1, pDesData, pSrcData);
}

JNIEXPORT jint JNICALL Java_com_daltavia_crypt_FosCryptJNI_FosAesDeCrypt2(JNIEnv *env, jclass cls, jstring pSrcData, jobject pDesData, jint pMalloc)
{
	return text_crypt(env, EVP_aes_128_ecb(), AES_KEY, 0, pSrcData, pDesData);
}
