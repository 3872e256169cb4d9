/*
 * Request naming only the destination full path of an uploaded file; MessageFactory creates it
 * with command 202.
 */
package qnext.external.services.file.common.data.message;

import qnext.external.services.lib.external.util.path.KPath;

public class UploadFileMessage extends CommandMessage
{
    KPath destTagFullName; // full path to the destination file
	
	public UploadFileMessage(int command, Long packetUID, KPath destTagFullName)
	{
		 super(command, packetUID);
		 this.destTagFullName = destTagFullName;
	}
	
	public KPath getDestTagFullName()
	{
		return destTagFullName;
	}
}
