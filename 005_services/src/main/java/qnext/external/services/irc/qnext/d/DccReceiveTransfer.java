/*
 * Handles an incoming DCC file transfer. It keeps the peer's address, port and announced size, and
 * when started it prepares the DCCFile with that size and asks the file's handler to receive from
 * that peer.
 */
package qnext.external.services.irc.qnext.d;

/**
 * Receive file from irc connection
 *
 */
public class DccReceiveTransfer extends DccTransfer
{
	private String remoteIP;
	private String remotePort;
	private Integer fileSize;

    public DccReceiveTransfer(qnext.external.services.irc.a.c.DCCFile dccFile, String remoteIP,
                              String remotePort, Integer fileSize)
	{
		super(dccFile);
		this.remoteIP = remoteIP;
		this.remotePort = remotePort;
		this.fileSize = fileSize;
	}

	public void startTransferPrivate()
	{
		try
		{
			// The file is prepared with the size before the handler receives. Any exception,
			// including a failed cast of getServer to DCCFileHandler, is only traced as a warning,
			// so the caller gets no failure signal.
			this.dccFile.prepareReceive(fileSize);
			((qnext.external.services.irc.a.c.a.DCCFileHandler)this.dccFile.getServer()).receive(remoteIP, remotePort );
		}
		catch (Exception e)
		{
            qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
		}
	}
}
