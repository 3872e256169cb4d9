package qnext.external.services.common.data.d;

import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.lib.a.a.b_2;
import qnext.external.services.lib.a.a.k;

public class SearchManager extends qnext.external.services.lib.a.a.h {

    private qnext.external.services.common.data.treemodel.e searchResults;
    private qnext.external.services.common.data.interf.b outDataProtocolRequest;
    private qnext.external.services.common.data.e.g sendNodeSet;
    private static final Class nodeSetClass = new qnext.external.services.common.data.treemodel.c().getClass();
    private int destroyState = 0;

    public void setOutDataProtocolRequest(qnext.external.services.common.data.interf.b outDataProtocolRequest) {
        this.outDataProtocolRequest = outDataProtocolRequest;
    }

    public void processSearchCommand(TypeDataPair dataPair, SearchCommand cmd) {
        if (null != searchResults) {
            // Remove the old result node before creating a new one.
            sendNodeSet.removeNode(searchResults.getDuid());
        }

        try {
            searchResults = (qnext.external.services.common.data.treemodel.e) sendNodeSet
                    .createNodeAs(dataPair, qnext.external.services.common.data.h.UNDEFINED,
                            qnext.external.services.common.data.treemodel.b.SENDER);

            //
            // Request the data for the search result node.
            //
            outDataProtocolRequest.getDataAs(dataPair);
        } catch (qnext.external.services.common.data.b.b e) {
            e.printStackTrace();
        }
    }

    protected k createFilterCommandControl() {
        return new FilterControl(this);
    }

    public void destroy() {
        if (destroyState == 0) {
            synchronized (this) {
                if (destroyState == 0) {
                    destroyState = 1;
                }
            }
        } else if (destroyState == 1) {
            return;
        }

        super.destroy();
        sendNodeSet = null;
    }

    protected class FilterControl extends b_2 {

        public FilterControl(qnext.external.services.lib.a.a.f owner) {
            super(owner);
        }

        public qnext.external.services.lib.a.a.d doInit() {
            qnext.external.services.lib.a.a.g environment =
                    SearchManager.this.getExtEnvironment();
            sendNodeSet = (qnext.external.services.common.data.e.g) environment.getEnvironmentVariableOfClass(nodeSetClass);

            return super.doInit();
        }
    }
}
