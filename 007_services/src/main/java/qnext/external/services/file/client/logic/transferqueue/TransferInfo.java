/*
 * Tracks one queued file transfer as a KFSPersistentPairInfo, a bitmask of started, removing and
 * paused flags, and a list of listeners. The pair info holds the remote file, the direction, and
 * the source and destination tag paths. TransferInfoTable keys these records by transfer ID.
 * Progress events and request-state changes go out to every listener in the list, and destroy
 * empties that list once the record leaves the table. Local system paths are resolved on demand
 * through a FileTransferHelper and server UID: the destination tag for downloads, the source tag
 * for uploads.
 */
package qnext.external.services.file.client.logic.transferqueue;

import java.io.Serializable;
import java.util.LinkedList;

import qnext.external.services.file.client.logic.TransferListener;
import qnext.external.services.file.common.data.message.KMessageStatus;
import qnext.external.services.file.common.data.path.VirtualPath;
import qnext.external.services.file.common.io.PersistentFile;
import qnext.external.services.lib.data.simple.KBitmaskInt;
import qnext.external.services.lib.external.util.path.KPath;
import qnext.external.services.lib.external.util.path.FilePath;

public class TransferInfo implements qnext.external.services.lib.external.util.e.Destroyable {
    // request states
    private final static int REQUEST_STATE_UNKNOWN           = -1;
    private final static int REQUEST_STATE_MIXED             = -2;

   // state
    private final static int MASK_STARTED  = 0x00000001;
    private final static int MASK_REMOVING = 0x00000002;
    private final static int MASK_PAUSED   = 0x00000004;

    private Long id;
    /**
     * This is the part of the record that the import constructor takes in and getExportData
     * rebuilds.
     */
    private KFSPersistentPairInfo persistentInfo;
    private KBitmaskInt state;

    /**
     * Listeners for this transfer, iterated as TransferListener by the notify methods;
     * addNetReceive never adds one that is already present.
     */
    private LinkedList netCallbacks;

    TransferInfo( Long id , PersistentFile remotePersistentFile ,
                 boolean download,
                 KPath srcTagFullName ,KPath destTagFullName ,
                 TransferListener twr )
    {
        // initCommonMembers must run first because it creates netCallbacks; adding before it would
        // hit a null list.
        initCommonMembers( id , remotePersistentFile , download ,
                           srcTagFullName , destTagFullName );
        netCallbacks.add( twr );
    }

    TransferInfo(TransferInfo allreadyExists, FilePath destVtnFullName,
                 VirtualPath srcTagFullName )
    {
        // Reuses the ID, remote file and direction of the existing record but starts with an empty
        // listener list, so events reach nobody until addNetReceive is called.
        initCommonMembers( allreadyExists.getTransferID() ,
                           allreadyExists.getRemotePersistentFile() ,
                           allreadyExists.isDownload() ,
                           destVtnFullName , srcTagFullName );
    }

    TransferInfo(Long id,TransferInfo allreadyExists,
                 KPath srcTagFullName ,
                 KPath destTagFullName )
    {
        // Unlike the constructor above, this one takes a new ID and inherits every listener of the
        // existing record, so both records report to the same callers.
        initCommonMembers( id , allreadyExists.getRemotePersistentFile() ,
                           allreadyExists.isDownload() ,
                           srcTagFullName , destTagFullName );
        netCallbacks.addAll( allreadyExists.netCallbacks );
    }

    // import from persistent data
    TransferInfo(Long id,Serializable importData,TransferListener twr ) {
        // A null would otherwise pass through the cast below, leaving persistentInfo null so that
        // every later accessor fails.
        if( importData == null )
            throw new NullPointerException( "Never "
                                            +"initialize with null" +
                                            " import data" );
        // Throws ClassCastException if the data is not a KFSPersistentPairInfo; the stored pair is
        // used as is, with no tag paths rebuilt.
        this.persistentInfo = (KFSPersistentPairInfo)importData;
        this.id = id;

        state = new KBitmaskInt();
        netCallbacks = new LinkedList();
        netCallbacks.add( twr );
    }

    private void initCommonMembers( Long id, PersistentFile remotePersistentFile,
                                   boolean download,
                                   KPath srcTagFullName,
                                   KPath destTagFullName )
    {
        this.id = id;
        persistentInfo = new KFSPersistentPairInfo( remotePersistentFile,
                download, srcTagFullName, destTagFullName );
        state  = new KBitmaskInt();
        netCallbacks = new LinkedList();
    }

    public static FilePath getLocalSysFullName(
                                            KFSPersistentPairInfo persistentInfo,
                                            qnext.external.services.file.common.io.FileTransferHelper fileTransfer,
                                            int serverUID )
    {
        FilePath retval;

        // For a download the local file is the destination, for an upload it is the source; the
        // chosen tag path is mapped to a system path for the given server.
        if( persistentInfo.isDownload() ) {
            retval =  fileTransfer.getSystemPathFromTag(
                    serverUID,
                    persistentInfo.getDestTagFullName() );
        }
        else {
            retval = fileTransfer.getSystemPathFromTag(
                    serverUID,
                    persistentInfo.getSrcTagFullName() );
        }
        return retval;
    }

    synchronized void addNetReceive( qnext.external.services.file.common.c.NetDataReceiver twr ) {
        if( !netCallbacks.contains( twr ) )
            netCallbacks.add( twr );
    }

