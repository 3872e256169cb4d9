/*
 * Request naming one source file and one destination file, both as KPath full paths;
 * MessageFactory creates it with command code 4.
 */
package qnext.external.services.file.common.data.message;

import qnext.external.services.lib.external.util.path.KPath;

public class DownloadFileMessage extends CommandMessage
{
    private KPath srcTagFullName; // full path to the source file
    private KPath destTagFullName; // full path to the destination file
	
	/**
	 * Both paths are stored as given, with no null check.
	 */
	public DownloadFileMessage(int command, Long packetUID, 
							   KPath srcTagFullName, KPath destTagFullName)
	{
		 super(command, packetUID);
		 this.srcTagFullName = srcTagFullName;
		 this.destTagFullName = destTagFullName;
	}	
	
	public KPath getSrcTagFullName()
	{
		return srcTagFullName;
	}
	
	public KPath getDestTagFullName()
	{
		return destTagFullName;
	}
}
