/*
 * Filter that receives version notifications on its input pin and passes them to its
 * ReceiveNotificatorManager. The manager sends subscription updates back through outPin and data
 * requests through outDataProtocolRequest, so both links must be set before notifications or
 * subscription changes arrive. Data responses enter through getInDataProtocolResponse, which hands
 * back the same manager. On start the shared NodeSet is taken from the filter environment and
 * given to the manager.
 */
package qnext.external.services.common.data.c;

import qnext.external.services.common.data.DuidVersionPair;
import qnext.external.services.lib.a.a.FilterBase;
import qnext.external.services.common.data.interf.SubscriptionUpdater;
import qnext.external.services.common.data.treemodel.TypeDataPair;

public class ReceiveNotificatorUnit extends FilterBase implements qnext.external.services.common.data.interf.SubscriptionStates
{
//---- Internal ReceiveNotificator Manager ----
  private ReceiveNotificatorManager receiveNotificatorManager = new ReceiveNotificatorManager( this );

  /**
   * The NodeSet class object is obtained once at class load by building a throwaway instance, and
   * doStart uses it as the key for the environment lookup.
   */
  private static final Class receiveNodeSetClass = new qnext.external.services.common.data.c.NodeSet(  null ).getClass();
  
//---- Pins ----

  private qnext.external.services.common.data.interf.NotifyReceiver inPin  = new qnext.external.services.common.data.interf.NotifyReceiver()
    {
      // Unwraps the Duid/version pair from the notification packet and hands it straight to the
      // manager.
      public void receiveNotify( qnext.external.services.common.data.packet.DuidVersionPacket notifyPacket2 )
      {
        DuidVersionPair duidVersionPair = notifyPacket2.getDuidVersionPair();
        receiveNotificatorManager.versionChanged( duidVersionPair );
      }
    };

  private SubscriptionUpdater outPin;

  public ReceiveNotificatorManager getManager()
  {
    return receiveNotificatorManager;
  }

  public qnext.external.services.common.data.interf.NotifyReceiver getInPin()
  {
    return inPin;
  }
  
  public qnext.external.services.common.data.interf.DataSetter getInDataProtocolResponse()
  {
    return getManager();
  }

  public void setOutPin( SubscriptionUpdater outPin )
  {
    this.outPin = outPin;
  }

  public void setOutDataProtocolRequest( qnext.external.services.common.data.interf.DataGetter newOutDataProtocolRequest )
  {
    outDataProtocolRequest = newOutDataProtocolRequest;
  }
//---- methods ----

  private qnext.external.services.common.data.interf.DataGetter outDataProtocolRequest;

  /** Sends a subscription update for a single Duid. */
  protected void updateSubscription( DuidVersionPair duidVersionPair, qnext.external.services.lib.a.a.b.TaskRecord newTaskRecord )
  {
    // Lowest application priority maps to subscription type 2 and every other priority maps to 1;
    // the value is sent as a byte.
    int subscriptionType;
    if ( true == newTaskRecord.getApplicationPriority().isLowestPriority() )
    {
      subscriptionType = 2;
    }
    else
    {
      subscriptionType = 1;
    }
    
    outPin.updateSubscription( (byte)subscriptionType , duidVersionPair );
  }


  /** Requests the data of a node. */
  protected void getDataAs( final qnext.external.services.common.data.treemodel.DataNode node, qnext.external.services.lib.a.a.b.TaskRecord newTaskRecord )
  {
    // The request is built from the node's own type and data identity.
    final TypeDataPair typeDataPair = new TypeDataPair( node );
    outDataProtocolRequest.getDataAs( typeDataPair );
  }

//---- internals ----

  /** Filter command control */
  protected qnext.external.services.lib.a.a.FilterCommandControl createFilterCommandControl()
  {
    return new qnext.external.services.lib.a.a.FilterStateControl( this )
      {
        // The manager needs the node set before any version notification, because versionChanged
        // looks nodes up in it, so the node set is set before the base start runs.
        public qnext.external.services.lib.a.a.FilterState doStart()
        {
          // get node set from the environment
          qnext.external.services.common.data.c.NodeSet environmentVariableOfClass = (qnext.external.services.common.data.c.NodeSet)ReceiveNotificatorUnit.this.getExtEnvironment()
            .getEnvironmentVariableOfClass( receiveNodeSetClass );
          
          receiveNotificatorManager.setNodeSet( environmentVariableOfClass );
          
          return super.doStart();
        }
      };
  }

}
