/*
 * Holds the MyPC debug stream name and flags, and passes exception and error traces and boolean
 * debug-tag lookups on to DebugTrace; printMessage and both printArray overloads have empty bodies
 * and do nothing.
 */
package qnext.external.services.http.qnextmypc;

import qnext.external.services.debug.DebugTrace;

public class DebugLog
{
	public final static String STREAM_MYPC = "MyPC";

	public static final boolean DEBUG = false;
    public static final boolean TRACE_EXCEPTION = true;

	public static void printStack(Exception e)
	{
		DebugTrace.traceErr(e);
	}

	public static void printMessage(String s)
	{
	}

	public static void printError(Error e)
   	{
		DebugTrace.traceErr( e);
   	}

   	public static void printArray( String header, byte [] b )
   	{
    }
    
   	public static void printArray(String header, byte [] b, int start, int len)
   	{
    }

	public static boolean getTag( String section, boolean bDefault )
	{
		return DebugTrace.getTag(section, bDefault);
	}
}
