package qnext.external.services.file.a.a.a;

import qnext.external.services.file.a.a.OperationControl;
import qnext.external.services.file.a.a.SocketData;
import qnext.external.services.file.a.a.b;
import qnext.external.services.file.common.data.message.KFSTransferData;
import qnext.external.services.file.common.data.message.n;

public class SearchFactory extends OperationFactory {

	public SearchFactory(b server) {
		super(server);
	}

	public OperationControl createOperation(SocketData inputData) {
		OperationControl operation = null;

		qnext.external.services.file.common.c.a netTransmitter = inputData.getNetTransmitter();
		KFSTransferData dataObj = inputData.getTransferData();
		qnext.external.services.file.a.b.a dataModule = serverPool.getDataModule();

		if(null != dataObj && dataObj instanceof qnext.external.services.file.common.data.message.b) {
			qnext.external.services.file.common.data.message.b request = (qnext.external.services.file.common.data.message.b)dataObj;
			n response = BrowseHandler.createBrowseResponse(request.getPathVirtual(), request.getPacketUID());

			if(null == request.getFilterSearch()) {
				qnext.external.services.a.a.a.traceErr("Search request with null search filter!", qnext.external.services.a.a.a.a_2.ERROR, false);
			}
			else {
				// Returns null if the data module creates no search operation; only a successful
				// response is then left for that search to send.
				operation = dataModule.searchRequest(request.getPacketUID(), request.getPathVirtual(),
				                                             request.getFilterSearch(), request.isRefresh(),
				                                             netTransmitter, response);
			}
			// A null filter or a failed response is answered here; otherwise the search operation
			// sends the response.
			if( false == response.isSucceed() || request.getFilterSearch() == null) {
				//Else the search operation will send the response
				netTransmitter.sendResponse(response);
			}
		}
		return operation;
	}
}
