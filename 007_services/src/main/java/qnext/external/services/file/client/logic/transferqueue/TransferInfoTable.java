/*
 * Maps transfer IDs to TransferInfo records in a Hashtable and resolves their local paths with the
 * FileTransferHelper and server UID given at construction. Removing one record, or clearing all of
 * them, sends each removed record a final onFileFinished with its local path and then destroys it,
 * which drops its listeners.
 */
package qnext.external.services.file.client.logic.transferqueue;

import java.util.Enumeration;
import java.util.Hashtable;

public class TransferInfoTable {
    private Hashtable allTransferFiles;
    private qnext.external.services.file.common.io.FileTransferHelper fileTransfer;
    private int serverUID;

    public TransferInfoTable(qnext.external.services.file.common.io.FileTransferHelper fileTransfer ,  int serverUID ) {
        this.fileTransfer = fileTransfer;
        this.serverUID      = serverUID;
        allTransferFiles = new Hashtable();
    }

    TransferInfo addTransferInfo( Long transferId,
                                         TransferInfo ti )
    {
        // Returns the record previously stored under the ID, if any; that replaced record is
        // neither notified nor destroyed here.
        TransferInfo retval = (TransferInfo)allTransferFiles.put(
                transferId,
                ti );

        return retval;
    }

    TransferInfo removeTransferInfo( Long transferId ) {
        TransferInfo retval = (TransferInfo)allTransferFiles.remove(
                transferId );
        // An unknown ID returns null with no notification.
        if( retval != null ) {
            retval.onFileFinished(
                    retval.getLocalSysFullName( fileTransfer, serverUID ));

            retval.destroy();
        }
        return retval;
    }

    void clear() {
        // Holding the Hashtable's own lock keeps its synchronized methods from changing the table
        // while the enumeration walks it.
        synchronized( allTransferFiles ) {
            for( Enumeration i = allTransferFiles.elements();
                i.hasMoreElements();  ) {
                TransferInfo o = (TransferInfo)i.nextElement();
                o.onFileFinished(
                        o.getLocalSysFullName( fileTransfer, serverUID ));
                o.destroy();
            }
        }

        // Runs after the lock is released, so a record added between the loop and this call is
        // dropped without being notified.
        allTransferFiles.clear();
    }

    TransferInfo getTransferInfo( Long transferId ) {
        return (TransferInfo)allTransferFiles.get( transferId );
    }

    int size() {
        return allTransferFiles.size();
    }

    boolean isEmpty() {
        return allTransferFiles.isEmpty();
    }

    boolean containsID( Long transferId ) {
        return allTransferFiles.containsKey( transferId );
    }

    // =========================================================
    public TransferInfoEnumeration getTransferInfosEnum() {
        return new TransferInfoEnumeration( allTransferFiles.elements() );
    }

    // =========================================================
    class TransferInfoEnumeration {
        private Enumeration enumeration;
        public TransferInfoEnumeration( Enumeration enumeration ) {
            this.enumeration = enumeration;

        }

        public boolean hasMoreElements() {
            return enumeration.hasMoreElements();
        }

        public TransferInfo nextElement() {
            return (TransferInfo)enumeration.nextElement();
        }
    }
}
