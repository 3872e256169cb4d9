package qnext.external.services.common.data.c;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import qnext.external.services.common.data.SubscriptionUpdate;
import qnext.external.services.common.data.interf.UpdateRepresentation;
import qnext.external.services.common.data.interf.NodeUpdateListener;
import qnext.external.services.lib.a.a.FilterStateControl;

/** Base class for components which subscribe to Duids of a sub-tree and represent the received node updates. */
public abstract class Representer extends qnext.external.services.lib.a.a.FilterBase
{
  private static final String REPRESENTER_SAMPLE_PROCESSOR = "Representer";
  
  private NodeUpdatePin inNodeUpdatePin;

  protected qnext.external.services.lib.a.a.SampleProcessor sampleProcessor;
  private qnext.external.services.common.data.Duid subTreeRootDuid = qnext.external.services.common.data.Duid.UNDEFINED;
  
  private qnext.external.services.common.data.c.a.SubscriptionUpdater outRepresentative;
  
  /** set of Duids, which are subscribed with highest priority. */
  protected final Set subscribedDuids = Collections.synchronizedSet( new TreeSet() );
  
  /** set of subscribed Duids, for which no node update was received yet. */
  protected final Set unreceivedDuids = Collections.synchronizedSet( new TreeSet() );
  
  protected void initialize()
  {
    // The pin is created and registered once per start; later calls, including a second setSubTreeRootDuid
    // with the same Duid, must not add a second pin to the sample processor.
    if ( null != inNodeUpdatePin )
      return;
      
    inNodeUpdatePin = new NodeUpdatePin( this );
    sampleProcessor.addPin( inNodeUpdatePin );
  }

  /** Subscribes to root of sub-tree of interest on data-provider.
   * Must be called only after initialize and link of outRepresentative */
  protected void subscribeSubTreeRoot()
  {
    // Highest priority makes updateDuidSubscription record the root in subscribedDuids and
    // unreceivedDuids until its first node update arrives.
    qnext.external.services.lib.a.a.b.TaskRecord taskRecord = new qnext.external.services.lib.a.a.b.TaskRecord( qnext.external.services.lib.a.a.b.ApplicationPriority.HIGHEST_PRIORITY );
    updateDuidSubscription( subTreeRootDuid, taskRecord );
  }

  protected void setSubTreeRootDuid( qnext.external.services.common.data.Duid subTreeRootDuid )
  {
    // The root may be set while still UNDEFINED or re-set to the same value; changing it to a
    // different Duid is refused with a message and leaves the old root in place.
    if ( false == qnext.external.services.common.data.Duid.UNDEFINED.equals( this.subTreeRootDuid )
      && false == subTreeRootDuid.equals( this.subTreeRootDuid ) )
    {
      System.out.println( "Error in " + getClass().getName() + ":setSubTreeRootDuid: subTreeRootDuid is initialized already." );
      return;
    }
    this.subTreeRootDuid = subTreeRootDuid;
    // initialize needs sampleProcessor, which is only assigned in the filter command control's
    // doStart, so the root should be set after start.
    initialize();
  }
  protected qnext.external.services.common.data.Duid getSubTreeRootDuid() { return subTreeRootDuid; }

  /** Configures links between components. */
  public abstract void setOutUpdateRepresentation( UpdateRepresentation outUpdateRepresentation );
  public abstract qnext.external.services.common.data.interf.SubTreeRootSelector getInSelectRepresentation();
  public void setOutRepresentative( qnext.external.services.common.data.c.a.SubscriptionUpdater outRepresentative ) { this.outRepresentative = outRepresentative; }
  protected qnext.external.services.common.data.c.a.SubscriptionUpdater getOutRepresentative() { return outRepresentative; }

  protected abstract void updateRepresenter( qnext.external.services.lib.a.a.a.TaskData sample );

  protected qnext.external.services.lib.a.a.FilterCommandControl createFilterCommandControl()
  {
    return new FilterCommandControl( this );
  }
  
  /** Pin receiving node updates and passing them to the representer. */
  private class NodeUpdatePin extends qnext.external.services.lib.a.a.Pin implements NodeUpdateListener
  {
    public NodeUpdatePin( qnext.external.services.lib.a.a.FilterBase owner )
    {
      super( owner );
    }

    /** Marks the Duid of the node update as received and updates the representer */
    public void processSample( qnext.external.services.lib.a.a.a.TaskData sample )
    {
      qnext.external.services.common.data.treemodel.DataNode nodeUpdate = (qnext.external.services.common.data.treemodel.DataNode)sample.getData();
      qnext.external.services.common.data.Duid duid = nodeUpdate.getDuid();
      
      // A node update for a Duid counts as received only here; removing a Duid that was never
      // subscribed has no effect.
      unreceivedDuids.remove( duid );
      
      updateRepresenter( sample );
    }

