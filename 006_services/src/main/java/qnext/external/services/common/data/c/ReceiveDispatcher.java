/*
 * Client-side filter that turns outgoing requests into serialized packets and turns incoming bytes
 * or packets into calls on the subscription side. On the way out, the data getter, DataCommander
 * and subscription updater each build a packet and pass it to SendPin. SendPin is registered with
 * the SampleProcessor that doStart creates; its processSample converts the packet to bytes and
 * hands them to outPin. On the way in, DispatchPin accepts raw byte arrays or ready packets, and
 * processByteArray reads a type byte and lets the factory packet parse itself. dispatchPacket then
 * routes each packet by class to outDataProtocolResponse, the NodeSet, or outNotificatorPin. The
 * out pins must be set and doStart run before traffic arrives.
 */
package qnext.external.services.common.data.c;

import java.io.IOException;
import java.util.HashMap;

import qnext.external.services.common.data.DuidVersionPair;
import qnext.external.services.common.data.interf.IDataCommandable;
import qnext.external.services.common.data.interf.SubscriptionUpdater;
import qnext.external.services.common.data.packet.PacketBase;
import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.develop.measure.NativeCpuMeasure;
import qnext.external.services.lib.a.a.FilterStateControl;
import qnext.external.services.lib.a.a.GraphNode;

