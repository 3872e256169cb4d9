/*
 * Turns each search command into a fresh search-results node in the dynamic node set and then asks
 * the data source to fill that node. The node set is looked up in the filter environment during
 * init, so processSearchCommand must run after init and before destroy, which drops the reference.
 * Only one results node is kept: each new search removes the previous node first.
 */
package qnext.external.services.common.data.d;

import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.lib.a.a.FilterStateControl;
import qnext.external.services.lib.a.a.FilterCommandControl;

public class SearchManager extends qnext.external.services.lib.a.a.FilterBase {

    private qnext.external.services.common.data.treemodel.SearchResultsNode searchResults;
    private qnext.external.services.common.data.interf.DataGetter outDataProtocolRequest;
    private qnext.external.services.common.data.e.DynamicNodeSet sendNodeSet;
    /**
     * Class used as the key for finding the node set in the environment; one instance is built
     * once only to obtain its class.
     */
    private static final Class nodeSetClass = new qnext.external.services.common.data.treemodel.NodeSet().getClass();
    private int destroyState = STATE_NOT_DESTROYED;

    public void setOutDataProtocolRequest(qnext.external.services.common.data.interf.DataGetter outDataProtocolRequest) {
        this.outDataProtocolRequest = outDataProtocolRequest;
    }

    public void processSearchCommand(TypeDataPair dataPair, SearchCommand cmd) {
        if (null != searchResults) {
            // Remove the old result node before creating a new one.
            sendNodeSet.removeNode(searchResults.getDuid());
        }

        try {
            // The node is created with an undefined parent on the sender side; if creation throws,
            // the data request below is skipped and the exception is only printed.
            searchResults = (qnext.external.services.common.data.treemodel.SearchResultsNode) sendNodeSet
                    .createNodeAs(dataPair, qnext.external.services.common.data.Duid.UNDEFINED,
                            qnext.external.services.common.data.treemodel.NodeSide.SENDER);

            //
            // Request the data for the search result node.
            //
            outDataProtocolRequest.getDataAs(dataPair);
        } catch (qnext.external.services.common.data.b.DataException e) {
            e.printStackTrace();
        }
    }

    protected FilterCommandControl createFilterCommandControl() {
        return new FilterControl(this);
    }

    public void destroy() {
        // The state is checked again inside the lock; once it reads STATE_DESTROYED, a later call
        // returns before super.destroy.
        if (destroyState == STATE_NOT_DESTROYED) {
            synchronized (this) {
                if (destroyState == STATE_NOT_DESTROYED) {
                    destroyState = STATE_DESTROYED;
                }
            }
        } else if (destroyState == STATE_DESTROYED) {
            return;
        }

        super.destroy();
        sendNodeSet = null;
    }

    protected class FilterControl extends FilterStateControl {

        public FilterControl(qnext.external.services.lib.a.a.Filter owner) {
            super(owner);
        }

        public qnext.external.services.lib.a.a.FilterState doInit() {
            qnext.external.services.lib.a.a.EnvironmentSide environment =
                    SearchManager.this.getExtEnvironment();
            sendNodeSet = (qnext.external.services.common.data.e.DynamicNodeSet) environment.getEnvironmentVariableOfClass(nodeSetClass);

            return super.doInit();
        }
    }
}
