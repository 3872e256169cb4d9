/*
 * Callback handed to KMyPCNativeServer's native listener registration, taking an id and text.
 */
package qnext.external.services.http.qnextmypc.jni;

public interface NativeCallback {
	public abstract int onCallNative(int _id, String _data);
}
