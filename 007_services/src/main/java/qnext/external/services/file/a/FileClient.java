package qnext.external.services.file.a;

import qnext.external.services.file.a.a.ServerPool;
import qnext.external.services.file.common.c.c;
import qnext.services.api.BroadcastNode;
import qnext.services.api.CommonAPI;

/**
 * Client of a server.
 * <p/>
 * Send messages to clients
 */

public class FileClient extends qnext.external.services.common.b.a {

    /**
     * For server side
     */
    private c netTransmitter;

    private ExternalData externalData;

    /**
     * Holder handed out by getExternalData so other code can reach this client's transmitter.
     */
    public class ExternalData {

        private c netTransmitter;

        public ExternalData(c netTransmitter) {
            this.netTransmitter = netTransmitter;
        }

        public qnext.external.services.file.common.c.a getNetTransmitter() {
            return netTransmitter;
        }

    }

    private ServerPool serverPool;

    /**
     * Constructor.
     */
    public FileClient(CommonAPI api, BroadcastNode bn, ServerPool serverPool) {
        // The remote peer ID read in destroy comes from this superclass, so it must run before the
        // pool and transmitter are set up.
        super(api, bn);
        this.serverPool = serverPool;
        netTransmitter = new c(getNetworkDataSender());
        externalData = new ExternalData(netTransmitter);
    }

    public Object getExternalData() {
        return externalData;
    }

    /**
     * Pending operations for this peer are stopped before the transmitter is torn down, so they
     * stop sending through it.
     */
    public void destroy() {
        serverPool.cancelClient(getRemotePeerUserID());
        netTransmitter.destroy();
        super.destroy();
    }

}
