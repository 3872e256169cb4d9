package qnext.external.services.common.a;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import qnext.external.services.lib.c.a.ObjectSerializer;
import qnext.services.api.BroadcastNode;

/**
 * Connection object to remote node that is connected through a specific broadcast node thread
 * represented by BroadcastNode class. 
 */
public class NodeConnection {
	/**
	 * Each chunk read from a file in broadcast(File) is at most this many bytes.
	 */
	private static int FILE_BUF_SIZE = 4096;
	
	private boolean encryptedTransfer; // true if the encryption should be used when sending objects
	private BroadcastNode broadcastNode;
	private int channelNum;
	/**
	 * Reused across calls. Each chunk is sent before the next read overwrites it.
	 */
	private byte [] fileBuf = new byte [FILE_BUF_SIZE];
	
	private static final boolean toTRACE = false;
	
	///////////////////////////////////////////////////////
	protected NodeConnection(boolean encryptedState, BroadcastNode broadcastNode, int channelNum) {
		this.encryptedTransfer = encryptedState;
		this.broadcastNode = broadcastNode;
		this.channelNum = channelNum;
	}

	///////////////////////////////////////////////////////
	public BroadcastNode getBroadcastNode() {
		return broadcastNode;
	}
	
	public int getChannelNum() {
		return channelNum;
	}

	public boolean isEncryptedTransfer(){
		return this.encryptedTransfer;
	}
	
	public void setEncryptedTransfer(boolean encryptedTransfer){
		this.encryptedTransfer = encryptedTransfer;
	}

	/**
	 * broadcasts the data through the network
	 * @param data - the data to broadcast
	 * @return - true if the data has been sent
	 */
	public boolean broadcast(byte[] data){
		boolean res = false;

		// Encrypted sends serialise the byte array as an object first, so the receiver's getData
		// gets back a byte[] object. Any exception makes the result false.
		if (true == encryptedTransfer) {
			try{					
				byte [] buf = encryptToBytes(ObjectSerializer.getBytesFromObject(data));
				res = broadcastNode.broadcast(buf);
			}catch(Exception ex){
				// sending failed
			}			
		}
		else{// non-encoded transfer
			res = broadcastNode.broadcast(data);
		}
		
		return res;
	}
	
	/**
	 * broadcasts the data through the network
	 * @param data - the data to broadcast
	 * @return - true if the data has been sent
	 */
	public boolean broadcast(byte [] data, int length){
		boolean res = false;

		if (true == encryptedTransfer) {
			try{					
				// Only the first length bytes are serialised. A length beyond the array pads with
				// zeros, and a negative one throws and yields false.
				byte [] buf = encryptToBytes(ObjectSerializer.getBytesFromObject(Arrays.copyOf(data, length)));
				res = broadcastNode.broadcast(buf, buf.length);
			}catch(Exception ex){
				// sending failed
			}			
		}
		else{// non-encoded transfer
			res = broadcastNode.broadcast(data, length);
		}
		
		return res;
	}
	
	/**
	 * broadcasts the data through the network
	 * @param data - the data to broadcast
	 * @return - true if the data has been sent
	 */
	public boolean broadcast(byte [] data, int offset, int length){
		boolean res = false;

		if (true == encryptedTransfer) {
				try{					
					// Example: offset 10 and length 5 send bytes 10 to 14. The whole encrypted
					// buffer is then sent from index 0.
					byte [] buf = encryptToBytes(ObjectSerializer.getBytesFromObject(Arrays.copyOfRange(data, offset, offset + length)));
					res = broadcastNode.broadcast(buf, 0, buf.length);
				}catch(Exception ex){
					// sending failed
				}			
		}
		else{// non-encoded transfer
			res = broadcastNode.broadcast(data, offset, length);
		}
		
		return res;
	}

	public boolean broadcast(File file, int dataSize){
		boolean res = false;
		// Each chunk is broadcast on its own, and in encrypted mode each is encrypted separately.
		// Sending stops at end of file or at the first failed chunk. An empty file sends nothing
		// and returns true.
		try (FileInputStream fis = new FileInputStream(file)) {
			int readCount = 0;
			res = true;
			do{
				readCount = fis.read(fileBuf); 
				if (readCount > 0)
					res = res && broadcast(fileBuf, 0, readCount);
			}while(readCount > 0 && true == res);
		}catch(Exception ex){
			res = false;
		}
		
		return res;
	}
	
