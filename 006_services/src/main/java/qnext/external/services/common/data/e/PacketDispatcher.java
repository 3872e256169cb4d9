/*
 * Bridges a byte stream and the data filters in both directions. Incoming objects reach the
 * dispatch pin, which parses byte arrays into packets and routes each packet by type to the data
 * getter, the command handler or the subscription updater. Outgoing data answers, missing-id lists
 * and version notifications are wrapped in packets and passed to the send pin, which serializes
 * each one and hands the bytes to outPin. The send pin is registered with a SampleProcessor
 * created in doStart and removed in doStop, so doStop must follow a doStart. Output setters must
 * be called before packets flow, since every route uses its target directly.
 */
package qnext.external.services.common.data.e;

import java.io.IOException;

import qnext.external.services.common.data.d.Command;
import qnext.external.services.common.data.interf.IDataCommandable;
import qnext.external.services.common.data.interf.SubscriptionUpdater;
import qnext.external.services.common.data.packet.PacketBase;
import qnext.external.services.common.data.packet.DuidListPacket;
import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.lib.a.a.FilterStateControl;
import qnext.external.services.lib.a.a.GraphNode;

public class PacketDispatcher
        extends qnext.external.services.lib.a.a.FilterBase
        implements qnext.external.services.lib.external.util.e.Destroyable {

    /**
     * Entry point for incoming data; receiveObject calls processSample directly, so parsing and
     * dispatch run on the caller's thread.
     */
    private DispatchPin dispatchPacketPin =
            new DispatchPin(this);
    /**
     * Every outgoing packet passes through this pin via sendPacket.
     */
    private SendPin sendPacketPin =
            new SendPin(this);
    /**
     * Null until doStart creates it.
     */
    protected qnext.external.services.lib.a.a.SampleProcessor sampleProcessor;
    // Dispatch data request packets to data source out pin.
    protected qnext.external.services.common.data.interf.DataGetter outDataProtocolRequest;
    // Dispatch data command to source of filters.
    private IDataCommandable outDataCommandable;
    /**
     * Outbound path for data answers: found nodes become one NodeDataPacket, and unknown ids
     * become one DuidListPacket.
     */
    private qnext.external.services.common.data.interf.DataSetter inDataProtocolResponse =
            new qnext.external.services.common.data.interf.DataSetter() {

                public void setDataAs(qnext.external.services.common.data.treemodel.DataNode[] nodes) {
                    qnext.external.services.common.data.packet.NodeDataPacket dataPacket =
                            new qnext.external.services.common.data.packet.NodeDataPacket();
                    dataPacket.setData(nodes);
                    sendPacket(dataPacket);
                }

                public void setDuidsNotExist(qnext.external.services.common.data.Duid[] duids) {
                    DuidListPacket notExistPacket =
                            new DuidListPacket(duids);
                    sendPacket(notExistPacket);
                }
            };
    // Receives the serialized packets to send.
    protected qnext.external.services.common.data.interf.ObjectReceiver outPin;
    /**
     * Receives subscription changes parsed from incoming packets.
     */
    protected SubscriptionUpdater outNotificatorPin;
    /**
     * Forwards each version notification unchanged as a packet to send.
     */
    protected qnext.external.services.common.data.interf.NotifyReceiver inNotificatorPin =
            new qnext.external.services.common.data.interf.NotifyReceiver() {

                public void receiveNotify(qnext.external.services.common.data.packet.DuidVersionPacket notification) {
                    sendPacket(notification);
                }
            };
    private int destroyState = STATE_NOT_DESTROYED;

    public qnext.external.services.common.data.interf.ObjectReceiver getInPin() {
        return dispatchPacketPin;
    }

    public void setOutDataCommandable(IDataCommandable outDataCommandable) {
        this.outDataCommandable = outDataCommandable;
    }

    public void setOutDataProtocolRequest(qnext.external.services.common.data.interf.DataGetter outDataProtocolRequest) {
        this.outDataProtocolRequest = outDataProtocolRequest;
    }

    protected void sendPacket(PacketBase packet) {
        // Uses the pin's receiveSample path rather than serializing here, so the packet enters the
        // sample handling of the pin that doStart registers with the processor.
        sendPacketPin.receiveObject(packet);
    }

    public qnext.external.services.common.data.interf.DataSetter getInDataProtocolResponse() {
        return inDataProtocolResponse;
    }

    public void setOutPin(qnext.external.services.common.data.interf.ObjectReceiver outPin) {
        this.outPin = outPin;
    }

    public void setOutNotificatorPin(SubscriptionUpdater outNotificatorPin) {
        this.outNotificatorPin = outNotificatorPin;
    }

    public qnext.external.services.common.data.interf.NotifyReceiver getInNotificatorPin() {
        return inNotificatorPin;
    }

    protected qnext.external.services.lib.a.a.FilterCommandControl createFilterCommandControl() {

        return new FilterStateControl(this) {

            public qnext.external.services.lib.a.a.FilterState doStart() {
                // A new processor is created on every start. The send pin is added before the
                // processor is started.
                PacketDispatcher.this.sampleProcessor = new qnext.external.services.lib.a.a.SampleProcessor(
                        new qnext.external.services.lib.a.a.b.ExecutionContext(),
                        2,
                        "SendDispatcher");
                PacketDispatcher.this.sampleProcessor.addPin(sendPacketPin);
                PacketDispatcher.this.sampleProcessor.start();

                return super.doStart();
            }

            public qnext.external.services.lib.a.a.FilterState doStop() {
                // Reverses doStart: the pin leaves the processor before the processor stops.
                // Without a prior doStart, the processor is still null here.
                PacketDispatcher.this.sampleProcessor.removePin(sendPacketPin);
                PacketDispatcher.this.sampleProcessor.stop();
                return super.doStop();
            }
        };
    }

    public void destroy() {
        if (destroyState == STATE_NOT_DESTROYED) {
            synchronized (this) {
                if (destroyState == STATE_NOT_DESTROYED) {
                    destroyState = STATE_DESTROYED;
                }
            }
        } else if (destroyState == STATE_DESTROYED) {
            return;
        }

        super.destroy();
        // The inbound pin and the two inbound interface objects go to MemoryUtils before all the
        // references are cleared.
        qnext.external.services.lib.external.util.e.MemoryUtils.destroy((Object) new Object[]{
                    dispatchPacketPin,
                    inNotificatorPin,
                    inDataProtocolResponse
                });
        dispatchPacketPin = null;
        inNotificatorPin = null;
        inDataProtocolResponse = null;
        outPin = null;
        outNotificatorPin = null;
        outDataProtocolRequest = null;
        outDataCommandable = null;
    }

    protected class SendPin
            extends qnext.external.services.lib.a.a.Pin
            implements qnext.external.services.common.data.interf.ObjectReceiver {

        public SendPin(GraphNode owner) {
            super(owner);
        }

        /**
         * Turns one packet into its byte form and hands the bytes to outPin, which must be set by
         * then.
         */
        public void processSample(qnext.external.services.lib.a.a.a.TaskData sample) {
            PacketBase packet =
                    (PacketBase) sample.getData();
            byte[] byteArray =
                    packet.convertToByteArray();
            outPin.receiveObject(byteArray);
        }

        public void receiveObject(Object packet) {
            // Wraps the packet in a TaskData so the pin handles it as a sample.
            receiveSample(new qnext.external.services.lib.a.a.a.TaskData(packet));
        }
    }

    protected class DispatchPin
            extends qnext.external.services.lib.a.a.Pin
            implements qnext.external.services.common.data.interf.ObjectReceiver {

        public DispatchPin(GraphNode owner) {
            super(owner);
        }

        public void processSample(qnext.external.services.lib.a.a.a.TaskData sample) {
            Object data =
                    sample.getData();

            // A byte array may hold several packets; any other object is taken to be a single
            // packet already.
            if (data instanceof byte[]) {
                processByteArray((byte[]) data);
            } else {
                dispatchPacket(data);
            }
        }

        public void receiveObject(Object data) {
            processSample(new qnext.external.services.lib.a.a.a.TaskData(data));
        }

        /**
         * Reads packets back to back until the stream is empty. Each packet starts with a one-byte
         * type id that picks the packet class from PacketFactory, and the packet then reads its
         * own body. For example, a buffer holding type A, body A, type B, body B gives two
         * dispatches in that order. An IOException stops the loop and is only printed, so packets
         * read before it stay dispatched and the rest are lost.
         */
        private void processByteArray(byte[] bytes) {
            try {
                java.io.ByteArrayInputStream byteStream =
                        new java.io.ByteArrayInputStream(bytes);
                java.io.DataInputStream dataStream =
                        new java.io.DataInputStream(byteStream);
                while (dataStream.available() > 0) {
                    byte packetTypeId =
                            dataStream.readByte();
                    PacketBase packet =
                            qnext.external.services.common.data.packet.PacketFactory.getInstance().createPacket(packetTypeId);
                    packet.fromByteStream(dataStream);
                    dispatchPacket(packet);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        private void dispatchPacket(Object packet) {
            // Dispatch received objects by packet type
            if (false == (packet instanceof PacketBase)) {
                qnext.external.services.debug.DebugTrace.traceErr("It is received an objcet that is NOT a packet " + packet);
                return;
            }

            // The request and command checks sit inside the DataPairPacket branch; any other
            // DataPairPacket is reported as unsupported.
            if (packet instanceof qnext.external.services.common.data.packet.DataPairPacket) {
                if (packet instanceof qnext.external.services.common.data.packet.DataPairRequestPacket) {
                    TypeDataPair dataPair =
                            ((qnext.external.services.common.data.packet.DataPairRequestPacket) packet).getDataPair();
                    // Requests go to the data getter set by setOutDataProtocolRequest.
                    outDataProtocolRequest.getDataAs(dataPair);
                } else if (packet instanceof qnext.external.services.common.data.packet.DataCommandPacket) {
                    qnext.external.services.common.data.packet.DataCommandPacket commandPacket =
                            (qnext.external.services.common.data.packet.DataCommandPacket) packet;
                    TypeDataPair dataPair =
                            commandPacket.getDataPair();
                    Command command =
                            commandPacket.getDataCommand();
                    // The packet carries both the target pair and the command object.
                    outDataCommandable.setDataCommand(dataPair, command);
                } else {
                    qnext.external.services.debug.DebugTrace.traceErr("Unsupported data request packet");
                }
            } else if (packet instanceof qnext.external.services.common.data.packet.SubscriptionPacket) {
                qnext.external.services.common.data.packet.SubscriptionPacket subscriptionPacket =
                        (qnext.external.services.common.data.packet.SubscriptionPacket) packet;
                // Subscription changes go to outNotificatorPin as the subscription type plus its
                // id-version pair.
                outNotificatorPin.updateSubscription(
                        subscriptionPacket.getType(),
                        subscriptionPacket.getDuidVersionPair());
            } else if (packet instanceof qnext.external.services.common.data.packet.ExceptionPacket) {
                // Exception packets are only traced, not passed on.
                qnext.external.services.debug.DebugTrace.traceErr(packet.toString());
            } else {
                qnext.external.services.debug.DebugTrace.traceErr("Unsupported packet " + packet);
            }
        }
    }
}
