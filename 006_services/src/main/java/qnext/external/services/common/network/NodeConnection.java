/*
 * Wraps one BroadcastNode with a channel number and an encryption switch, so callers can send byte
 * arrays, strings, objects or whole files and read received data back in the matching form. With
 * encryption on, every payload is first turned into bytes by ObjectSerializer and then encrypted
 * by the node, and getData reverses both steps. With it off, payloads pass to the node unchanged.
 * Buffering, flushing, termination and response waiting are forwarded to the node as they are.
 */
package qnext.external.services.common.network;

import java.io.File;
import java.io.FileInputStream;

import qnext.external.services.lib.c.a.ObjectSerializer;
import qnext.services.api.BroadcastNode;

public class NodeConnection
{
	/**
	 * Size of each chunk read in broadcast(File, int); fileBuf is allocated once at this size for
	 * each connection.
	 */
	private static int FILE_BUF_SIZE = 4096;

	private boolean encryptedTransfer;
	private BroadcastNode broadcastNode;
	private int channelNum;

	/**
	 * Reused by every file broadcast on this connection, so each chunk is sent before the next
	 * read overwrites it, and two file broadcasts must not run on one connection at the same time.
	 */
	private byte[] fileBuf = new byte[FILE_BUF_SIZE];

	private final static boolean toTRACE = false;

	/**
	 * Protected so that connections are built within this package, where NodeConnectionManager
	 * picks a channel number that no other connection is using.
	 */
	protected NodeConnection(boolean encryptedTransfer,BroadcastNode broadcastNode,int channelNum)
	{
		this.encryptedTransfer = encryptedTransfer;
		this.broadcastNode = broadcastNode;
		this.channelNum = channelNum;
	}

	public BroadcastNode getBroadcastNode()
	{
		return broadcastNode;
	}

	public int getChannelNum()
	{
		return channelNum;
	}

	public boolean isEncryptedTransfer()
	{
		return encryptedTransfer;
	}

	/**
	 * Applies only to sends and getData calls made afterwards; with the flag off, getData returns
	 * whatever it is given, still encrypted or not.
	 */
	public void setEncryptedTransfer(boolean encryptedTransfer)
	{
		this.encryptedTransfer = encryptedTransfer;
	}

	/**
	 * With encryption on, the array is serialized as an object before it is encrypted, so the
	 * peer's getData yields the byte array itself; an exception while serializing, encrypting or
	 * sending leaves the result false.
	 */
	public boolean broadcast(byte[] buffer)
	{
		boolean ret = false;

		if (encryptedTransfer)
		{
			try { ret = broadcastNode.broadcast(encryptToBytes(ObjectSerializer.getBytesFromObject(buffer))); }
			catch(Exception e) { }
		}
		else
			ret = broadcastNode.broadcast(buffer);

		return ret;
	}

	public boolean broadcast(byte[] buffer,int userVal)
	{
		boolean ret = false;

		if (encryptedTransfer)
		{
			try { ret = broadcastNode.broadcast(encryptToBytes(ObjectSerializer.getBytesFromObject(buffer)),userVal); }
			catch(Exception e) { }
		}
		else
			ret = broadcastNode.broadcast(buffer,userVal);

		return ret;
	}

	public boolean broadcast(byte[] buffer,int bytesToRead,int userVal)
	{
		boolean ret = false;

		if (encryptedTransfer)
		{
			// Only the first bytesToRead bytes are copied, and the count given to the node is the
			// encrypted length: for example, 1808 valid bytes in a 4096-byte buffer become one
			// serialized, encrypted array whose full length is broadcast.
			try { byte[] encrypted = encryptToBytes(ObjectSerializer.getBytesFromObject(java.util.Arrays.copyOf(buffer,bytesToRead))); ret = broadcastNode.broadcast(encrypted,encrypted.length,userVal); }
			catch(Exception e) { }
		}
		else
			ret = broadcastNode.broadcast(buffer,bytesToRead,userVal);

		return ret;
	}

