package qnext.external.services.common.data.g;

import java.io.IOException;

import qnext.external.services.common.data.b.m;
import qnext.external.services.common.data.f.Command;
import qnext.external.services.common.data.interf.IDataCommandable;
import qnext.external.services.common.data.interf.SubscriptionUpdater;
import qnext.external.services.lib.a.a.GraphNode;

public class PacketHandler extends qnext.external.services.lib.a.a.FilterBase implements qnext.external.services.lib.e.a.f.Destroyable
{
    protected qnext.external.services.common.data.interf.DataGetter outDataProtocolRequest;

    private IncomingPin dispatchPacketPin = new IncomingPin(this);

    private OutgoingPin sendPacketPin = new OutgoingPin(this);

    private IDataCommandable outDataCommandable;

    protected qnext.external.services.lib.a.a.SampleProcessor sampleProcessor;

    public qnext.external.services.common.data.interf.ObjectReceiver getInPin()
    {
        return dispatchPacketPin;
    }
    
    public void setOutDataCommandable(IDataCommandable outDataCommandable)
    {
      this.outDataCommandable = outDataCommandable;
    }

    public void setOutDataProtocolRequest(
        qnext.external.services.common.data.interf.DataGetter outDataProtocolRequest)
    {
        this.outDataProtocolRequest = outDataProtocolRequest;
    }

    protected void sendPacket(qnext.external.services.common.data.b.j packet)
    {
        sendPacketPin.receiveObject(packet);
    }

    private qnext.external.services.common.data.interf.DataSetter  inDataProtocolResponse = new qnext.external.services.common.data.interf.DataSetter() {
       public void setDataAs(qnext.external.services.common.data.treemodel.h[] data)
       {
           qnext.external.services.common.data.b.h packet = new qnext.external.services.common.data.b.h();
           packet.setData(data);
           sendPacket(packet);
       }

       public void setDuidsNotExist(qnext.external.services.common.data.Duid[] duidsNotExist)
       {
           qnext.external.services.common.data.b.j packet = new m(duidsNotExist);
           sendPacket(packet);
       }
    };


    public qnext.external.services.common.data.interf.DataSetter getInDataProtocolResponse()
    {
        return inDataProtocolResponse;
    }


    protected qnext.external.services.common.data.interf.ObjectReceiver outPin;

    public void setOutPin(qnext.external.services.common.data.interf.ObjectReceiver outPin)
    {
        this.outPin = outPin;
    }

    protected SubscriptionUpdater outNotificatorPin;

    public void setOutNotificatorPin(SubscriptionUpdater outNotificatorPin)
    {
        this.outNotificatorPin = outNotificatorPin;
    }

    protected qnext.external.services.common.data.interf.NotifyReceiver inNotificatorPin = new qnext.external.services.common.data.interf.NotifyReceiver()
    {
        public void receiveNotify(qnext.external.services.common.data.b.g notification)
        {
            sendPacket(notification);
        }
    };

    public qnext.external.services.common.data.interf.NotifyReceiver getInNotificatorPin()
    {
        return inNotificatorPin;
    }

    protected qnext.external.services.lib.a.a.FilterCommandControl createFilterCommandControl()
    {
        return new qnext.external.services.lib.a.a.b_2(this)
        {
            public qnext.external.services.lib.a.a.FilterState doStart()
            {
                sampleProcessor = new qnext.external.services.lib.a.a.SampleProcessor(new qnext.external.services.lib.a.a.b.ExecutionContext(),
                    2,
                    "SendDispatcher");
                sampleProcessor.addPin(sendPacketPin);
                sampleProcessor.start();
                return super.doStart();
            }

            public qnext.external.services.lib.a.a.FilterState doStop()
            {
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
		qnext.external.services.lib.e.a.f.Disposer.destroy((Object) new Object[] {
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

    protected class IncomingPin extends qnext.external.services.lib.a.a.Pin implements qnext.external.services.common.data.interf.ObjectReceiver {
        public IncomingPin(GraphNode parent) {
            super(parent);
        }
        public void processSample(qnext.external.services.lib.a.a.a.TaskData sample) {
            Object data = sample.getData();
            if(data instanceof byte[]) {
                processByteArray((byte[])data);
            } else {
                dispatchPacket(data);
            }
        }
        public void receiveObject(Object object) {
            processSample(new qnext.external.services.lib.a.a.a.TaskData(object));
        }
        
        private void processByteArray(byte[] data) {
            try {
                java.io.ByteArrayInputStream bais = new java.io.ByteArrayInputStream(data);
                java.io.DataInputStream dis = new java.io.DataInputStream(bais); 
                
                while(dis.available() > 0) {
                    byte commandId = dis.readByte();
                    qnext.external.services.common.data.b.j packet = 
                      qnext.external.services.common.data.b.f.getInstance().
                        createPacket(commandId);
                    packet.fromByteStream(dis);
                    dispatchPacket(packet);
                }
            } catch (IOException e) { // bad data 
                e.printStackTrace();
            }
        }
        private void dispatchPacket(Object object) {
            if(false == object instanceof qnext.external.services.common.data.b.j) {
                qnext.external.services.debug.DebugTrace.
                  traceErr("It is received an objcet that is NOT a packet "+object);
                return;
            }
            if(object instanceof qnext.external.services.common.data.b.c) {
                if(object instanceof qnext.external.services.common.data.b.i) {
                    qnext.external.services.common.data.b.i packet = (qnext.external.services.common.data.b.i) object;
                    qnext.external.services.common.data.treemodel.TypeDataPair com
                            = packet.getDataPair();
                    outDataProtocolRequest.getDataAs(com);                    
                } else if(object instanceof qnext.external.services.common.data.b.a) {
                    qnext.external.services.common.data.b.a packet =
                        (qnext.external.services.common.data.b.a)object;

                    qnext.external.services.common.data.treemodel.TypeDataPair com =
                            packet.getDataPair();
                    Command command =
                            packet.getDataCommand();
                    outDataCommandable.setDataCommand(com,command);                    
                } else {
                	qnext.external.services.debug.DebugTrace.
                	   traceErr("Unsupported data request packet");                    
                }
            } else if (object instanceof qnext.external.services.common.data.b.l) {
                qnext.external.services.common.data.b.l packet = (qnext.external.services.common.data.b.l)object;
                outNotificatorPin.updateSubscription(
                        packet.getType(),packet.getDuidVersionPair());
            } else if (object instanceof qnext.external.services.common.data.b.k) {                
                qnext.external.services.debug.DebugTrace.traceErr(object.toString());                
            } else
                qnext.external.services.debug.DebugTrace.
                    traceErr("Unsupported packet "+object);                
        }
    }

    protected class OutgoingPin extends qnext.external.services.lib.a.a.Pin implements qnext.external.services.common.data.interf.ObjectReceiver {
        public OutgoingPin(GraphNode parent) {
            super(parent);
        }
        public void processSample(qnext.external.services.lib.a.a.a.TaskData sample) {
            qnext.external.services.common.data.b.j packet = (qnext.external.services.common.data.b.j)sample.getData();
            byte[] byteArray = packet.convertToByteArray();
            outPin.receiveObject(byteArray);
        }
        public void receiveObject(Object object) {
            receiveSample(new qnext.external.services.lib.a.a.a.TaskData(object));
        }
    }
}
