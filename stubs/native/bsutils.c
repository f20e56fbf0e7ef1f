/*
 * Stand-in for the maker's native library libbsutils (loaded by com.obratix.android.ObraTix),
 * which can't be had. It gives the two calls of com.obratix.android.utils.BSJNIUtils:
 * httpDnsEnterprise() does nothing here; getValue() is the code's hidden-string decoder and
 * decodes nothing: it returns an empty string.
 * Built by the Maven build (gcc, JNI headers of the JDK) into target/native/libbsutils.so.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_obratix_android_utils_BSJNIUtils_httpDnsEnterprise(JNIEnv *env, jclass cls)
{
    (void) env;
    (void) cls;
}

JNIEXPORT jstring JNICALL
Java_com_obratix_android_utils_BSJNIUtils_getValue(JNIEnv *env, jclass cls, jstring value, jint key)
{
    (void) cls;
    (void) value;
    (void) key;
    return (*env)->NewStringUTF(env, "");
}