	/**
	 * Streams the file through the three-argument byte broadcast in fileBuf-sized chunks, each
	 * tagged with userVal; a 10,000-byte file read in full chunks goes out as 4096, 4096 and 1808
	 * bytes. Sending stops at the first failed chunk. The result is false if the file cannot be
	 * opened or read or any chunk fails. An empty file sends nothing and returns true.
	 */
	public boolean broadcast(File file,int userVal) 
	{
		boolean ret = true;
		FileInputStream inputStream = null;
		try
		{
			inputStream = new FileInputStream(file);

			int bytesRead;
			do
			{
				bytesRead = inputStream.read(fileBuf);
				if (bytesRead > 0)
				{
					ret = ret && broadcast(fileBuf,bytesRead,userVal);
				}
			}
			while(bytesRead > 0 && ret);
		}
		catch(Exception e)
		{
			ret = false;
		}
		finally
		{
			if (inputStream != null)
				try { inputStream.close(); } catch(Exception e) { }
		}

		return ret;
	}

	public boolean broadcast(Object obj) 
	{
		boolean ret = false;

		if (encryptedTransfer)
		{
			byte[] data = ObjectSerializer.getBytesFromObject(obj);
			int dataLength = 0;

			try { ret = broadcastNode.broadcast(encryptToBytes(data)); }
			catch(Exception e) { }
		}
		else
			ret = broadcastNode.broadcast(obj);

		return ret;
	}

	public boolean broadcast(String str) 
	{
		boolean ret = false;

		if (encryptedTransfer)
		{
			try { ret = broadcastNode.broadcast(encryptToBytes(ObjectSerializer.getBytesFromObject(str))); }
			catch(Exception e) { }
		}
		else
			ret = broadcastNode.broadcast(str);

		return ret;
	}

	/**
	 * Reverses the sender's broadcast: null gives null, and with encryption off the data is
	 * returned unchanged. With encryption on, only byte arrays and strings are decrypted and
	 * deserialized. Any other type gives null, and so does a failure, which is also traced as an
	 * error.
	 */
	public Object getData(Object data)
	{
		Object ret = null;

		if (data != null)
		{
			if (!encryptedTransfer)
				ret = data;
			else
			{
				byte[] dataBuf = null;

				try
				{
					if (data instanceof byte[])
						dataBuf = decryptToBytes((byte[])data);
					else if (data instanceof String)
						dataBuf = decryptToBytes((String)data);
					if (dataBuf != null)
						ret = ObjectSerializer.getObjectFromBytes(dataBuf);
				}
				catch(Exception e)
				{
					qnext.external.services.debug.DebugTrace.traceErr("decryptToBytes failed",qnext.external.services.debug.DebugTrace.TraceLevel.ERROR,true);
				}
			}
		}

		return ret;
	}

	public void clearBuffer()
	{
		broadcastNode.clearBuffer();
	}

	public boolean flushBuffer()
	{
		return broadcastNode.flushBuffer();
	}

	public boolean getBuffer()
	{
		return broadcastNode.getBuffer();
	}

	public void setBuffer(boolean buffer)
	{ 
		broadcastNode.setBuffer(buffer); 
	}

	public void terminate() 
	{
		broadcastNode.terminate();
	}

	public Object waitForResponse()
	{
		return broadcastNode.waitForResponse();
	}

	/**
	 * Each of these cipher helpers delegates to the node's method of the same name; the broadcast
	 * overloads and getData use only the byte-producing ones.
	 */
	protected byte[] decryptToBytes(byte[] buffer)
		throws Exception
	{
		return broadcastNode.decryptToBytes(buffer);
	}

	protected byte[] decryptToBytes(String str)
		throws Exception
	{
		return broadcastNode.decryptToBytes(str);
	}

	protected String decryptToString(byte[] buffer)
		throws Exception
	{
		return broadcastNode.decryptToString(buffer);
	}

	protected String decryptToString(String str)
		throws Exception
	{
		return broadcastNode.decryptToString(str);
	}

	protected byte[] encryptToBytes(byte[] buffer)
		throws Exception
	{
		return broadcastNode.encryptToBytes(buffer);
	}

	protected byte[] encryptToBytes(String str)
		throws Exception
	{
		return broadcastNode.encryptToBytes(str);
	}

	protected String encryptToString(byte[] buffer)
		throws Exception
	{
		return broadcastNode.encryptToString(buffer);
	}

	protected String encryptToString(String str)
		throws Exception
	{
		return broadcastNode.encryptToString(str);
	}
}
