/*
 * Queues outgoing KFS messages and sends them later through a NetworkDataSender. Every send method
 * wraps its message and a partition id in an Envelope and adds it to an asynchronous dispatcher
 * that the constructor starts. MessageDispatcher.dispatch later unwraps each Envelope and calls
 * sender.sendObject, with the partition id as the channel. The request methods first register the
 * response receiver with the RequestTracker under the packet UID, when one is set. Overloads
 * without a partition id use partition 0.
 */
package qnext.external.services.file.common.c;

import qnext.external.services.file.common.data.message.KFSTransferData;
import qnext.external.services.file.common.data.message.CommandMessage;
import qnext.external.services.file.common.data.message.ResultMessage;

/**
 * Module that performs io through separate thread
 */
public class KFSNetTransmitter implements KFSTransmitter, qnext.external.services.lib.external.util.e.Destroyable
{
    /**
     * builds packet and sends it
     */
    private class MessageDispatcher implements qnext.external.services.lib.external.util.a.b.MessageHandler
    {
        public void dispatch(Object obj)
        {
            // Only Envelopes are ever queued by this class, so the cast holds for every item the
            // dispatcher hands back.
            Envelope envelope = (Envelope) obj;
            sender.sendObject(envelope.getChannel(), envelope.getMessage());
        }
    }
    
    /**
     * Created and started in the constructor, so sends can be queued as soon as the object exists.
     */
    private qnext.external.services.lib.external.util.a.b.MessageDispatcher asyncDispatcher;
    private qnext.external.services.common.a.NetworkDataSender sender;
    /**
     * Stays null until setProtocolController is called. While it is null, requests are sent
     * without registering a receiver, and removeRequestReceiver throws NullPointerException.
     */
    private qnext.external.services.file.client.RequestTracker protocolController;
    
    /**
     * Constructor
     * @param sender
     */
    public KFSNetTransmitter(qnext.external.services.common.a.NetworkDataSender sender)
    {
        this.sender = sender;
        
        qnext.external.services.lib.external.util.a.b.MessageHandler dispatcher = new MessageDispatcher();
        asyncDispatcher = new qnext.external.services.lib.external.util.a.b.MessageDispatcher("KFSNetTransmitter", dispatcher);
        asyncDispatcher.start();
    }

    public void setProtocolController(qnext.external.services.file.client.RequestTracker protocolController)
    {
        this.protocolController = protocolController;
    }

    /**
     * Sends transfer data
     */
    public void sendInfo(KFSTransferData dat)
    {
        sendInfo(0, dat);
    }
    
    public void sendInfo(int partitionId, KFSTransferData dat)
    {
        // Info messages register nothing and are only queued.
        asyncDispatcher.addMessage(new Envelope(partitionId, dat));
    }
    
    /**
     * Sends request and registers receiver for its response
     */
    public void sendRequestSimple(KFSTransferData data, NetDataReceiver receiver)
    {
        sendRequestSimple(0, data, receiver);
    }

    /**
     * Sends request and registers receiver for its response
     */
    public void sendRequestSimple(int partitionId, KFSTransferData data, NetDataReceiver receiver)
    {
        //register receiver
        if( protocolController!= null )
            protocolController.addSentRequest(data.getPacketUID(), receiver);
        // The receiver is registered before the request is queued, so it is already in place
        // before the request can go out.
        asyncDispatcher.addMessage(new Envelope(partitionId, data));
    }
    
    public void sendRequest(CommandMessage d, NetDataReceiver receiver)
    {
        sendRequest(0, d, receiver);
    }

    public void sendRequest(int partitionId, CommandMessage d, NetDataReceiver receiver)
    {
        //register receiver
        if( protocolController!= null )
            protocolController.addSentRequest(d.getPacketUID(), receiver);
        // As in sendRequestSimple, the receiver is registered under the packet UID before the
        // message is queued.
        asyncDispatcher.addMessage(new Envelope(partitionId, d));
    }

    public void sendResponseSimple(KFSTransferData data)
    {
        sendResponseSimple(0, data);
    }

    public void sendResponseSimple(int partitionId, KFSTransferData data)
    {
        //send info
        asyncDispatcher.addMessage(new Envelope(partitionId, data));
    }
    
    /**
     * pass sequence response entry, 
     * one of elements in sequence of responses to a single request
     * @param data
     */
    public void sendResponse(ResultMessage data)
    {
        sendResponse(0, data);
    }

    /**
     * pass sequence response entry, 
     * one of elements in sequence of responses to a single request
     * @param data
     */
    public void sendResponse(int partitionId, ResultMessage data)
    {
        // Responses register no receiver and are only queued.
        asyncDispatcher.addMessage(new Envelope(partitionId, data));
    }
    
    public void removeRequestReceiver(Long id)
    {
        // Delegates straight to the tracker, so setProtocolController must have been called first.
        protocolController.removeRequestReceiver(id);
    }
    
    public void destroy()
    {
        // Only the dispatcher is destroyed; the sender is left as it is.
        asyncDispatcher.destroy();
    }
    
    
    /**
     * Pairs a queued message with the partition id that dispatch passes to sendObject as the
     * channel.
     */
    private class Envelope
    {
        private int channel;
        private Object message;
        
        public Envelope(int channel, Object message)
        {
            this.channel = channel;
            this.message = message;
        }
        
        public Object getMessage()
        {
            return message;
        }
        
        public int getChannel()
        {
            return channel;
        }
    }
    
}//KFSNetTransmitter
