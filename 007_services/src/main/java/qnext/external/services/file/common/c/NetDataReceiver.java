package qnext.external.services.file.common.c;

import qnext.external.services.file.common.data.message.KFSTransferData;

/**
 * dispatcher will perform callback onNetData for received packets
 */
public interface NetDataReceiver
{
    //If the method returns true that means
    //need to keep this receiver
    //If not - remove it
    boolean onNetData(KFSTransferData data);
}
