/*
 * Creates the search operation for a browse request that carries a search filter. It goes through
 * the data module's searchRequest and starts from the same browse result that BrowseHandler
 * builds. When that result still reports success afterwards, no response is sent from this code.
 */
package qnext.external.services.file.a.a.a;

import qnext.external.services.file.a.a.OperationControl;
import qnext.external.services.file.a.a.SocketData;
import qnext.external.services.file.a.a.ServerPool;
import qnext.external.services.file.common.data.message.KFSTransferData;
import qnext.external.services.file.common.data.message.ResultMessage;

public class SearchFactory extends OperationFactory {

	public SearchFactory(ServerPool server) {
		super(server);
	}

	public OperationControl createOperation(SocketData inputData) {
		OperationControl operation = null;

		qnext.external.services.file.common.c.KFSTransmitter netTransmitter = inputData.getNetTransmitter();
		KFSTransferData dataObj = inputData.getTransferData();
		qnext.external.services.file.a.b.DataModule dataModule = serverPool.getDataModule();

		if(null != dataObj && dataObj instanceof qnext.external.services.file.common.data.message.BrowseMessage) {
			qnext.external.services.file.common.data.message.BrowseMessage request = (qnext.external.services.file.common.data.message.BrowseMessage)dataObj;
			ResultMessage response = BrowseHandler.createBrowseResponse(request.getPathVirtual(), request.getPacketUID());

			// A missing filter is traced as an error and no operation is created, and the
			// unchanged result is sent as the response.
			if(null == request.getFilterSearch()) {
				qnext.external.services.debug.DebugTrace.traceErr("Search request with null search filter!", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
			}
			else {
				operation = dataModule.searchRequest(request.getPacketUID(), request.getPathVirtual(),
				                                             request.getFilterSearch(), request.isRefresh(),
				                                             netTransmitter, response);
			}
			if( false == response.isSucceed() || request.getFilterSearch() == null) {
				//Else the search operation will send the response
				netTransmitter.sendResponse(response);
			}
		}
		// Null when the filter is missing or the data is not a BrowseMessage. Unlike the other
		// factories, this one does not report invalid data through onInvalidObjectReceived.
		return operation;
	}
}
