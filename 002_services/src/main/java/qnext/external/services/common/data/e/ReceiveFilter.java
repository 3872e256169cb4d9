package qnext.external.services.common.data.e;

import java.io.IOException;
import java.util.HashMap;

import qnext.external.services.common.data.c_2;
import qnext.external.services.common.data.interf.IDataCommandable;
import qnext.external.services.common.data.interf.m;
import qnext.external.services.common.data.interf.n;
import qnext.external.services.develop.measure.NativeCpuMeasure;
import qnext.external.services.lib.a.a.b_2;
import qnext.external.services.lib.a.a.o;

/** This filter receives packets. At receiving time it maps duids to nodes and applies the command
 * or makes the correctspondent node observers be updated.
 * */
public class ReceiveFilter extends qnext.external.services.lib.a.a.h implements qnext.external.services.lib.e.a.f.a
{

  /**
   * The tag is read once at class load, so switching request/response measurement needs a restart;
   * every measurement branch below checks this same flag.
   */
  public static final boolean DBG_MEASURE_REQUEST_RESPONSE = qnext.external.services.develop.a.a.getTag("MeasureRequestResponse", false);
  public static final String  DBG_MEASURE_REQUEST_RESPONSE_STREAM = "MeasureRequestResponse";
  //Get request times for showing purpose
  //TODO Cleaned up the objects pending - at least in the case of a destruction
  private static final String DBG_MEASURE_REQUEST_RESPONSE_STREAM_SEPARATOR = ", ";
  /**
   * Created only when measuring is on; every access sits behind the same flag, otherwise this null
   * map would throw.
   */
  private HashMap pendingRequestsTimeMap = DBG_MEASURE_REQUEST_RESPONSE ? new HashMap() : null;

  /**
   * Registers the log stream that the measurement traces write to, once per class load and only
   * when measuring is on.
   */
  static
  {
    if (true == DBG_MEASURE_REQUEST_RESPONSE)
    {
      NativeCpuMeasure measureThread = new NativeCpuMeasure();
      //Measure analysis
      qnext.external.services.develop.a.a.addStream(DBG_MEASURE_REQUEST_RESPONSE_STREAM, "./services/KDbg_MeasureRequestResponse.log",
          0);
    }
  }

  private ReceiveNodeSet nodeSet;

  private static final Class receiveNodeSetClass;

  public ReceiveNodeSet getReceiveNodeSet()
  {
    return nodeSet;
  }

  /**
   * A throwaway instance with a null environment is built only to get the runtime class used as
   * the key for the environment lookup in doStart.
   */
  static
  {
    //Create instance to difine class property

    receiveNodeSetClass = new ReceiveNodeSet(null).getClass();
  }

  /**
   * Both pins are built during field initialization and hand this filter to their base class; they
   * exist before doStart attaches sendPacketPin to the sample processor.
   */
  protected DispatchPacketPin dispatchPacketPin = new DispatchPacketPin(this);

  protected SendPacketPin     sendPacketPin = new SendPacketPin(this);

  /**
   * This Sample Processor is used to store up
   *outgoing data packets and then call the outPin.
   *
   */
  protected qnext.external.services.lib.a.a.j sampleProcessor;

  protected m                 outPin;

  /** Access Methods.
   */
  public m getInPin()
  {
    return dispatchPacketPin;
  }

