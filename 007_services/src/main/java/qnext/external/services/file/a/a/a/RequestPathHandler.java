/*
 * Answers a client's path request by checking whether the requested virtual path exists on the
 * server. For a PathMessage it builds a ResultMessage with the request's packet UID, the UPLOAD
 * operation and the requested path. DataModule.isExistPath then marks it as a success or sets an
 * error reason, and the result is sent back through the socket's transmitter. Other or null data
 * is reported to ServerPool as invalid, and no response is sent in that case.
 */
package qnext.external.services.file.a.a.a;

import qnext.external.services.file.a.a.SocketData;
import qnext.external.services.file.a.b.DataModule;
import qnext.external.services.file.common.data.message.KFSTransferData;
import qnext.external.services.file.common.data.message.ResultMessage;
import qnext.external.services.file.common.data.path.VirtualPath;

/**
 * <P>Title: RequestPathHandler </p>
 */
public class RequestPathHandler extends RequestHandler{

    
    public RequestPathHandler(qnext.external.services.file.a.a.ServerPool pool)
    {
        super(pool);
    }

    public void handleRequest(SocketData requestObj)
    {
        //Extract all data from request
        qnext.external.services.file.common.c.KFSTransmitter netTransmitter = requestObj.getNetTransmitter();
        KFSTransferData transferData = requestObj.getTransferData();

        DataModule dataModule = serverPool.getDataModule();

        // A null message fails the instanceof test as well, so it falls through to the
        // invalid-object report.
        if(  null != transferData
            && transferData instanceof qnext.external.services.file.common.data.message.PathMessage)
        {
            VirtualPath prefixToExport =
                ((qnext.external.services.file.common.data.message.PathMessage)transferData).getPathVirtual();

            Long packetUID =  transferData.getPacketUID();
            // The response is only a template here; its final status is written into it by
            // isExistPath on the next call.
            ResultMessage response =
                new ResultMessage( 305,
                            packetUID,
                            qnext.external.services.file.common.data.message.FileOperation.UPLOAD,
                            prefixToExport);
            //sets result status to response
            //prefix was exported else errorCode
            dataModule.isExistPath( prefixToExport,false, response);
            //sent response to client
            netTransmitter.sendResponse(response);

        } else {
            // Unlike the init handler, this branch sends nothing back to the client.
            qnext.external.services.file.a.a.ServerPool.onInvalidObjectReceived(transferData, "KFSRequestPath");
        }
    }
}
