/*
 * Points the NativeLibrary base at a native/win32 folder and a fixed library name, and supplies
 * JNISocket's static setup as the initStatic step.
 */
package qnext.external.services.http.qnextmypc.jni;

import java.io.File;

import qnext.external.services.lib.d.NativeLibrary;
import qnext.external.services.http.qnextmypc.JNISocket;

public class NativeLibLoader extends NativeLibrary
{
    /**
     * Built with File.separator, e.g. "\native\win32" on Windows.
     */
    private static final String strNativeLocation = (new StringBuilder()).append(File.separator).append("native").append(File.separator).append("win32").toString();
    private static final String strNameLibServer = "QnextMyPCServerDll";
    
    protected int initStatic()
    {
    	return(JNISocket.initStatic());
    }

    public NativeLibLoader()   {
        super(strNativeLocation, strNameLibServer);
    }
}