  /** This method call the dispatchPacket over a ByteArray to deliver the right packet */
  private void processByteArray(byte[] dataByteArray)
  {
    // The byte array may hold several framed packets back to back; the loop below reads until the
    // framed stream reports nothing left.
    qnext.external.services.lib.f.a.h inDataStream = new qnext.external.services.lib.f.a.h(dataByteArray);
    qnext.external.services.lib.f.a.f inFramedStream = new qnext.external.services.lib.f.a.f(inDataStream);

    try
    {
      while (inFramedStream.available() > 0)
      {
        //Read the next packet
        byte packetTypeId = inFramedStream.readByte();
        // The first byte of each packet selects the packet class; the result is cast to the common
        // packet type, so a factory result of another type fails with a ClassCastException.
        qnext.external.services.common.data.b.j packetObject = (qnext.external.services.common.data.b.j) qnext.external.services.common.data.b.f.getInstance().createPacket(
            packetTypeId);
        // List packets need the node set before deserializing, because that is where their duids
        // are bound to nodes; nodeSet is only set once doStart has run.
        if (packetObject instanceof qnext.external.services.common.data.b.h)
        {
          ((qnext.external.services.common.data.b.h) packetObject).setNodeSet(nodeSet);
          //Extract
          packetObject.fromByteStream(inFramedStream);
        } else
          //Extract
          packetObject.fromByteStream(inFramedStream);

        dispatchPacket(packetObject);

        //Check if there are 
        //more packets to extract.
        int bytesLeft = inFramedStream.available();
        // Leftover bytes are only traced, not treated as an error, and the loop goes on to read
        // them as the next packet.
        if (0 != bytesLeft)
        {
          StringBuffer sb = new StringBuffer();
          sb.append(Integer.toString(bytesLeft));
          sb.append(" left after packet deserialization.");
          qnext.external.services.develop.a.a.traceln(sb.toString());
        }
      }
    }
    catch (IOException e)
    {
      // An IOException drops the rest of this array; packets already dispatched stay dispatched.
      e.printStackTrace();
    }

  }

  /**
   * This method realize the concrete action with the data. 
   */
  protected void dispatchPacket(Object packetObject)
  {
    //Test correctness
    if (false == packetObject instanceof qnext.external.services.common.data.b.j)
    {
      StringBuffer sb = new StringBuffer();
      sb.append("It is received an objcet that is NOT a packet ");
      sb.append(packetObject);
      qnext.external.services.develop.a.a.traceErr(sb.toString());
      return;
    }

    //Call to the corresponding data receiver node observer
    //according to its duid
    if (packetObject instanceof qnext.external.services.common.data.b.h)
    {
      qnext.external.services.common.data.b.h dataListPacket = (qnext.external.services.common.data.b.h) packetObject;

      qnext.external.services.common.data.a.h[] dataArray = dataListPacket.getData();

      // With measuring on, each duid's send time is removed from the pending map and logged as
      // "duid, sendTime, receiveTime"; a response with no recorded request logs a null send time.
      if (true == DBG_MEASURE_REQUEST_RESPONSE)
      {
        long receiveTime = NativeCpuMeasure.currentTicksMillis();

        for (int i = 0; i < dataArray.length; i++)
        {
          //Get Duid
          qnext.external.services.common.data.j duid = dataArray[i].getDuid();
          Long sendTime = (Long) pendingRequestsTimeMap.remove(duid);

          StringBuffer sb = new StringBuffer();

          sb.append("");
          sb.append(duid);
          sb.append(DBG_MEASURE_REQUEST_RESPONSE_STREAM_SEPARATOR);
          sb.append(sendTime).append(DBG_MEASURE_REQUEST_RESPONSE_STREAM_SEPARATOR);
          sb.append(receiveTime);

          qnext.external.services.develop.a.a.traceln(DBG_MEASURE_REQUEST_RESPONSE_STREAM,
              sb.toString());
        }
      }

      // Requires setOutDataProtocolResponse to have been called; otherwise this throws a
      // NullPointerException.
      outDataProtocolResponse.setDataAs(dataArray);

    } else if (packetObject instanceof qnext.external.services.common.data.b.m)
    {
      qnext.external.services.common.data.b.m idNotExistsPacket = (qnext.external.services.common.data.b.m) packetObject;
      qnext.external.services.common.data.j[] duidList = idNotExistsPacket.getDuids();
      // Locks the node set so the response notification and the node removal are seen together;
      // handleDuidsNotExist is itself synchronized on the same object.
      synchronized (nodeSet)
      {
        //Called on the data protocol
        outDataProtocolResponse.setDuidsNotExist(duidList);
        //Internal binding to process it.
        nodeSet.handleDuidsNotExist(duidList);
      }
    } else if (packetObject instanceof qnext.external.services.common.data.b.g)
    {
      qnext.external.services.common.data.b.g registerPacket = (qnext.external.services.common.data.b.g) packetObject;
      // Registration packets go to the notificator pin, which must have been set beforehand.
      outNotificatorPin.receiveNotify(registerPacket);
    }

  }

