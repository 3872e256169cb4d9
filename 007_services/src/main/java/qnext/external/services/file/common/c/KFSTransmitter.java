package qnext.external.services.file.common.c;

import qnext.external.services.file.common.data.message.KFSTransferData;
import qnext.external.services.file.common.data.message.CommandMessage;
import qnext.external.services.file.common.data.message.ResultMessage;

/**
 * interface intended to send packets to net and register receivers for
 * callbacks
 */
 public interface KFSTransmitter
 {
    /**
     * Sends on partition 0; no response receiver is registered.
     */
    public void sendInfo(KFSTransferData data);
    
    /**
     * Same as sendInfo but on the given partition or channel.
     */
    public void sendInfo(int partitionId, KFSTransferData data);

    /**
     * send simple request to net
     * and register receiver for the response
     */
    public void sendRequestSimple(KFSTransferData data, NetDataReceiver receiver);

    /**
     * send simple request to net
     * and register receiver for the response
     */
    public void sendRequestSimple(int partitionId, KFSTransferData data, NetDataReceiver receiver);

    /**
     * Use sendRequest to send sequence of call that are to output data in multiple parts
     * @param data
     * @param receiver
     */
    public void sendRequest(CommandMessage data, NetDataReceiver receiver);

    /**
     * Use sendRequest to send sequence of call that are to output data in multiple parts
     * @param data
     * @param receiver
     */
    public void sendRequest(int partitionId, CommandMessage data, NetDataReceiver receiver);

    // For simple responses
    public void sendResponseSimple(KFSTransferData data);

    // For simple responses
    public void sendResponseSimple(int partitionId, KFSTransferData data);

    /**
     * pass sequence response entry, 
     * one of elements in sequence of responses to a single request
     * @param data
     */
    public void sendResponse(ResultMessage data);

    /**
     * pass sequence response entry, 
     * one of elements in sequence of responses to a single request
     * @param data
     */
    public void sendResponse(int partitionId, ResultMessage data);

    /**
     * removes receiver for packet by packet id
     */
    public void removeRequestReceiver(Long id);
 }
