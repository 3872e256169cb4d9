package qnext.external.services.common.data.e;

import java.io.IOException;

import qnext.external.services.common.data.d.Command;
import qnext.external.services.common.data.interf.IDataCommandable;
import qnext.external.services.common.data.interf.m;
import qnext.external.services.common.data.packet.PacketBase;
import qnext.external.services.common.data.packet.l;
import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.lib.a.a.b_2;
import qnext.external.services.lib.a.a.o;

public class PacketDispatcher
        extends qnext.external.services.lib.a.a.h
        implements qnext.external.services.lib.external.util.e.a {

    private DispatchPin dispatchPacketPin =
            new DispatchPin(this);
    private SendPin sendPacketPin =
            new SendPin(this);
    protected qnext.external.services.lib.a.a.j sampleProcessor;
    // Dispatch data request packets to data source out pin.
    protected qnext.external.services.common.data.interf.b outDataProtocolRequest;
    // Dispatch data command to source of filters.
    private IDataCommandable outDataCommandable;
    private qnext.external.services.common.data.interf.a inDataProtocolResponse =
            new qnext.external.services.common.data.interf.a() {

                public void setDataAs(qnext.external.services.common.data.treemodel.h[] nodes) {
                    qnext.external.services.common.data.packet.h dataPacket =
                            new qnext.external.services.common.data.packet.h();
                    dataPacket.setData(nodes);
                    sendPacket(dataPacket);
                }

                public void setDuidsNotExist(qnext.external.services.common.data.h[] duids) {
                    l notExistPacket =
                            new l(duids);
                    sendPacket(notExistPacket);
                }
            };
    // Receives the serialized packets to send.
    protected qnext.external.services.common.data.interf.l outPin;
    protected m outNotificatorPin;
    protected qnext.external.services.common.data.interf.k inNotificatorPin =
            new qnext.external.services.common.data.interf.k() {

                public void receiveNotify(qnext.external.services.common.data.packet.g notification) {
                    sendPacket(notification);
                }
            };
    private int destroyState = 0;

    public qnext.external.services.common.data.interf.l getInPin() {
        return dispatchPacketPin;
    }

    public void setOutDataCommandable(IDataCommandable outDataCommandable) {
        this.outDataCommandable = outDataCommandable;
    }

    public void setOutDataProtocolRequest(qnext.external.services.common.data.interf.b outDataProtocolRequest) {
        this.outDataProtocolRequest = outDataProtocolRequest;
    }

    protected void sendPacket(PacketBase packet) {
        sendPacketPin.receiveObject(packet);
    }

    public qnext.external.services.common.data.interf.a getInDataProtocolResponse() {
        return inDataProtocolResponse;
    }

    public void setOutPin(qnext.external.services.common.data.interf.l outPin) {
        this.outPin = outPin;
    }

    public void setOutNotificatorPin(m outNotificatorPin) {
        this.outNotificatorPin = outNotificatorPin;
    }

    public qnext.external.services.common.data.interf.k getInNotificatorPin() {
        return inNotificatorPin;
    }

    protected qnext.external.services.lib.a.a.k createFilterCommandControl() {

        return new b_2(this) {

            public qnext.external.services.lib.a.a.d doStart() {
                PacketDispatcher.this.sampleProcessor = new qnext.external.services.lib.a.a.j(
                        new qnext.external.services.lib.a.a.b.a(),
                        2,
                        "SendDispatcher");
                PacketDispatcher.this.sampleProcessor.addPin(sendPacketPin);
                PacketDispatcher.this.sampleProcessor.start();

                return super.doStart();
            }

            public qnext.external.services.lib.a.a.d doStop() {
                PacketDispatcher.this.sampleProcessor.removePin(sendPacketPin);
                PacketDispatcher.this.sampleProcessor.stop();
                return super.doStop();
            }
        };
    }

    public void destroy() {
        if (destroyState == 0) {
            synchronized (this) {
                if (destroyState == 0) {
                    destroyState = 1;
                }
            }
        } else if (destroyState == 1) {
            return;
        }

        super.destroy();
        qnext.external.services.lib.external.util.e.b.destroy((Object) new Object[]{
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
            extends qnext.external.services.lib.a.a.i
            implements qnext.external.services.common.data.interf.l {

        public SendPin(o owner) {
            super(owner);
        }

        public void processSample(qnext.external.services.lib.a.a.a.a sample) {
            PacketBase packet =
                    (PacketBase) sample.getData();
            byte[] byteArray =
                    packet.convertToByteArray();
            outPin.receiveObject(byteArray);
        }

        public void receiveObject(Object packet) {
            receiveSample(new qnext.external.services.lib.a.a.a.a(packet));
        }
    }

    protected class DispatchPin
            extends qnext.external.services.lib.a.a.i
            implements qnext.external.services.common.data.interf.l {

        public DispatchPin(o owner) {
            super(owner);
        }

        public void processSample(qnext.external.services.lib.a.a.a.a sample) {
            Object data =
                    sample.getData();

            if (data instanceof byte[]) {
                processByteArray((byte[]) data);
            } else {
                dispatchPacket(data);
            }
        }

        public void receiveObject(Object data) {
            processSample(new qnext.external.services.lib.a.a.a.a(data));
        }

        private void processByteArray(byte[] bytes) {
            try {
                qnext.external.services.lib.e.a.h byteStream =
                        new qnext.external.services.lib.e.a.h(bytes);
                qnext.external.services.lib.e.a.f dataStream =
                        new qnext.external.services.lib.e.a.f(byteStream);
                while (dataStream.available() > 0) {
                    byte packetTypeId =
                            dataStream.readByte();
                    PacketBase packet =
                            qnext.external.services.common.data.packet.f.getInstance().createPacket(packetTypeId);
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
                qnext.external.services.develop.a.a.traceErr("It is received an objcet that is NOT a packet " + packet);
                return;
            }

            if (packet instanceof qnext.external.services.common.data.packet.c) {
                if (packet instanceof qnext.external.services.common.data.packet.i) {
                    TypeDataPair dataPair =
                            ((qnext.external.services.common.data.packet.i) packet).getDataPair();
                    outDataProtocolRequest.getDataAs(dataPair);
                } else if (packet instanceof qnext.external.services.common.data.packet.a) {
                    qnext.external.services.common.data.packet.a commandPacket =
                            (qnext.external.services.common.data.packet.a) packet;
                    TypeDataPair dataPair =
                            commandPacket.getDataPair();
                    Command command =
                            commandPacket.getDataCommand();
                    outDataCommandable.setDataCommand(dataPair, command);
                } else {
                    qnext.external.services.develop.a.a.traceErr("Unsupported data request packet");
                }
            } else if (packet instanceof qnext.external.services.common.data.packet.k) {
                qnext.external.services.common.data.packet.k subscriptionPacket =
                        (qnext.external.services.common.data.packet.k) packet;
                outNotificatorPin.updateSubscription(
                        subscriptionPacket.getType(),
                        subscriptionPacket.getDuidVersionPair());
            } else if (packet instanceof qnext.external.services.common.data.packet.j) {
                qnext.external.services.develop.a.a.traceErr(packet.toString());
            } else {
                qnext.external.services.develop.a.a.traceErr("Unsupported packet " + packet);
            }
        }
    }
}
