/*
 * Makes an outgoing DCC file offer. When started, it prepares the DCCFile for sending, gets text
 * from its handler's send, and messages the remote nick a DCC SEND request over the given IRC
 * server.
 */
package qnext.external.services.irc.qnext.d;

import qnext.external.services.irc.a.Server;

/**
 * Class for Sending file.
 */
public class DccSendTransfer extends DccTransfer
{
    private String fullFileName;
	private String remoteNick;
	private Server ircServer;

	public DccSendTransfer(qnext.external.services.irc.a.c.DCCFile dccFile, Server ircServer,
                               String fullFileName, String remoteNick)
	{
		super(dccFile);
		this.ircServer = ircServer;
        this.fullFileName = fullFileName;
		this.remoteNick = remoteNick;
	}

	public void startTransferPrivate()
	{
		try
		{
			this.dccFile.prepareSend();

            // The offer argument is the full file name, a space, then whatever the handler's send
            // returns; for example "/tmp/a.txt" and "X" give "/tmp/a.txt X".
            String transferString = (new StringBuffer())
                .append(this.fullFileName)
                .append(" ")
                .append( ((qnext.external.services.irc.a.c.a.DCCFileHandler)this.dccFile.getServer()).send() )
                .toString();

            // Wraps the command in \001 characters, the CTCP delimiters, giving "\001DCC SEND
            // /tmp/a.txt X\001" for the example above.
            String dccSend =
                (new StringBuffer())
                .append("\001")
                .append("DCC SEND")
                .append(" ")
                .append(transferString)
                .append("\001")
                .toString();

			this.ircServer.say(this.remoteNick, dccSend);
		}
		catch (Exception e)
		{
            // Failures are only traced, so if prepareSend or send throws, no request reaches the
            // remote nick.
            qnext.external.services.debug.DebugTrace.traceErr(e, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING);
		}
	}
}