public class ReceiveDispatcher
    extends qnext.external.services.lib.a.a.FilterBase
    implements qnext.external.services.lib.external.util.e.Destroyable
{
  /**
   * When this tag is on, the send time of each DataPairRequestPacket is recorded and logged
   * against the arrival of the matching NodeDataPacket.
   */
  public final static boolean DBG_MEASURE_REQUEST_RESPONSE = qnext.external.services.debug.DebugTrace.getTag("MeasureRequestResponse", false);
  public final static        String DBG_MEASURE_REQUEST_RESPONSE_STREAM = "MeasureRequestResponse";
  private final static       String DBG_MEASURE_REQUEST_RESPONSE_STREAM_SEPARATOR = ", ";
  /**
   * Exists only when the tag is on; every access is guarded by the same flag, so it is never
   * touched while null.
   */
  private                    HashMap pendingRequestsTimeMap = (ReceiveDispatcher.DBG_MEASURE_REQUEST_RESPONSE)?new HashMap():null;
  /**
   * Null until doStart fetches it; processByteArray hands it to each NodeDataPacket, and
   * dispatchPacket locks on it.
   */
  private   NodeSet nodeSet;
  protected DispatchPin dispatchPacketPin;
  protected SendPin sendPacketPin;
  protected qnext.external.services.lib.a.a.SampleProcessor sampleProcessor;
  private final static Class receiveNodeSetClass;
  protected qnext.external.services.common.data.interf.ObjectReceiver outPin;
  protected qnext.external.services.common.data.interf.DataGetter inDataProtocolRequest;
  private   IDataCommandable inDataCommandable;
  protected qnext.external.services.common.data.interf.NotifyReceiver outNotificatorPin;
  protected qnext.external.services.common.data.interf.DataSetter outDataProtocolResponse;
  protected SubscriptionUpdater inNotificatorPin;
  private   int destroyState = STATE_NOT_DESTROYED;

  /**
   * When measurement is on, this sets up the measure helper and a log stream named after the tag
   * before any timing is taken.
   */
  static
  {
    if (true == DBG_MEASURE_REQUEST_RESPONSE)
    {
      new NativeCpuMeasure();
      qnext.external.services.debug.DebugTrace.addStream("MeasureRequestResponse", "./services/KDbg_" + "MeasureRequestResponse" + ".log", 0);
    }
    receiveNodeSetClass = (new NodeSet(null)).getClass();
  }

  public NodeSet getReceiveNodeSet()
  {
    return nodeSet;
  }

  public ReceiveDispatcher()
  {
    dispatchPacketPin = new DispatchPin(this);
    sendPacketPin = new SendPin(this);
    // Each data request becomes a DataPairRequestPacket that goes out through sendPacket.
    inDataProtocolRequest = new qnext.external.services.common.data.interf.DataGetter()
    {
      public void getDataAs(TypeDataPair inTypeDataPair)
      {
        qnext.external.services.common.data.packet.DataPairRequestPacket packet = new qnext.external.services.common.data.packet.DataPairRequestPacket();
        packet.setDataPair(inTypeDataPair);
        sendPacket(packet);
      }
    };
    inDataCommandable = new DataCommander();
    // Each subscription update becomes a SubscriptionPacket carrying the predicate byte and the
    // duid/version pair.
    inNotificatorPin = new SubscriptionUpdater()
    {
      public void updateSubscription(byte inDispatchPredicate,
                                     DuidVersionPair inDuidVersionPair)
      {
        qnext.external.services.common.data.packet.SubscriptionPacket packet = new qnext.external.services.common.data.packet.SubscriptionPacket(inDispatchPredicate, inDuidVersionPair);
        sendPacket(packet);
      }
    };
  }

  protected qnext.external.services.lib.a.a.FilterCommandControl createFilterCommandControl()
  {
    return new FilterStateControl(this)
    {
      public qnext.external.services.lib.a.a.FilterState doStart()
      {
        // Fetches the client NodeSet from the external environment; if none is there, nodeSet is
        // null and later NodeDataPacket parsing and DuidListPacket handling fail.
        Object obj = ReceiveDispatcher.this.getExtEnvironment().getEnvironmentVariableOfClass(ReceiveDispatcher.receiveNodeSetClass);
        nodeSet = (NodeSet)obj;
        // A new processor is built on each start, so a stop followed by a start runs on a fresh
        // instance.
        sampleProcessor = new qnext.external.services.lib.a.a.SampleProcessor(new qnext.external.services.lib.a.a.b.ExecutionContext(), 2, "ReceiveDispatcher");
        sampleProcessor.addPin(sendPacketPin);
        sampleProcessor.start();
        return super.doStart();
      }

      public qnext.external.services.lib.a.a.FilterState doStop()
      {
        // SendPin is removed before the processor is stopped.
        sampleProcessor.removePin(sendPacketPin);
        sampleProcessor.stop();
        return super.doStop();
      }
    };
  }

  public qnext.external.services.common.data.interf.ObjectReceiver getInPin()
  {
    return dispatchPacketPin;
  }

  /**
   * One buffer may hold several packets back to back. For example, [typeA, payloadA, typeB,
   * payloadB] yields two factory packets, each parsed and dispatched in turn. The "left after"
   * trace therefore also fires between packets, not only on trailing bytes.
   */
  private void processByteArray(byte[] receivedData)
  {
    java.io.ByteArrayInputStream inByteStream = new java.io.ByteArrayInputStream(receivedData);
    java.io.DataInputStream reader = new java.io.DataInputStream(inByteStream);
    try
    {
      while (reader.available() > 0)
      {
        byte typePacket = reader.readByte();
        // Create packet
        qnext.external.services.common.data.packet.PacketFactory packetFactory = qnext.external.services.common.data.packet.PacketFactory.getInstance();
        PacketBase packet = packetFactory.createPacket(typePacket);
        // Parse the packet
        if (packet instanceof qnext.external.services.common.data.packet.NodeDataPacket)
          ((qnext.external.services.common.data.packet.NodeDataPacket)packet).setNodeSet(this.nodeSet);
        packet.fromByteStream(reader);
        dispatchPacket(packet);
        int available = reader.available();
        if (0 != available)
          qnext.external.services.debug.DebugTrace.traceln(Integer.toString(available) + " left after packet deserialization.");
      };
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

  }

  /**
   * A non-PacketBase object is traced and ignored. A PacketBase of any class other than the three
   * below is ignored silently.
   */
  protected void dispatchPacket(Object inPacket)
  {
    if (false == inPacket instanceof PacketBase)
    {
      qnext.external.services.debug.DebugTrace.traceErr("It is received an objcet that is NOT a packet " + inPacket);
      return;
    }
    if (inPacket instanceof qnext.external.services.common.data.packet.NodeDataPacket)
    {
      qnext.external.services.common.data.packet.NodeDataPacket responsePacket = (qnext.external.services.common.data.packet.NodeDataPacket)inPacket;
      qnext.external.services.common.data.treemodel.DataNode[] retrievedDataPairs = responsePacket.getData();
      // Matches each returned duid against the pending send time; getTime is null when no request
      // was recorded for that duid.
      if (true == DBG_MEASURE_REQUEST_RESPONSE)
      {
        long now = qnext.external.services.develop.measure.NativeCpuMeasure.currentTicksMillis();
        for (int i = 0; i < retrievedDataPairs.length; ++i)
        {
          qnext.external.services.common.data.Duid duid = retrievedDataPairs[i].getDuid();
          Long getTime = (Long)pendingRequestsTimeMap.remove(duid);
          qnext.external.services.debug.DebugTrace.traceln(DBG_MEASURE_REQUEST_RESPONSE_STREAM, duid + DBG_MEASURE_REQUEST_RESPONSE_STREAM_SEPARATOR + getTime + DBG_MEASURE_REQUEST_RESPONSE_STREAM_SEPARATOR + now);
        }
      }
      outDataProtocolResponse.setDataAs(retrievedDataPairs);
    }
    else if (inPacket instanceof qnext.external.services.common.data.packet.DuidListPacket)
    {
      qnext.external.services.common.data.packet.DuidListPacket notExistPacket = (qnext.external.services.common.data.packet.DuidListPacket)inPacket;
      qnext.external.services.common.data.Duid[] duidsNotExist = notExistPacket.getDuids();
      // Listener notice and model rework run under the NodeSet's lock as one unit.
      // handleDuidsNotExist is synchronized on the same object, so re-entry is allowed.
      synchronized (nodeSet)
      {
        outDataProtocolResponse.setDuidsNotExist(duidsNotExist);
        //--- handle not existing duids in NodeSet
        nodeSet.handleDuidsNotExist(duidsNotExist);
      }
    }
    else if (inPacket instanceof qnext.external.services.common.data.packet.DuidVersionPacket)
    {
      qnext.external.services.common.data.packet.DuidVersionPacket duidNotification = (qnext.external.services.common.data.packet.DuidVersionPacket)inPacket;
      // Version notifications go straight to the subscription filter without touching the model.
      outNotificatorPin.receiveNotify(duidNotification);
    }

  }

  public void setOutPin(qnext.external.services.common.data.interf.ObjectReceiver inOutPin)
  {
    outPin = inOutPin;
  }

  public qnext.external.services.common.data.interf.DataGetter getInDataProtocolRequest()
  {
    return inDataProtocolRequest;
  }

  public IDataCommandable getInDataCommandable()
  {
    return inDataCommandable;
  }

  public void setOutNotificatorPin(qnext.external.services.common.data.interf.NotifyReceiver inOutNotificatorPin)
  {
    outNotificatorPin = inOutNotificatorPin;
  }

  public void setOutDataProtocolResponse(qnext.external.services.common.data.interf.DataSetter inOutDataProtocolResponse)
  {
    outDataProtocolResponse = inOutDataProtocolResponse;
  }

  /**
   * Every outgoing packet funnels through SendPin.receiveObject, which wraps it in TaskData for
   * receiveSample.
   */
  protected void sendPacket(PacketBase packet)
  {
    sendPacketPin.receiveObject(packet);
  }

  public SubscriptionUpdater getInNotificatorPin()
  {
    return inNotificatorPin;
  }

  /**
   * Only the first call does the teardown. Later calls return at case STATE_DESTROYED. The
   * re-check inside the lock lets only one of two racing callers set the state.
   */
  public void destroy()
  {
    switch (destroyState)
    {
      default:
        break;
      case STATE_NOT_DESTROYED:
        synchronized (this)
        {
          if (destroyState == STATE_NOT_DESTROYED)
            destroyState = STATE_DESTROYED;
        }
        break;
      case STATE_DESTROYED:
        return;
    }
    super.destroy();
    // The pins and anonymous adapters created in the constructor are released, then the references
    // are cleared so later sends or dispatches cannot reach them.
    qnext.external.services.lib.external.util.e.MemoryUtils.destroy((Object)new Object[]{
      this.dispatchPacketPin,
      this.inDataProtocolRequest,
      this.inNotificatorPin
    });
    this.outPin = null;
    this.outNotificatorPin = null;
    this.dispatchPacketPin = null;
    this.inDataProtocolRequest = null;
    this.inNotificatorPin = null;
  }

  protected class SendPin
    extends qnext.external.services.lib.a.a.Pin
    implements qnext.external.services.common.data.interf.ObjectReceiver
  {
    public SendPin(GraphNode inOwner)
    {
      super(inOwner);
    }

    /**
     * Expects a PacketBase in the sample. Serialization happens here, and the bytes go to outPin,
     * which ClientGraph wires to the I/O object's input pin.
     */
    public void processSample(qnext.external.services.lib.a.a.a.TaskData inSample)
    {

      PacketBase packetToSend = (PacketBase)inSample.getData();
      byte[] byteStream = packetToSend.convertToByteArray();
      if (true == DBG_MEASURE_REQUEST_RESPONSE)
        if (packetToSend instanceof qnext.external.services.common.data.packet.DataPairRequestPacket)
        {
          // We sent a request, store duid and time
          qnext.external.services.common.data.Duid duid = ((qnext.external.services.common.data.packet.DataPairRequestPacket)packetToSend).getDataPair().getDuid();
          // Stored before sending, so a fast reply still finds its entry.
          pendingRequestsTimeMap.put(duid, new Long(qnext.external.services.develop.measure.NativeCpuMeasure.currentTicksMillis()));
        }
      ReceiveDispatcher.this.outPin.receiveObject(byteStream);
    }

    public void receiveObject(Object inSample)
    {
      PacketBase packet = (PacketBase)inSample;
      receiveSample(new qnext.external.services.lib.a.a.a.TaskData(packet));
    }

  }

  protected class DispatchPin
    extends qnext.external.services.lib.a.a.Pin
    implements qnext.external.services.common.data.interf.ObjectReceiver
  {
    public DispatchPin(GraphNode inOwner)
    {
      super(inOwner);
    }

    /**
     * A byte array is deserialized into one or more packets; any other object is treated as an
     * already built packet.
     */
    public void processSample(qnext.external.services.lib.a.a.a.TaskData inSample)
    {

      Object receivedData = inSample.getData();
      if (receivedData instanceof byte[])
      {
        byte[] receivedDataArray = (byte[])receivedData;
        processByteArray(receivedDataArray);
      }
      else
        dispatchPacket(receivedData);
    }

    /**
     * Calls processSample directly on the caller's thread, unlike SendPin, which goes through
     * receiveSample.
     */
    public void receiveObject(Object inSample)
    {
      processSample(new qnext.external.services.lib.a.a.a.TaskData(inSample));
    }

  }

  private class DataCommander
      implements IDataCommandable
  {
    /**
     * Wraps the pair and command in one DataCommandPacket; ClientGraph exposes this commander
     * through the outer environment.
     */
    public void setDataCommand(TypeDataPair inTypeDataPair, qnext.external.services.common.data.d.Command inDataCommand)
    {
      qnext.external.services.common.data.packet.DataCommandPacket packet = new qnext.external.services.common.data.packet.DataCommandPacket();
      packet.setDataPair(inTypeDataPair);
      packet.setDataCommand(inDataCommand);
      sendPacket(packet);
    }

  }

}