    /** Receives a node update sample for processing */
    public void nodeUpdated( qnext.external.services.lib.a.a.a.TaskData nodeUpdateSample )
    {
      receiveSample( nodeUpdateSample );
    }
  }

  public class FilterCommandControl extends FilterStateControl
  {
    public FilterCommandControl( qnext.external.services.lib.a.a.Filter owner )
    {
      super( owner );
    }

    public qnext.external.services.lib.a.a.FilterState doStart()
    {
      // The processor is acquired under a shared name and released under the same name in doStop;
      // every Representer uses the same name.
      sampleProcessor = qnext.external.services.lib.a.a.SampleProcessor.acquireSampleProcessor(
        new qnext.external.services.lib.a.a.b.ExecutionContext(), 1, REPRESENTER_SAMPLE_PROCESSOR );
      
      sampleProcessor.start();

      return super.doStart();
    }

    public qnext.external.services.lib.a.a.FilterState doStop()
    {
      // The pin exists only if a root was set, so a representer stopped without one skips removal.
      if ( null != inNodeUpdatePin )
        sampleProcessor.removePin( inNodeUpdatePin );
        
      qnext.external.services.lib.a.a.SampleProcessor.releaseSampleProcessor( REPRESENTER_SAMPLE_PROCESSOR );
      
      qnext.external.services.lib.a.a.b.TaskRecord taskRecord = new qnext.external.services.lib.a.a.b.TaskRecord( qnext.external.services.lib.a.a.b.ApplicationPriority.LOWEST_PRIORITY );
      // On stop, every subscribed Duid is downgraded to lowest priority, which also empties
      // subscribedDuids and unreceivedDuids.
      updateDuidsSubscription( subscribedDuids, taskRecord );
      inNodeUpdatePin = null;
      
      return super.doStop();
    }
  }

  /** Updates subscriptions for Duids in collection */
  protected void updateDuidsSubscription( Collection duids, qnext.external.services.lib.a.a.b.TaskRecord newTaskRecord )
  {
    if ( null == duids )
      return;
    if ( 0 == duids.size() )
      return;
    
    // The own sets are copied first because updateDuidSubscription adds to or removes from them
    // while iterating, which would otherwise break the iterator.
    if ( duids == subscribedDuids || duids == unreceivedDuids )
    {
      Collection tmpCollection = new TreeSet();
      tmpCollection.addAll( duids );
      duids = tmpCollection;
    }

    synchronized ( duids )
    {
      for ( Iterator i = duids.iterator(); i.hasNext(); )
      {
        qnext.external.services.common.data.Duid duid = (qnext.external.services.common.data.Duid)i.next();
        updateDuidSubscription( duid, newTaskRecord );
      }
    }
  }

  /** Updates subscription for Duid */
  protected void updateDuidSubscription( qnext.external.services.common.data.Duid duid, qnext.external.services.lib.a.a.b.TaskRecord newTaskRecord )
  {
    // Any subscription change fails until a root Duid is set, even for Duids other than the root.
    if ( subTreeRootDuid.equals( qnext.external.services.common.data.Duid.UNDEFINED ) )
      throw new NullPointerException( "Representer::updateDuidSubscription( Duid.UNDEFINED )" );
    
    SubscriptionUpdate duidTaskRecord = new SubscriptionUpdate( duid, inNodeUpdatePin, newTaskRecord );
    
    // Only highest priority counts as subscribed; any other priority removes the Duid from both
    // tracking sets.
    if ( true == newTaskRecord.getApplicationPriority().isHighestPriority() )
    {
      subscribedDuids.add( duid );
      unreceivedDuids.add( duid );
    }
    else
    {
      subscribedDuids.remove( duid );
      unreceivedDuids.remove( duid );
    }
    
    try
    {
      // Failures of the downstream update are printed and swallowed, so the local sets stay
      // changed even when the subscription update failed.
      getOutRepresentative().updateSubscription( duidTaskRecord );
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
  }

  private int destroyState = STATE_NOT_DESTROYED;

  public void destroy()
  {
    // The first caller sets destroyState to STATE_DESTROYED and continues to tear down, while
    // later callers that see it return at once.
    if ( STATE_NOT_DESTROYED == destroyState )
    {
      synchronized( this )
      {
        if( STATE_NOT_DESTROYED == destroyState )
          destroyState = STATE_DESTROYED;
      }
    }
    else
    if ( STATE_DESTROYED == destroyState )
    {
      return;
    }
    super.destroy();
    subscribedDuids.clear();
    unreceivedDuids.clear();
    // After destroy the root is null, so setSubTreeRootDuid or updateDuidSubscription would then
    // fail with a NullPointerException.
    subTreeRootDuid = null;
    outRepresentative = null;
  }
}
