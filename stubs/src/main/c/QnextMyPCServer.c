/* Stand-in for the host program, which is not part of this project: a plain replacement that lets the services run. */
/*
 * The remote-PC screen server library (QnextMyPCServerDll) as the service loads it: each native
 * method of KMyPCNativeServer is passed on to the static method of the same name of the Java
 * stand-in qnext.standin.mypc.ScreenServer, which does the work. JNISocket.initStatic checks the
 * members the server reads and writes a viewer's socket through.
 * Built by the build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *   -o native/win32/QnextMyPCServerDll.so stubs/src/main/c/QnextMyPCServer.c
 */
#include <jni.h>

#define SERVER "qnext/standin/mypc/ScreenServer"
#define NATIVE(name) Java_qnext_external_services_http_qnextmypc_jni_KMyPCNativeServer_##name

static jmethodID method(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
    *cls = (*env)->FindClass(env, SERVER);
    return *cls == NULL ? NULL : (*env)->GetStaticMethodID(env, *cls, name, sig);
}

static jint callInt(JNIEnv *env, const char *name, const char *sig, ...)
{
    jclass cls;
    jmethodID m = method(env, &cls, name, sig);
    va_list args;
    jint r;
    if (m == NULL)
        return -1;
    va_start(args, sig);
    r = (*env)->CallStaticIntMethodV(env, cls, m, args);
    va_end(args);
    return r;
}

JNIEXPORT jint JNICALL NATIVE(addClient)(JNIEnv *env, jobject self, jobject socket)
{ return callInt(env, "addClient", "(Ljava/lang/Object;)I", socket); }

JNIEXPORT jint JNICALL NATIVE(startServer)(JNIEnv *env, jobject self)
{ return callInt(env, "startServer", "()I"); }

JNIEXPORT void JNICALL NATIVE(stopServer)(JNIEnv *env, jobject self)
{
    jclass cls;
    jmethodID m = method(env, &cls, "stopServer", "()V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, cls, m);
}

JNIEXPORT jboolean JNICALL NATIVE(isServerStarted)(JNIEnv *env, jobject self)
{
    jclass cls;
    jmethodID m = method(env, &cls, "isServerStarted", "()Z");
    return m == NULL ? JNI_FALSE : (*env)->CallStaticBooleanMethod(env, cls, m);
}

JNIEXPORT jint JNICALL NATIVE(getProperty)(JNIEnv *env, jobject self, jint id)
{ return callInt(env, "getProperty", "(I)I", id); }

JNIEXPORT jint JNICALL NATIVE(setProperty)(JNIEnv *env, jobject self, jint id, jint value)
{ return callInt(env, "setProperty", "(II)I", id, value); }

JNIEXPORT void JNICALL NATIVE(killClients)(JNIEnv *env, jobject self, jint client)
{
    jclass cls;
    jmethodID m = method(env, &cls, "killClients", "(I)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, cls, m, client);
}

JNIEXPORT jint JNICALL NATIVE(serverSetPropertyString)(JNIEnv *env, jobject self, jint id, jstring value)
{ return callInt(env, "serverSetPropertyString", "(ILjava/lang/String;)I", id, value); }

JNIEXPORT jstring JNICALL NATIVE(serverGetPropertyString)(JNIEnv *env, jobject self, jint id)
{
    jclass cls;
    jmethodID m = method(env, &cls, "serverGetPropertyString", "(I)Ljava/lang/String;");
    return m == NULL ? NULL : (jstring)(*env)->CallStaticObjectMethod(env, cls, m, id);
}

JNIEXPORT jint JNICALL NATIVE(registerNativeListener)(JNIEnv *env, jobject self, jint id, jobject callback)
{ return callInt(env, "registerNativeListener", "(ILjava/lang/Object;)I", id, callback); }

JNIEXPORT jint JNICALL NATIVE(unRegisterNativeListener)(JNIEnv *env, jobject self, jint id, jobject callback)
{ return callInt(env, "unRegisterNativeListener", "(ILjava/lang/Object;)I", id, callback); }

JNIEXPORT jintArray JNICALL NATIVE(getPosibleEvents)(JNIEnv *env, jobject self)
{
    jclass cls;
    jmethodID m = method(env, &cls, "getPosibleEvents", "()[I");
    return m == NULL ? NULL : (jintArray)(*env)->CallStaticObjectMethod(env, cls, m);
}

JNIEXPORT jint JNICALL Java_qnext_external_services_http_qnextmypc_JNISocket_initStatic(JNIEnv *env, jclass cls)
{
    if ((*env)->GetMethodID(env, cls, "read", "(I)I") == NULL
        || (*env)->GetMethodID(env, cls, "write", "(I)Z") == NULL
        || (*env)->GetMethodID(env, cls, "flush", "()I") == NULL
        || (*env)->GetMethodID(env, cls, "availableRead", "()I") == NULL
        || (*env)->GetMethodID(env, cls, "close", "()V") == NULL
        || (*env)->GetFieldID(env, cls, "bufIn", "[B") == NULL
        || (*env)->GetFieldID(env, cls, "bufOut", "[B") == NULL)
        return -1;
    return 0;
}

JNIEXPORT jint JNICALL Java_qnext_external_services_http_qnextmypc_QNMyPCOptionPane_initStatic(JNIEnv *env, jclass cls)
{
    return (*env)->GetStaticMethodID(env, cls, "showMessage", "(IIII)I") == NULL ? -1 : 0;
}
