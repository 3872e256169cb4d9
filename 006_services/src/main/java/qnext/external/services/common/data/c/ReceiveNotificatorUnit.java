package qnext.external.services.common.data.c;

import qnext.external.services.common.data.DuidVersionPair;
import qnext.external.services.common.data.b_2;
import qnext.external.services.common.data.interf.m;
import qnext.external.services.common.data.treemodel.TypeDataPair;

public class ReceiveNotificatorUnit extends b_2 implements qnext.external.services.common.data.interf.f
{
//---- Internal ReceiveNotificator Manager ----
  private ReceiveNotificatorManager receiveNotificatorManager = new ReceiveNotificatorManager( this );

  /**
   * A throwaway instance gives the class used as the key for looking up the node set in the
   * environment.
   */
  private static final Class receiveNodeSetClass = new qnext.external.services.common.data.c.f(  null ).getClass();
  
//---- Pins ----

  private qnext.external.services.common.data.interf.k inPin  = new qnext.external.services.common.data.interf.k()
    {
      public void receiveNotify( qnext.external.services.common.data.packet.g notifyPacket2 )
      {
        DuidVersionPair duidVersionPair = notifyPacket2.getDuidVersionPair();
        receiveNotificatorManager.versionChanged( duidVersionPair );
      }
    };

  private m outPin;

  public ReceiveNotificatorManager getManager()
  {
    return receiveNotificatorManager;
  }

  public qnext.external.services.common.data.interf.k getInPin()
  {
    return inPin;
  }
  
  public qnext.external.services.common.data.interf.a getInDataProtocolResponse()
  {
    return getManager();
  }

  public void setOutPin( m outPin )
  {
    this.outPin = outPin;
  }

  public void setOutDataProtocolRequest( qnext.external.services.common.data.interf.b newOutDataProtocolRequest )
  {
    outDataProtocolRequest = newOutDataProtocolRequest;
  }
//---- methods ----

  private qnext.external.services.common.data.interf.b outDataProtocolRequest;

  /** Sends a subscription update for a single Duid. */
  protected void updateSubscription( DuidVersionPair duidVersionPair, qnext.external.services.lib.a.a.b.c newTaskRecord )
  {
    int subscriptionType;
    // Lowest priority is sent as type 2, every other priority as type 1.
    if ( true == newTaskRecord.getApplicationPriority().isLowestPriority() )
    {
      subscriptionType = 2;
    }
    else
    {
      subscriptionType = 1;
    }
    
    // outPin must be set through setOutPin before any subscription update is sent.
    outPin.updateSubscription( (byte)subscriptionType , duidVersionPair );
  }


  /** Requests the data of a node. */
  protected void getDataAs( final qnext.external.services.common.data.treemodel.h node, qnext.external.services.lib.a.a.b.c newTaskRecord )
  {
    // The task record argument is not used; only the node's type and data pair is sent.
    final TypeDataPair typeDataPair = new TypeDataPair( node );
    outDataProtocolRequest.getDataAs( typeDataPair );
  }

//---- internals ----

  /** Filter command control */
  protected qnext.external.services.lib.a.a.k createFilterCommandControl()
  {
    return new qnext.external.services.lib.a.a.b_2( this )
      {
        public qnext.external.services.lib.a.a.d doStart()
        {
          // get node set from the environment
          qnext.external.services.common.data.c.f environmentVariableOfClass = (qnext.external.services.common.data.c.f)ReceiveNotificatorUnit.this.getExtEnvironment()
            .getEnvironmentVariableOfClass( receiveNodeSetClass );
          
          receiveNotificatorManager.setNodeSet( environmentVariableOfClass );
          
          return super.doStart();
        }
      };
  }

}