  /**
   * @param pin sends the packet up along the stack
   */
  public void setOutPin(m pin)
  {
  	this.outPin = pin;
  }
  /** Data Protocol Request Access */
  protected qnext.external.services.common.data.interf.c inDataProtocolRequest = new qnext.external.services.common.data.interf.c()
  {
    // Each data request becomes a request packet and passes through the send pin, where its send
    // time is recorded when measuring is on.
    public void getDataAs(qnext.external.services.common.data.a.k dataPair)
    {
      qnext.external.services.common.data.b.i dataRequestPacket = new qnext.external.services.common.data.b.i();
      dataRequestPacket.setDataPair(dataPair);

      sendPacket(dataRequestPacket);
    }
  };

  public qnext.external.services.common.data.interf.c getInDataProtocolRequest()
  {
    return inDataProtocolRequest;
  }

//Data Protocol notificator pin
  protected qnext.external.services.common.data.interf.l outNotificatorPin;

  public void setOutNotificatorPin(qnext.external.services.common.data.interf.l outNotificatorPin)
  {
  	this.outNotificatorPin = outNotificatorPin;
  }
//Data Protocol responder pin
  protected qnext.external.services.common.data.interf.b outDataProtocolResponse;

  public void setOutDataProtocolResponse(qnext.external.services.common.data.interf.b outDataProtocolResponse)
  {
  	this.outDataProtocolResponse = outDataProtocolResponse;
  }

  /** The DataCommandable Interface */
  private class DataCommandable implements IDataCommandable
  {
//Pin to send commands
    public void setDataCommand(qnext.external.services.common.data.a.k dataPair, qnext.external.services.common.data.f.c dataCommand)
    {
      qnext.external.services.common.data.b.a dataCommandPacket = new qnext.external.services.common.data.b.a();
      dataCommandPacket.setDataPair(dataPair);
      dataCommandPacket.setDataCommand(dataCommand);

      sendPacket(dataCommandPacket);
    }
  }

  private IDataCommandable inDataCommandable      = new DataCommandable();

  /** Convenience method to obtain the corresponding command setter
   * @return IDataCommandable command setter.
   */
  public IDataCommandable getInDataCommandable()
  {
    return inDataCommandable;
  }

  /**
   * Packets go through the sample processor's send pin, not directly to outPin, so sending runs on
   * the processor's terminal path started in doStart.
   */
  protected void sendPacket(qnext.external.services.common.data.b.j packetObject)
  {
    //Check in
    sendPacketPin.receiveObject(packetObject);

  }

  protected class SendPacketPin extends qnext.external.services.lib.a.a.i implements m
  {
    public SendPacketPin(o filterToGroup)
    {
      super(filterToGroup);
    }

    public void processSample(qnext.external.services.lib.a.a.a.a sample)
    {
      // Serializes before recording the send time, so the measured interval excludes
      // serialization.
      qnext.external.services.common.data.b.j packetObject = (qnext.external.services.common.data.b.j) sample.getData();
      byte[] dataByteArray = packetObject.convertToByteArray();
      if (true == DBG_MEASURE_REQUEST_RESPONSE &&
          packetObject instanceof qnext.external.services.common.data.b.i)
      {
        //Get Duid
        qnext.external.services.common.data.j duid = ((qnext.external.services.common.data.b.i)packetObject).getDataPair().getDuid();
        pendingRequestsTimeMap.put(duid, new Long(NativeCpuMeasure.currentTicksMillis()));
      }
      
      // outPin must be set by the graph before the first send.
      outPin.receiveObject(dataByteArray);
    }

    public void receiveObject(Object obj)
    {
      qnext.external.services.common.data.b.j packetObject = (qnext.external.services.common.data.b.j) obj;
      qnext.external.services.lib.a.a.a.a sample = new qnext.external.services.lib.a.a.a.a(
          packetObject);
      receiveSample(sample);

    }

  }

