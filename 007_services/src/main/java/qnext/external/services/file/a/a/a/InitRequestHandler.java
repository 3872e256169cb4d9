/*
 * Answers a client's init command with a version reply. When the received transfer data is an
 * InitMessage, it takes the remote peer's user id and passes every virtual folder from the server
 * pool's data module to that socket's file transfer helper for the user. Any other or missing data
 * is reported to ServerPool as an invalid object. In every case a VersionMessage carrying the
 * request's packet UID and the service version is then sent back.
 */
package qnext.external.services.file.a.a.a;

import static qnext.external.services.debug.DebugTrace.traceln;
import static qnext.external.services.file.common.a.DebugFlags.CMD_BASE;
import static qnext.external.services.file.common.a.DebugFlags.DBG_STREAM_CMD;

import java.util.Enumeration;

import qnext.external.services.file.a.a.SocketData;
import qnext.external.services.file.a.b.DataModule;
import qnext.external.services.file.common.data.message.KFSTransferData;
import qnext.external.services.file.common.data.message.VersionChecker;

/**
 * <P>Title: InitRequestHandler </p>
 */
public class InitRequestHandler extends RequestHandler {

    
    public InitRequestHandler(qnext.external.services.file.a.a.ServerPool pool )
    {
        super(pool);
    }

    public void handleRequest(SocketData requestObj)
    {
        if(CMD_BASE)traceln(DBG_STREAM_CMD, "-> Server receive CMD_INIT" );

        qnext.external.services.file.common.io.FileTransferHelper fTransfer = requestObj.getFileTransfer();
        qnext.external.services.file.common.c.KFSTransmitter netTransmitter = requestObj.getNetTransmitter();
        KFSTransferData transferData = requestObj.getTransferData();

        // instanceof is also false for null, so a missing message takes the invalid-object branch
        // below.
        if(  null != transferData
            && transferData instanceof qnext.external.services.file.common.data.message.InitMessage)
        {
            DataModule dataModule =  serverPool.getDataModule();
             final int userID =  requestObj.getClientInfo().getRemotePeerUserID();

            //add all users virtual folders
            Enumeration vFolders =  dataModule.getVirtualFolders();
            // The folders are registered under the remote peer's user id, so later transfers on
            // this socket can resolve them.
            fTransfer.addAllVirtualFolders( userID,vFolders);

        } else {
            qnext.external.services.file.a.a.ServerPool.onInvalidObjectReceived(transferData, "KFSRequestInit");
        }

        Long packetUID;
        // The reply is sent even after an invalid object, so the client always gets an answer;
        // without data there is no packet UID to echo.
        if(null != transferData){
            packetUID = transferData.getPacketUID();
        }else{
            // -1 stands in for the packet UID when no transfer data arrived.
            packetUID  =  new Long(-1);
            //NOT NORMAL STATE
        }

        //send init - answer
        netTransmitter.sendResponseSimple(
            new qnext.external.services.file.common.data.message.VersionMessage(
                packetUID, VersionChecker.getVersionService(),"") );

        if(CMD_BASE)traceln(DBG_STREAM_CMD, "<- Server send CMD_INIT" );
    }
}
