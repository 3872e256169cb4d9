/*
 * Bridges raw packet bytes and the data components. Inbound objects arrive at dispatchPacketPin;
 * byte arrays are decoded into packets one after another, and each packet is routed by type to the
 * data protocol request, the command target or the notificator. Outbound responses and
 * notifications are wrapped as packets and passed to sendPacketPin, which serializes each to bytes
 * for outPin. The send pin is attached to its own sample processor only between doStart and
 * doStop, and destroy releases the inbound pins and all four out targets.
 */
package qnext.external.services.common.data.g;

import java.io.IOException;

import qnext.external.services.common.data.b.m;
import qnext.external.services.common.data.f.Command;
import qnext.external.services.common.data.interf.IDataCommandable;
import qnext.external.services.common.data.interf.n;
import qnext.external.services.lib.a.a.o;

public class PacketHandler extends qnext.external.services.lib.a.a.h implements qnext.external.services.lib.e.a.f.a
{
    protected qnext.external.services.common.data.interf.c outDataProtocolRequest;

    private IncomingPin dispatchPacketPin = new IncomingPin(this);

    private OutgoingPin sendPacketPin = new OutgoingPin(this);

    private IDataCommandable outDataCommandable;

    protected qnext.external.services.lib.a.a.j sampleProcessor;

    public qnext.external.services.common.data.interf.m getInPin()
    {
        return dispatchPacketPin;
    }
    
    public void setOutDataCommandable(IDataCommandable outDataCommandable)
    {
      this.outDataCommandable = outDataCommandable;
    }

    public void setOutDataProtocolRequest(
        qnext.external.services.common.data.interf.c outDataProtocolRequest)
    {
        this.outDataProtocolRequest = outDataProtocolRequest;
    }

    /**
     * All outbound traffic funnels through here; the packet is handed to the send pin's
     * receiveSample rather than to its processSample directly.
     */
    protected void sendPacket(qnext.external.services.common.data.b.j packet)
    {
        sendPacketPin.receiveObject(packet);
    }

    private qnext.external.services.common.data.interf.b  inDataProtocolResponse = new qnext.external.services.common.data.interf.b() {
       // A whole node array becomes a single b.h packet.
       public void setDataAs(qnext.external.services.common.data.a.h[] data)
       {
           qnext.external.services.common.data.b.h packet = new qnext.external.services.common.data.b.h();
           packet.setData(data);
           sendPacket(packet);
       }

       // Duids reported as missing go back together as one m packet.
       public void setDuidsNotExist(qnext.external.services.common.data.j[] duidsNotExist)
       {
           qnext.external.services.common.data.b.j packet = new m(duidsNotExist);
           sendPacket(packet);
       }
    };


    public qnext.external.services.common.data.interf.b getInDataProtocolResponse()
    {
        return inDataProtocolResponse;
    }


    protected qnext.external.services.common.data.interf.m outPin;

    public void setOutPin(qnext.external.services.common.data.interf.m outPin)
    {
        this.outPin = outPin;
    }

    protected n outNotificatorPin;

    public void setOutNotificatorPin(n outNotificatorPin)
    {
        this.outNotificatorPin = outNotificatorPin;
    }

    protected qnext.external.services.common.data.interf.l inNotificatorPin = new qnext.external.services.common.data.interf.l()
    {
        // Notifications are forwarded unchanged as packets.
        public void receiveNotify(qnext.external.services.common.data.b.g notification)
        {
            sendPacket(notification);
        }
    };

    public qnext.external.services.common.data.interf.l getInNotificatorPin()
    {
        return inNotificatorPin;
    }

    protected qnext.external.services.lib.a.a.k createFilterCommandControl()
    {
        return new qnext.external.services.lib.a.a.b_2(this)
        {
            public qnext.external.services.lib.a.a.d doStart()
            {
                // A fresh processor named SendDispatcher is made on each start, and the send pin
                // is added before it is started so the pin is registered from the moment it runs.
                sampleProcessor = new qnext.external.services.lib.a.a.j(new qnext.external.services.lib.a.a.b.a(),
                    2,
                    "SendDispatcher");
                sampleProcessor.addPin(sendPacketPin);
                sampleProcessor.start();
                return super.doStart();
            }

            public qnext.external.services.lib.a.a.d doStop()
            {
                // The pin is removed before stopping, the reverse of doStart.
                sampleProcessor.removePin(sendPacketPin);
                sampleProcessor.stop();
                return super.doStop();
            }
        };
    }
	
	private int destroyState =0;
	
