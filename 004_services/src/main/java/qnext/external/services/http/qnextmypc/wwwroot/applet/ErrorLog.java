/*
 * Console logging helpers: messages and error texts go to standard output, and exception stack
 * traces print while isTRACE_EXCEP is true.
 */
package qnext.external.services.http.qnextmypc.wwwroot.applet;

import java.awt.Rectangle;

public class ErrorLog {

	public final static boolean DEBUG = false;
	public final static boolean isTRACE_EXCEP = true;
	public final static boolean TRACE_ERROR = true;
	
	static public void printMessage(String str) {
		System.out.println(str);
		}

	static public void printArray(String str, byte b[], int offset, int length, boolean isHEX)
	{
	}

	public static void printStack(Exception e)
	{
	    if(ErrorLog.isTRACE_EXCEP)
    		e.printStackTrace();
	}

	public static void printSystemProps()
	{
	}

	// zero-padded to eight hex digits
	public static String getHexString(int num){
        final String NULLSTRING = "00000000";
        String hstr = Integer.toHexString( num );
        return (NULLSTRING.substring(hstr.length())+hstr);
	}

	public static void printError(java.lang.Error e)
	{
		// TRACE_ERROR is a constant, so this check is fixed at compile time.
		if(!TRACE_ERROR)
			return;
	    System.out.println(e.toString());		
	}
	
	public static void printRect(String str, Rectangle r) {
	}
}