  /**
   * Accepts raw byte arrays from the object IO as well as already built packet objects.
   */
  protected class DispatchPacketPin extends qnext.external.services.lib.a.a.i implements m
  {
    public DispatchPacketPin(o filterToGroup)
    {
      super(filterToGroup);
    }

    public void processSample(qnext.external.services.lib.a.a.a.a sample)
    {
      Object obj = sample.getData();
      if (obj instanceof byte[])
      {
        byte[] dataByteArray = (byte[]) obj;
        processByteArray(dataByteArray);
      } else
        dispatchPacket(obj);
    }

    /**
     * Processes synchronously on the caller's thread; unlike the send pin, it does not go through
     * receiveSample.
     */
    public void receiveObject(Object obj)
    {
      qnext.external.services.lib.a.a.a.a sample = new qnext.external.services.lib.a.a.a.a(
          obj);
      processSample(sample);

    }

  }

  /** The Notificator Interface.
   * This guy is used by the Notificator basically receives notification from the NotificatioSet.
   * Alternatively it receives from other notificator or any notificator owner, like nodes.
   * If it receives a notification assumes is locally generated and therefore it propagates it
   * by packetizing such a notification.
   */
  protected n inNotificatorPin = new n()
  {
    public void updateSubscription(byte updateType, c_2 nodeSubscription)
    {
      qnext.external.services.common.data.b.l createPacket = new qnext.external.services.common.data.b.l(updateType, nodeSubscription);
      ReceiveFilter.this.sendPacket(createPacket);
    }
  };

  /** Convenience method to get the notificator pin */
  public n getInNotificatorPin()
  {
    return inNotificatorPin;
  }

  /**
   * 0 means alive, 1 means destroying; destroy runs only for the caller that first sees 0.
   */
  private int destroyState = 0;

  public void destroy()
  {
    // The unsynchronized first check skips the lock once destruction has begun; a second caller
    // that sees 1 returns without running the teardown again.
    if (destroyState == 0)
    {
      synchronized (this)
      {
        if (destroyState == 0)
        {
          destroyState = 1;
        }

      }
    } else
    {
      if (destroyState == 1)
      {
        return;
      }
    }

    // The parent is destroyed before the pins are released and the fields are set to null, so pins
    // still in use during super.destroy remain reachable.
    super.destroy();
    qnext.external.services.lib.e.a.f.b.destroy((Object) new Object[] { this.dispatchPacketPin,
        this.inDataProtocolRequest, this.inNotificatorPin });
    this.outPin = null;
    this.outNotificatorPin = null;
    this.dispatchPacketPin = null;
    this.inDataProtocolRequest = null;
    this.inNotificatorPin = null;
  }

  /** Creates the control needed for this filter.
   */
  protected qnext.external.services.lib.a.a.k createFilterCommandControl()
  {
    class CustomFilterCommandControl extends b_2
    {
      public CustomFilterCommandControl(qnext.external.services.lib.a.a.h filter)
      {
        super(filter);
      }

      /**
       * The node set must already be in the environment; the packet dispatch code depends on it.
       */
      public qnext.external.services.lib.a.a.d doStart()
      {
        Object obj = getExtEnvironment().getEnvironmentVariableOfClass(
            ReceiveFilter.receiveNodeSetClass);
        nodeSet = (ReceiveNodeSet) obj;

        // The sample processor is recreated on every start and stopped in doStop.
        sampleProcessor = new qnext.external.services.lib.a.a.j(new qnext.external.services.lib.a.a.b.a(), 2,
            "ReceiveDispatcher");

        sampleProcessor.addPin(sendPacketPin);
        sampleProcessor.start();
        return super.doStart();
      }

      public qnext.external.services.lib.a.a.d doStop()
      {
        // Removes the pin before stopping so no new samples are queued to a stopped processor.
        sampleProcessor.removePin(sendPacketPin);
        sampleProcessor.stop();
        return super.doStop();
      }
    }

    return new CustomFilterCommandControl(this);
  }
}