	public void destroy(){
		if(destroyState == 0){
		synchronized(this){
			if(destroyState == 0){
				destroyState = 1; 
			}
		}
		}else if (destroyState == 1) {
			return; 
		}
	
		super.destroy();
		// The three inbound handlers are passed together as one Object array to b.destroy, and
		// then every reference is dropped.
		qnext.external.services.lib.e.a.f.b.destroy((Object) new Object[] {
				dispatchPacketPin, inNotificatorPin,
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

    protected class IncomingPin extends qnext.external.services.lib.a.a.i implements qnext.external.services.common.data.interf.m {
        public IncomingPin(o parent) {
            super(parent);
        }
        /**
         * Byte arrays are decoded first; any other object goes straight to dispatch, which checks
         * that it is a packet.
         */
        public void processSample(qnext.external.services.lib.a.a.a.a sample) {
            Object data = sample.getData();
            if(data instanceof byte[]) {
                processByteArray((byte[])data);
            } else {
                dispatchPacket(data);
            }
        }
        /**
         * Unlike OutgoingPin, this calls processSample directly, so decoding and dispatch run on
         * the caller's thread.
         */
        public void receiveObject(Object object) {
            processSample(new qnext.external.services.lib.a.a.a.a(object));
        }
        
        private void processByteArray(byte[] data) {
            try {
                qnext.external.services.lib.f.a.h bais = new qnext.external.services.lib.f.a.h(data);
                qnext.external.services.lib.f.a.f dis = new qnext.external.services.lib.f.a.f(bais); 
                
                // The buffer may hold several packets back to back, each a command id byte
                // followed by that packet's body; fromByteStream must consume exactly its body or
                // the next id byte is misread. For example, two packets in one array give two loop
                // passes and two dispatches.
                while(dis.available() > 0) {
                    byte commandId = dis.readByte();
                    qnext.external.services.common.data.b.j packet = 
                      qnext.external.services.common.data.b.f.getInstance().
                        createPacket(commandId);
                    packet.fromByteStream(dis);
                    dispatchPacket(packet);
                }
            } catch (IOException e) { // bad data 
                // An IOException ends decoding of the rest of the buffer; packets already
                // dispatched stay dispatched.
                e.printStackTrace();
            }
        }
        private void dispatchPacket(Object object) {
            // Anything that is not a b.j is logged and dropped.
            if(false == object instanceof qnext.external.services.common.data.b.j) {
                qnext.external.services.develop.a.a.
                  traceErr("It is received an objcet that is NOT a packet "+object);
                return;
            }
            // b.i and b.a are only tested inside the b.c branch, so the order of these checks
            // decides which handler a packet reaches.
            if(object instanceof qnext.external.services.common.data.b.c) {
                if(object instanceof qnext.external.services.common.data.b.i) {
                    qnext.external.services.common.data.b.i packet = (qnext.external.services.common.data.b.i) object;
                    qnext.external.services.common.data.a.k com
                            = packet.getDataPair();
                    outDataProtocolRequest.getDataAs(com);                    
                } else if(object instanceof qnext.external.services.common.data.b.a) {
                    qnext.external.services.common.data.b.a packet =
                        (qnext.external.services.common.data.b.a)object;

                    qnext.external.services.common.data.a.k com =
                            packet.getDataPair();
                    Command command =
                            packet.getDataCommand();
                    // Commands go to whatever setOutDataCommandable installed, so it must be set
                    // before such a packet arrives.
                    outDataCommandable.setDataCommand(com,command);                    
                } else {
                	qnext.external.services.develop.a.a.
                	   traceErr("Unsupported data request packet");                    
                }
            } else if (object instanceof qnext.external.services.common.data.b.l) {
                qnext.external.services.common.data.b.l packet = (qnext.external.services.common.data.b.l)object;
                // Subscription packets pass their type and duid-version pair on to the
                // notificator.
                outNotificatorPin.updateSubscription(
                        packet.getType(),packet.getDuidVersionPair());
            } else if (object instanceof qnext.external.services.common.data.b.k) {                
                // b.k packets are only logged, by their toString.
                qnext.external.services.develop.a.a.traceErr(object.toString());                
            } else
                qnext.external.services.develop.a.a.
                    traceErr("Unsupported packet "+object);                
        }
    }

    protected class OutgoingPin extends qnext.external.services.lib.a.a.i implements qnext.external.services.common.data.interf.m {
        public OutgoingPin(o parent) {
            super(parent);
        }
        public void processSample(qnext.external.services.lib.a.a.a.a sample) {
            qnext.external.services.common.data.b.j packet = (qnext.external.services.common.data.b.j)sample.getData();
            // Each packet is serialized on its own, so outPin receives one byte array per packet,
            // while the decoder above also accepts several packets in one array.
            byte[] byteArray = packet.convertToByteArray();
            outPin.receiveObject(byteArray);
        }
        public void receiveObject(Object object) {
            // Wraps the object in a sample for receiveSample; this pin is registered with
            // sampleProcessor only between doStart and doStop.
            receiveSample(new qnext.external.services.lib.a.a.a.a(object));
        }
    }
}
