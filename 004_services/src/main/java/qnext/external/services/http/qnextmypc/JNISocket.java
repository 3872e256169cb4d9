/*
 * Wraps a SecureSocket in 32 KB buffered streams and pairs it with two fixed 32 KB arrays: read
 * fills bufIn from the input, and write sends the first len bytes of bufOut. Its socket methods
 * report failure as -1 or false instead of throwing. close shuts the socket and always ends the
 * HTTPConnect session. initStatic is native.
 */
package qnext.external.services.http.qnextmypc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

import qnext.client.http.HTTPConnect;
import qnext.external.services.http.qnextmypc.wwwroot.applet.d.b.transport.SecureSocket;

public class JNISocket
{
	private final static int WRITEBUFFSIZE  = 0x8000; // 32Kb output buffer
	private final static int READBUFFSIZE   = 0x8000; // 32Kb input buffer
	private final static int QN_SOCKET_ERROR       = -1;
	private final static int SOCKET_TIMEOUT_MS      = 0;     // socket timeout in milliseconds, 0 means no timeout

//================ socket =========================
	private HTTPConnect connection;
	private SecureSocket  socketHolder;
	private InputStream in;
	private BufferedInputStream bufferedIn;
	private OutputStream out;
	private BufferedOutputStream bufferedOut;
	private byte[] bufIn;
	private byte[] bufOut;
	private final static boolean bUseNoBlockRead = false;   // not used
	private int call_write = 0;
	private int call_flush = 0;

	public static native int initStatic();

	/**
	 * The timeout is set first, so the streams taken next use it; with 0, reads wait for data as
	 * long as it takes.
	 */
	public JNISocket(SecureSocket s, HTTPConnect connect) throws IOException
	{
		socketHolder = s;

		socketHolder.setSoTimeout(SOCKET_TIMEOUT_MS);
		in = socketHolder.getInputStream();
		out = socketHolder.getOutputStream();
		bufferedOut = new BufferedOutputStream(out, WRITEBUFFSIZE);
		bufferedIn = new BufferedInputStream(in, READBUFFSIZE);
		bufIn = new byte[READBUFFSIZE];
		bufOut = new byte[WRITEBUFFSIZE];

		connection = connect;
	}

	/**
	 * The finally block ends the HTTP session even when closeSocket throws, and also when no
	 * socket is held.
	 */
	public void close()
	{
		try
		{
			if (socketHolder != null)
			{
				socketHolder.closeSocket();
			}
		}
		catch (IOException e)
		{
			DebugLog.printStack(e);
		}
		finally
		{
			connection.closeSession();
		}
	}

	/**
	 * Returns 0 on success and -1 on failure; on failure it also ends the HTTP session.
	 */
	private int flush()
	{
		int count = -1;
		try
		{
				bufferedOut.flush();
				count = 0;
		}
		catch (IOException e)
 		{
				DebugLog.printStack(e);
				connection.closeSession();
		}

		return count;
	}

	/**
	 * len must be at most READBUFFSIZE (32768), because bufIn has that length; a larger len throws
	 * IndexOutOfBoundsException, which the last catch turns into -1. A -1 from end of stream looks
	 * the same as QN_SOCKET_ERROR to the caller.
	 */
	private int read( int len )
	{
		int nBytesT = QN_SOCKET_ERROR; // number of bytes read

		try
		{
			nBytesT = bufferedIn.read(bufIn, 0,len );
		}
		catch (SocketTimeoutException e) // Socket timeout exception.
		{
			nBytesT = QN_SOCKET_ERROR;
			DebugLog.printStack(e);
		}
		catch (IOException e)
 		{
			 nBytesT = QN_SOCKET_ERROR;
			 DebugLog.printStack(e);
		}
		catch (Exception e)
		{
			nBytesT = QN_SOCKET_ERROR;
			DebugLog.printStack(e);  
		}

		return nBytesT;
	}

	/**
	 * Flushes after every write so the data is sent at once; a len above 32768 or any I/O failure
	 * returns false.
	 */
	private boolean write(int len)
	{
		try
		{
				bufferedOut.write( bufOut, 0,len );
				bufferedOut.flush();

				return true;
		}
		catch (IOException ioe)
		{
				DebugLog.printStack(ioe);
				return false;
		}
		catch (Exception e)
		{
				DebugLog.printStack(e);
				return false;
		}

	}

	/**
	 * Also catches Error and returns -1, so a failure here never propagates to the caller.
	 */
	private int availableRead()
	{
		int nRead;

		try
		{
			nRead = bufferedIn.available();
		}
		catch (IOException e)
 		{
			 nRead = QN_SOCKET_ERROR;
			 DebugLog.printStack(e);
		}
		catch (Exception e)
		{
			 nRead = QN_SOCKET_ERROR;
			 DebugLog.printStack(e);
		}
		catch (Error e)
		{
			 nRead = QN_SOCKET_ERROR;
			 DebugLog.printError(e);
		}

		return nRead;

	}

}