	/**
	 * broadcasts an object through the network
	 * @param object - the object to broadcast
	 * @return - true if the object has been sent
	 */
	public boolean broadcast(Object object){
		boolean res = false;
		if (true == encryptedTransfer) {
			// Serialisation is outside the try, so only encryption and sending failures become
			// false here.
			byte buf [] = ObjectSerializer.getBytesFromObject(object);

			try{					
				buf = encryptToBytes(buf);
				res = broadcastNode.broadcast(buf);
			}catch(Exception ex){
				// sending failed
			}			
		}
		else{// non-encoded transfer
			// Unencrypted objects go to the broadcast node unchanged.
			res = broadcastNode.broadcast(object);
		}
		
		return res;
	}

	/**
	 * Broadcasts string to the peer
	 * @param data
	 * @return true if the data has been sent
	 */
	public boolean broadcast(String data){
		boolean res = false;
		if (true == encryptedTransfer) {
				try{					
					byte [] buf = encryptToBytes(ObjectSerializer.getBytesFromObject(data));
					res = broadcastNode.broadcast(buf);
				}catch(Exception ex){
					// sending failed
				}			
		}
		else{// non-encoded transfer
			res = broadcastNode.broadcast(data);
		}
		
		return res;
	}
	
	/**
	 * takes the input data and converts to the form suitable for the service to handle.
	 * Usually encoded data is being decrypted for a proper service to work.
	 * This service is recommended to be used at upper levels where actual data 
	 * passing to a service will happen.
	 * @param data - input data to process (optional)
	 * @return - data object to be used by a service 
	 */
	public Object getData(Object data){
		// Null input gives null. Encrypted data that is neither byte[] nor String also gives null,
		// as does a failed decryption, which is only traced.
		Object result = null;
		
		if (data != null){
			if (true == encryptedTransfer){
				byte[] bufToDecrypt = null;
				try{
					if ( data instanceof byte[] )
						bufToDecrypt = decryptToBytes ((byte[])data);
					else
						if ( data instanceof String )
							bufToDecrypt = decryptToBytes ((String)data);
					if (bufToDecrypt != null)
						result = ObjectSerializer.getObjectFromBytes(bufToDecrypt);
				}catch(Exception ex){
					qnext.external.services.debug.DebugTrace.traceErr("decryptToBytes failed", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, true);
				}
			}
			else
				result = data;
		}
		
		return result;
	}
	
	public void clearBuffer() {
		broadcastNode.clearBuffer();		
	}

	public boolean flushBuffer() {
		return broadcastNode.flushBuffer();
	}

	public boolean getBuffer() {
		return broadcastNode.getBuffer();
	}

	public void setBuffer(boolean flag) {
		broadcastNode.setBuffer(flag);
	}

	public void terminate() {
		broadcastNode.terminate();		
	}
	
	public Object waitForResponse() {
		return broadcastNode.waitForResponse();
	}

	/**
	 * All encryption and decryption is delegated to the broadcast node, so both ends depend on its
	 * keys and format.
	 */
	protected byte[] decryptToBytes(byte[] buf) throws Exception {
		return broadcastNode.decryptToBytes(buf);
	}

	protected byte[] decryptToBytes(String buf) throws Exception {
		return broadcastNode.decryptToBytes(buf);
	}

	protected String decryptToString(byte[] str) throws Exception {
		return broadcastNode.decryptToString(str);
	}

	protected String decryptToString(String str) throws Exception {
		return broadcastNode.decryptToString(str);
	}

	protected byte[] encryptToBytes(byte[] str) throws Exception {
		return broadcastNode.encryptToBytes(str);
	}

	protected byte[] encryptToBytes(String str) throws Exception {
		return broadcastNode.encryptToBytes(str);
	}

	protected String encryptToString(byte[] str) throws Exception {
		return broadcastNode.encryptToString(str);
	}

	protected String encryptToString(String str) throws Exception {
		return broadcastNode.encryptToString(str);
	}
}
