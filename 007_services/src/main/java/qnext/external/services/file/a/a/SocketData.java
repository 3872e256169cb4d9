/*
 * Bundles what a handler needs for one received request: the decoded transfer data, the
 * file-transfer helper, the peer's info and a channel number. All four are fixed by a
 * package-level constructor and read through getters. getNetTransmitter derives the reply channel
 * from the peer's external data each time it is called.
 */
package qnext.external.services.file.a.a;

import qnext.external.services.file.common.c.KFSTransmitter;
import qnext.external.services.file.common.data.message.KFSTransferData;

/**
 * Holds the data of one received request: transfer data, file transfer, client info and channel number
 */
public class SocketData {

	private KFSTransferData transferData;
	private qnext.external.services.file.common.io.FileTransferHelper fileTransfer;
	private qnext.external.services.common.b.PeerInfo clientInfo;
	private int channelNum;

	/**
	 * Constructor
	 */
	SocketData(qnext.external.services.common.b.PeerInfo _clientInfo , int _channelNum,
	           KFSTransferData _transferData, qnext.external.services.file.common.io.FileTransferHelper _fileTransfer) {
		this.transferData = _transferData;
		this.fileTransfer = _fileTransfer;
		this.clientInfo = _clientInfo;
		this.channelNum = _channelNum;
	}

	/**
	 * Getter
	 */
	public KFSTransferData getTransferData() {
		return this.transferData;
	}

	public qnext.external.services.file.common.io.FileTransferHelper getFileTransfer() {
		return this.fileTransfer;
	}


	public qnext.external.services.common.b.PeerInfo getClientInfo() {
		return this.clientInfo;
	}

	/**
	 * Returns the network transmitter of the client, or null if the client has no file service data
	 */
	public KFSTransmitter getNetTransmitter() {
		KFSTransmitter netTransmitter = null;
		// The external data must be a FileClient.ExternalData. Null or any other type is traced as
		// an error and yields a null transmitter, which handlers then use to send their replies.
		Object externalDataObj = this.clientInfo.getExternalData();

		if(null != externalDataObj && externalDataObj instanceof qnext.external.services.file.a.FileClient.ExternalData) {
			qnext.external.services.file.a.FileClient.ExternalData kfsExternalData = (qnext.external.services.file.a.FileClient.ExternalData)externalDataObj;
			netTransmitter = kfsExternalData.getNetTransmitter();
		}
		else  {
			qnext.external.services.debug.DebugTrace.traceErr(new StringBuffer("getNetTransmitter() - problem with clientExternalDataObj: ").append(externalDataObj).toString(), qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
		}

		return netTransmitter;
	}

	public int getChannelNum() {
		return channelNum;
	}
}
