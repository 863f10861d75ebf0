/*
 * libyloverseas: the request cipher behind com.minozo.overseas.sdk.util.YLUtils.
 * AES/ECB/PKCS#7 padding; AES-128/192/256 chosen by the key length (16/24/32 bytes).
 * Returns NULL on any error.
 */
#include <jni.h>
#include <openssl/evp.h>
#include <stdlib.h>

static jbyteArray aes_ecb(JNIEnv *env, jbyteArray key, jbyteArray data, int enc) {
    const EVP_CIPHER *cipher;
    EVP_CIPHER_CTX *ctx;
    jbyteArray result = NULL;
    jbyte *k, *in;
    unsigned char *out;
    int len, outl = 0, finl = 0;

    if (key == NULL || data == NULL) {
        return NULL;
    }
    switch ((*env)->GetArrayLength(env, key)) {
        case 16: cipher = EVP_aes_128_ecb(); break;
        case 24: cipher = EVP_aes_192_ecb(); break;
        case 32: cipher = EVP_aes_256_ecb(); break;
        default: return NULL;
    }
    len = (*env)->GetArrayLength(env, data);
    out = malloc(len + EVP_MAX_BLOCK_LENGTH);
    ctx = EVP_CIPHER_CTX_new();
    k = (*env)->GetByteArrayElements(env, key, NULL);
    in = (*env)->GetByteArrayElements(env, data, NULL);
    if (out != NULL && ctx != NULL
            && EVP_CipherInit_ex(ctx, cipher, NULL, (unsigned char *) k, NULL, enc) == 1
            && EVP_CipherUpdate(ctx, out, &outl, (unsigned char *) in, len) == 1
            && EVP_CipherFinal_ex(ctx, out + outl, &finl) == 1) {
        result = (*env)->NewByteArray(env, outl + finl);
        if (result != NULL) {
            (*env)->SetByteArrayRegion(env, result, 0, outl + finl, (jbyte *) out);
        }
    }
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, key, k, JNI_ABORT);
    EVP_CIPHER_CTX_free(ctx);
    free(out);
    return result;
}

JNIEXPORT jbyteArray JNICALL
Java_com_minozo_overseas_sdk_util_YLUtils_encode(JNIEnv *env, jobject thiz, jbyteArray key, jbyteArray data) {
    return aes_ecb(env, key, data, 1);
}

JNIEXPORT jbyteArray JNICALL
Java_com_minozo_overseas_sdk_util_YLUtils_decode(JNIEnv *env, jobject thiz, jbyteArray key, jbyteArray data) {
    return aes_ecb(env, key, data, 0);
}
