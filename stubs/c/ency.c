/*
 * Stand-in for the native library ency, the SDK's own check, which can't be had here.
 * It refuses every check: each native method of com.lannevel.union.sdk.hz.Ak returns false.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_lannevel_union_sdk_hz_Ak_g(JNIEnv *env, jclass cls, jstring key, jstring pkg) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_lannevel_union_sdk_hz_Ak_b(JNIEnv *env, jclass cls, jobject activity, jstring key, jstring pkg) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_lannevel_union_sdk_hz_Ak_f(JNIEnv *env, jclass cls, jobject intent, jstring pkg, jstring digest) {
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_lannevel_union_sdk_hz_Ak_h(JNIEnv *env, jclass cls, jstring key, jstring pkg) {
    return JNI_FALSE;
}