    /**
     * Asks every listener for its state and returns it when all agree; when they disagree or there
     * are none, the result is 1. For example, listeners reporting 3 and 3 give 3, while 3 and 4
     * give the mixed sentinel and so 1.
     */
    synchronized int getRequestState() {
        int retval = REQUEST_STATE_UNKNOWN;

        if( netCallbacks.size() > 0 ) {
            retval  = ((TransferListener)netCallbacks
                                                     .getFirst()).getRequestState();
            for( TransferListener twr : (LinkedList<TransferListener>)netCallbacks ) {
                if( retval != twr.getRequestState() )
                    retval = REQUEST_STATE_MIXED;
            }
        }
        // we don't know any states
        if( retval == REQUEST_STATE_UNKNOWN ||
            retval == REQUEST_STATE_MIXED )
            retval = 1;
        return retval;
    }

    synchronized void setRequestState( int newState ) {
        for( TransferListener twr : (LinkedList<TransferListener>)netCallbacks )
            twr.setRequestState( newState );
    }

    synchronized void onFileStarted( FilePath localName ) {
        for( TransferListener twr : (LinkedList<TransferListener>)netCallbacks )
            twr.onFileStarted( localName , persistentInfo
                                                       .isDownload() );
    }

    synchronized void onFileFinished( FilePath localName ) {
        for( TransferListener twr : (LinkedList<TransferListener>)netCallbacks )
            twr.onFileFinished( localName , persistentInfo
                                                        .isDownload() );
    }

    boolean hasOneRequest() {
        return ( netCallbacks.size() == 1 );
    }

    /**
     * One listener refusing is enough to suppress the message; with no listeners the answer is
     * true.
     */
    synchronized boolean canShowErrorMessage( KMessageStatus message ) {
        boolean retval = true;

        for( TransferListener twr : (LinkedList<TransferListener>)netCallbacks ) {
            if( !twr.canShowErrorMessage( message ) ) {
                retval = false;
                break;
            }
        }

        return retval;
    }

    Long getTransferID() {
        return id;
    }

    PersistentFile getRemotePersistentFile() {
        return persistentInfo.getRemotePersistentFile();
    }

    synchronized void setRemotePersistentFile( PersistentFile prs ) {
        persistentInfo.setRemotePersistentFile( prs );
    }

    boolean isDownload() {
        return persistentInfo.isDownload();
    }

    KPath getSrcTagFullName() {
        return persistentInfo.getSrcTagFullName();
    }

    KPath getDestTagFullName() {
        return persistentInfo.getDestTagFullName();
    }

    /**
     * Returns -1 for a download whose remote file is not yet known; for an upload the size is read
     * from the local file on disk.
     */
    long getFileSize( qnext.external.services.file.common.io.FileTransferHelper fileTransfer,
                                       int serverUID )
    {
        long retval = -1;
        if( persistentInfo.isDownload() ) {
            PersistentFile file = persistentInfo
                .getRemotePersistentFile();
            if( file != null )
                retval = file.length();
        }
        else
            retval =
                getLocalSysFullName( fileTransfer,
                                     serverUID ).getFile()
                                                .length();
        return retval;
    }

    void setStartedTransfer() {
        state.setBit( true, MASK_STARTED );
    }

    boolean isStartedTransfer() {
        return state.isBitSet( MASK_STARTED );
    }

    void setRemoving() {
        state.setBit( true, MASK_REMOVING );
    }

    public boolean isRemoving() {
        return state.isBitSet( MASK_REMOVING );
    }

    void setPaused( boolean set ) {
        state.setBit( set, MASK_PAUSED );
    }

    public boolean isPaused() {
        return state.isBitSet( MASK_PAUSED );
    }

    public int getTransferStatus() {
        int status = 0;
        {
            // The order sets precedence: removing outranks paused, paused outranks started, and a
            // record with no flag set gets its own code. A started download and a started upload
            // give different codes.
            if( isRemoving() )
                status = -101;
            else if( isPaused() )
                status = 12;
            else
            if( isStartedTransfer() )
                status = isDownload() ?
                         5 :
                         4;
            else
                status = 6;
        }
        return status;
    }

    KFSPersistentPairInfo getExportData(
                                                     qnext.external.services.file.common.io.FileTransferHelper fileTransfer,
                                                     int iServerUID ) {
        // Builds a new pair from the resolved local system path and the remote virtual path rather
        // than returning the stored persistentInfo.
        return new KFSPersistentPairInfo(
                getRemotePersistentFile(),
                isDownload(),
                getLocalSysFullName( fileTransfer,
                                     iServerUID ),
                getRemoteVirtualFullName() );
    }

    FilePath getLocalSysFullName( qnext.external.services.file.common.io.FileTransferHelper fileTransfer, int serverUID ) {
        return getLocalSysFullName( persistentInfo, fileTransfer,
                                    serverUID );
    }

    VirtualPath getRemoteVirtualFullName() {
        VirtualPath retval;
        // The remote side is the source for a download and the destination for an upload, the
        // mirror of getLocalSysFullName.
        if( persistentInfo.isDownload() )
            retval = VirtualPath.fromTagPath( persistentInfo.getSrcTagFullName(),
                                                  "%%" );
        else
            retval = VirtualPath.fromTagPath( persistentInfo.getDestTagFullName(),
                                                  "%%" );
        return retval;
    }


    public  KFSPersistentPairInfo getPersistentInfo() {
        return persistentInfo;
    }

    /**
     * Only drops the listeners; persistentInfo and the flags stay readable after destroy.
     */
    public synchronized void destroy() {
        netCallbacks.clear();
    }
}
