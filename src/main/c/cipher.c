/*
 * JNI side of com.prilemex.mainapp.cipher.EncryptUtils: HMAC-SHA256 through OpenSSL.
 */
#include <jni.h>
#include <string.h>
#include <openssl/evp.h>
#include <openssl/hmac.h>

/* Placeholder: the real HMAC key is not part of this source. */
#define HMAC_KEY "YOUR_HMAC_SHA256_KEY"

/*
 * public native String encryptHmacSHA256(byte[] bytes)
 * Returns the HMAC-SHA256 of bytes under HMAC_KEY as lowercase hex, or null if it fails.
 */
JNIEXPORT jstring JNICALL
Java_com_prilemex_mainapp_cipher_EncryptUtils_encryptHmacSHA256(JNIEnv *env, jobject thiz, jbyteArray bytes)
{
    static const char digits[] = "0123456789abcdef";
    unsigned char out[EVP_MAX_MD_SIZE];
    unsigned int outlen = 0;
    char hex[EVP_MAX_MD_SIZE * 2 + 1];
    unsigned int i;
    jsize len;
    jbyte *data;
    unsigned char *result;

    (void) thiz;
    len = (*env)->GetArrayLength(env, bytes);
    data = (*env)->GetByteArrayElements(env, bytes, NULL);
    if (data == NULL) {
        return NULL;
    }
    result = HMAC(EVP_sha256(), HMAC_KEY, (int) strlen(HMAC_KEY),
                  (const unsigned char *) data, (size_t) len, out, &outlen);
    /* Read only: JNI_ABORT releases without copying back. */
    (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
    if (result == NULL) {
        return NULL;
    }

    for (i = 0; i < outlen; i++) {
        hex[i * 2] = digits[out[i] >> 4];
        hex[i * 2 + 1] = digits[out[i] & 0x0f];
    }
    hex[outlen * 2] = '\0';
    return (*env)->NewStringUTF(env, hex);
}
