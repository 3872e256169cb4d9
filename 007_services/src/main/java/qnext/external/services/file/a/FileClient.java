/*
 * Gives a remote peer a file-service client whose outgoing messages go through a KFSNetTransmitter
 * built on the peer's network data sender, and exposes that transmitter through an ExternalData
 * holder. On destroy, the peer's operations are cancelled in the shared ServerPool, then the
 * transmitter is destroyed, then the base client.
 */
package qnext.external.services.file.a;

import qnext.external.services.file.a.a.ServerPool;
import qnext.external.services.file.common.c.KFSNetTransmitter;
import qnext.services.api.BroadcastNode;
import qnext.services.api.CommonAPI;

/**
 * Client of a server.
 * <p/>
 * Send messages to clients
 */

public class FileClient extends qnext.external.services.common.b.PeerClient {

    /**
     * For server side
     */
    private KFSNetTransmitter netTransmitter;

    private ExternalData externalData;

    public class ExternalData {

        private KFSNetTransmitter netTransmitter;

        public ExternalData(KFSNetTransmitter netTransmitter) {
            this.netTransmitter = netTransmitter;
        }

        /**
         * Exposes the transmitter only through its KFSTransmitter type.
         */
        public qnext.external.services.file.common.c.KFSTransmitter getNetTransmitter() {
            return netTransmitter;
        }

    }

    private ServerPool serverPool;

    /**
     * Constructor.
     */
    public FileClient(CommonAPI api, BroadcastNode bn, ServerPool serverPool) {
        super(api, bn);
        this.serverPool = serverPool;
        // The sender comes from the base class, so this must follow super(api, bn).
        netTransmitter = new KFSNetTransmitter(getNetworkDataSender());
        externalData = new ExternalData(netTransmitter);
    }

    public Object getExternalData() {
        return externalData;
    }

    public void destroy() {
        // The pool stops operations by the peer's user ID before the transmitter goes away.
        serverPool.cancelClient(getRemotePeerUserID());
        netTransmitter.destroy();
        super.destroy();
    }

}
