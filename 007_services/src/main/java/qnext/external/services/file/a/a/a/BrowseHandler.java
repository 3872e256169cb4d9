/*
 * Answers a browse request by building a result for the requested virtual path, letting the data
 * module fill it with that folder's contents, and sending it back over the peer's transmitter.
 * createBrowseResponse is shared with SearchFactory, so browse and search requests start from the
 * same kind of result.
 */
package qnext.external.services.file.a.a.a;

import qnext.external.services.file.a.a.SocketData;
import qnext.external.services.file.a.a.ServerPool;
import qnext.external.services.file.common.data.message.KFSTransferData;
import qnext.external.services.file.common.data.message.ResultMessage;
import qnext.external.services.lib.external.util.path.KPath;

public class BrowseHandler extends RequestHandler {

	public BrowseHandler(ServerPool server) {
		super(server);
	}

	public void handleRequest(SocketData inputData) {

		qnext.external.services.file.common.c.KFSTransmitter netTransmitter = inputData.getNetTransmitter();
		KFSTransferData dataObj = inputData.getTransferData();
		qnext.external.services.file.a.b.DataModule dataModule = serverPool.getDataModule();

		// Data that is null or not a BrowseMessage is silently ignored here, with no response and
		// no invalid-object report.
		if(null != dataObj && dataObj instanceof qnext.external.services.file.common.data.message.BrowseMessage) {
			qnext.external.services.file.common.data.message.BrowseMessage request = (qnext.external.services.file.common.data.message.BrowseMessage)dataObj;
			ResultMessage response = createBrowseResponse(request.getPathVirtual(), request.getPacketUID());

			// Only unfiltered requests are listed here. A request carrying a search filter is
			// traced as an error, and its result is left as created.
			if(null == request.getFilterSearch()) {
				dataModule.getContents(qnext.external.services.file.common.data.message.FileOperation.BROWSE, request.getPathVirtual(), request.isRefresh(), response);
			}
			else {
				qnext.external.services.debug.DebugTrace.traceErr("Browse request with non-null search filter!", qnext.external.services.debug.DebugTrace.TraceLevel.ERROR, false);
			}

			// With no filter the response is always sent. With a filter it is sent only if the
			// result already reports failure.
			if( false == response.isSucceed() || request.getFilterSearch() == null) {
				//Else the search operation will send the response
				netTransmitter.sendResponse(response);
			}
		}
	}

	/**
	 * Creates a browse response for the given path. Used for browse and search requests
	 */
	static ResultMessage createBrowseResponse(KPath pathVirtual, Long packetUID) {
		ResultMessage response =
			new ResultMessage(2, packetUID, qnext.external.services.file.common.data.message.FileOperation.BROWSE, pathVirtual);

		return response;
	}
}
