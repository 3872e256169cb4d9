/*
 * Describes one transfer entry, pairing a remote virtual path and its persistent file with a local
 * file path and a download flag. Equality looks only at the local path, compared while ignoring
 * separator differences. Two entries for the same local file are therefore equal whatever their
 * remote side or direction.
 */
package qnext.external.services.file.client.logic;

import java.io.Serializable;

import qnext.external.services.file.common.data.path.VirtualPath;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.external.util.path.FilePath;

public class KFSTransferPairData implements Serializable{
	
	private VirtualPath remoteVirtualFullName;
	private FilePath localSysFullName;	
	private PersistentFile remotePersistentFile;
	private boolean isDownload;
	
	public KFSTransferPairData(VirtualPath remoteVirtualFullName,
			FilePath localSysFullName,
			PersistentFile remotePersistentFile,
			boolean isDownload){
		this.remoteVirtualFullName = remoteVirtualFullName;
		this.localSysFullName = localSysFullName;
		this.remotePersistentFile = remotePersistentFile;
		this.isDownload = isDownload;
	}
	
	/**
	 * @return Returns the remoteVirtualFullName.
	 */
	public VirtualPath getRemoteVirtualFullName() {
		return remoteVirtualFullName;
	}
	
	/**
	 * @return Returns the localSysFullName.
	 */
	public FilePath getLocalSysFullName() {
		return localSysFullName;
	}
	
	/**
	 * @return Returns the remotePersistentFile.
	 */
	public PersistentFile getRemotePersistentFile() {
		return remotePersistentFile;
	}
	
	/**
	 * @return Returns the isDownload.
	 */
	public boolean isDownload() {
		return isDownload;
	}
	
	
	/**
	 * Two KFSTransferPairData objects are equal if they have:
	 * a) The same local name
	 */
	public boolean equals(Object o){
		if (o instanceof KFSTransferPairData ){
			KFSTransferPairData info = (KFSTransferPairData)o;
			// If this entry's local path is null, the call throws NullPointerException instead of
			// returning false.
			return getLocalSysFullName().equalIgnoreSeparator(info.getLocalSysFullName()) ;
		}
		return false;
	}	
}
