/*
 * Java side of a native server: every operational method is native and works on integer ids for
 * properties, events and clients. addListener and removeListener wrap the private native
 * registration calls and turn any non-zero native status into a NativeException carrying that
 * code, so callers see failures as exceptions.
 */
package qnext.external.services.http.qnextmypc.jni;

import qnext.external.services.http.qnextmypc.JNISocket;

public class KMyPCNativeServer
{
	/**
	 * Numeric ids passed as the id arguments of the native calls below; the values must match what
	 * the native side expects.
	 */
	public static final int REMOTE_KBD_PTR=2;
	public static final int LOCAL_KBD_PTR=3;		
	public static final int PROP_ID_STR_CACHE_DIR=4;
	public static final int FRAME_ON_DRAG=5;
    public static final int AUTH_CLIENT_COUNT=6;
    
 	public static final int GET_ACC_MANAGER=7;
	public static final int GET_APP_MANAGER=8;
	public static final int SET_ACC_MANAGER=9;
	public static final int SET_APP_MANAGER=10;

 	public static final int EVENT_ID_ACC_MGR_UPDATED = 11;
	public static final int EVENT_ID_APP_MGR_UPDATED = 12;
 	public static final int SET_ID_KILL_CLIENT_BY_NAME = 13;
	
  	public static final int DISCONNECT_ALL = -1;
	
    /**
     * These bodies live in a native library, so any call before that library is loaded fails with
     * UnsatisfiedLinkError.
     */
    public native int addClient(JNISocket socket);
    public native int startServer();
    public native void stopServer();    
    public native boolean isServerStarted();
    
    public native int getProperty(int propertyID);
    public native int setProperty(int _id, int _value);
    public native void killClients(int clientID);
    
    public native int serverSetPropertyString(int _id, String _value);
    public native String serverGetPropertyString(int _id);
  
    /**
     * Reached only through addListener and removeListener, which check the returned status.
     */
    private native int registerNativeListener(int _id, NativeCallback _callback);        
	private native int unRegisterNativeListener(int _id, NativeCallback _callback);    
	
	private native int[] getPosibleEvents();  

    /**
     * Unregisters _callback for id _id and throws the native status code as a NativeException on
     * failure.
     */
    public void removeListener(int _id, NativeCallback _callback)
	throws NativeException
	{
    	int iResult = unRegisterNativeListener(_id, _callback);
    	// a non-zero result is a native error code
    	if(iResult != 0)
    		throw new NativeException(iResult);    		    	
	}
	
	/**
	 * Registers _callback for id _id; zero means registered, and any other value becomes the
	 * exception's id.
	 */
	public void addListener(int _id, NativeCallback _callback)
	throws NativeException
	{
    	int iResult = registerNativeListener(_id, _callback);
    	if(iResult != 0)
    		throw new NativeException(iResult);    		    	
	}	
}
