package qnext.external.services.file.a.a.a;

import static qnext.external.services.a.a.a.traceln;
import static qnext.external.services.file.common.a.a.CMD_BASE;
import static qnext.external.services.file.common.a.a.DBG_STREAM_CMD;

import java.util.Enumeration;

import qnext.external.services.file.a.a.e;
import qnext.external.services.file.a.b.DataModule;
import qnext.external.services.file.common.data.message.KFSTransferData;
import qnext.external.services.file.common.data.message.p;

/**
 * <P>Title: InitRequestHandler </p>
 */
public class InitRequestHandler extends h {

    
    public InitRequestHandler(qnext.external.services.file.a.a.b pool )
    {
        super(pool);
    }

    public void handleRequest(e requestObj)
    {
        if(CMD_BASE)traceln(DBG_STREAM_CMD, "-> Server receive CMD_INIT" );

        qnext.external.services.file.common.io.b fTransfer = requestObj.getFileTransfer();
        qnext.external.services.file.common.c.a netTransmitter = requestObj.getNetTransmitter();
        KFSTransferData transferData = requestObj.getTransferData();

        // Virtual folders are registered with the file transfer only for a valid init request of
        // type message.d.
        if(  null != transferData
            && transferData instanceof qnext.external.services.file.common.data.message.d)
        {
            DataModule dataModule =  serverPool.getDataModule();
             final String userID =  requestObj.getClientInfo().getRemotePeerUserID();

            //add all users virtual folders
            Enumeration vFolders =  dataModule.getVirtualFolders();
            // All virtual folders are added under the remote peer's user ID before the init answer
            // goes out.
            fTransfer.addAllVirtualFolders( userID,vFolders);

        } else {
            qnext.external.services.file.a.a.b.onInvalidObjectReceived(transferData, "KFSRequestInit");
        }

        // A response is sent even when the request was invalid, so the client is never left
        // waiting for the init answer.
        Long packetUID;
        if(null != transferData){
            packetUID = transferData.getPacketUID();
        }else{
            // A null request has no packet UID, so -1 is used to mark a reply that matches no
            // request.
            packetUID  =  new Long(-1);
            //NOT NORMAL STATE
        }

        //send init - answer
        netTransmitter.sendResponseSimple(
            new qnext.external.services.file.common.data.message.i(
                packetUID, p.getVersionService(),"") );

        if(CMD_BASE)traceln(DBG_STREAM_CMD, "<- Server send CMD_INIT" );
    }
}
