package qnext.external.services.common.data.c;

import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.interf.ListUpdateReceiver;
import qnext.external.services.common.data.interf.ListSelector;
import qnext.external.services.common.data.interf.UpdateRepresentation;
import qnext.external.services.common.data.treemodel.TypeDataPair;
import qnext.external.services.lib.a.a.GraphNode;

/**
 * The ListRepresenter, subscribes to the model and views the model.
 * The ListRepresenter sends a copy of the values contained on the
 * children that are connected to the node that owns this representer.
 */
public class ListRepresenter extends Representer
{
  /**
   * Variable that keeps a reference to the output representation.
   * The input representation gets constructed on this given branch
   * since we control that process.
   */
  private ListUpdateReceiver outUpdateList;
  
  /**
   * Input representation; selecting the list subscribes to the sub tree root.
   */
  private ListPin inSelectListPin;
  
  /**
   * Keep a reference to the root node of the sub tree that we want
   * to represent.
   */
  private qnext.external.services.common.data.treemodel.NodeContainer subTreeRootNode;
  
  /**
   * Adds the input pin to the sample processor.
   */
  protected void initialize()
  {
    // This uses getInSelectRepresentation having been called first; otherwise inSelectListPin is
    // still null here.
    super.initialize();
    sampleProcessor.addPin( inSelectListPin );
  }
  
  /**
   * Creates the control that removes the input pin when stopped.
   */
  protected qnext.external.services.lib.a.a.FilterCommandControl createFilterCommandControl()
  {
    return new FilterCommandControl( this );
  }
  
  /**
   * List Representer control that removes the input pin from the
   * sample processor when stopped.
   */
  protected class FilterCommandControl extends qnext.external.services.common.data.c.Representer.FilterCommandControl
  {
    public FilterCommandControl( qnext.external.services.lib.a.a.Filter owner )
    {
      super( owner );
    }
    
    public qnext.external.services.lib.a.a.FilterState doStop()
    {
      // The null check allows stopping after destroy has cleared the pin.
      if( null != inSelectListPin )
        ListRepresenter.this.sampleProcessor.removePin( inSelectListPin );
      
      return super.doStop();
    }
  }
  
  /**
   * Sets this object's associated output representation.
   */
  public void setOutUpdateRepresentation( UpdateRepresentation representation )
  {
    this.outUpdateList = (ListUpdateReceiver)representation;
  }
  
  /**
   * Returns this object's associated input representation.
   */
  public qnext.external.services.common.data.interf.SubTreeRootSelector getInSelectRepresentation()
  {
    if( null == inSelectListPin )
      inSelectListPin = new ListPin( this );
    
    return inSelectListPin;
  }
  
  /**
   * Private class that will handle the input representation.<p/>
   */
  private class ListPin extends qnext.external.services.lib.a.a.Pin implements ListSelector
  {
    /**
     * Constructor requires a reference to the owner.
     */
    public ListPin( GraphNode owner )
    {
      super( owner );
    }

    public void selectList( qnext.external.services.lib.a.a.a.TaskData sample )
    {
      receiveSample( sample );
    }

    public void selectSubTreeRootDuid( qnext.external.services.common.data.Duid rootDuid )
    {
       ListRepresenter.this.setSubTreeRootDuid( rootDuid );
    }
    
    /**
     * Every selection subscribes to the subtree root again; the sample contents are ignored.
     */
    public void processSample( qnext.external.services.lib.a.a.a.TaskData sample )
    {
      ListRepresenter.this.subscribeSubTreeRoot();
    }
  };
  
  /**
   * Called when a new sample is received from the tree model. It sends a new
   * list update sample if the input has been subscribed to an object other than
   * the root, and recreates a list if there is a new root.
   * @param sample - sample holding the tree model node.
   */
  protected void updateRepresenter( qnext.external.services.lib.a.a.a.TaskData sample )
  {  
    // Check if the duid is different from that originally received from the sub tree root
    qnext.external.services.common.data.treemodel.DataNode type = (qnext.external.services.common.data.treemodel.DataNode)sample.getData();
    qnext.external.services.common.data.Duid tempDuid = type.getDuid();
    // Any node whose duid differs from the root is treated as a child and sent as a single entry
    // update.
    if( false == tempDuid.equals( getSubTreeRootDuid() ) )
    {
      // It's one of the contained nodes/children
      int index = -1;
      Property props = null;
      // Children without properties send nothing.
      if( type instanceof qnext.external.services.common.data.interf.PropertyHolder )
      {
        qnext.external.services.common.data.interf.PropertyHolder propObj = (qnext.external.services.common.data.interf.PropertyHolder)type;
        props = propObj.getProperty();
      
        // This needs subTreeRootNode to be set by an earlier root update; a child update arriving
        // first would dereference null.
        qnext.external.services.common.data.treemodel.NodeContainer.ChildList childList = subTreeRootNode.getChildList();
        // The index is the child's position in the root's current child list, sent with the
        // current count so receivers can place it.
        index = childList.find( tempDuid );        
        sendUpdateListSample( props, type, index, childList.getCount() );
      }
      
      return;
    }
    
    // Not a child, then reset the entire list and update it
    subTreeRootNode = (qnext.external.services.common.data.treemodel.NodeContainer)type;
    qnext.external.services.common.data.treemodel.NodeContainer.ChildList childList = subTreeRootNode.getChildList();
    int childCount = childList.getCount();
    Property props = null;
    if( type instanceof qnext.external.services.common.data.interf.PropertyHolder )
    {
      props = ((qnext.external.services.common.data.interf.PropertyHolder)type).getProperty();
    }
   
    // Send a sample without an index value to signify that it's the full list
    sendUpdateListSample( props, type, -1, childCount );   
    
    // Subscribe to all the children
    for( int i = 0; i < childCount; i++ )
    {
      // Each child is subscribed at highest priority so its properties reach the list as separate
      // entry updates.
      updateDuidSubscription( childList.getDuid( i ), new qnext.external.services.lib.a.a.b.TaskRecord( qnext.external.services.lib.a.a.b.ApplicationPriority.HIGHEST_PRIORITY ) );
    }
  }
  
  /**
   * Wraps the information taken out of the sample in a list entry and sends it
   * as an update list sample.
   * @param props - the sample's contained properties.
   * @param type - the sample's TypeDataPair.
   * @param index - the index at which the sample was added to the list.
   * @param listSize - the current size of the list.
   */
  private void sendUpdateListSample( Property props, TypeDataPair type, int index, int listSize )
  {
    qnext.external.services.common.data.c.PropertyPosition propObj = new qnext.external.services.common.data.c.PropertyPosition( props, type, index, listSize );
    
    // Store the list in an array, and send out an update list sample
    qnext.external.services.common.data.c.PropertyPosition[] returnObj = { propObj };
    // The root duid is attached so receivers can tell which list the entry belongs to.
    qnext.external.services.common.data.SubTreeInfo list = new qnext.external.services.common.data.SubTreeInfo( getSubTreeRootDuid(), returnObj );
    outUpdateList.updateList( new qnext.external.services.lib.a.a.a.TaskData( list ) );
  }
  
  
  private int destroyState = STATE_NOT_DESTROYED;
  public void destroy()
  {
    if(destroyState == STATE_NOT_DESTROYED)
    {
      synchronized(this)
      {
        if(destroyState == STATE_NOT_DESTROYED)
        {
          destroyState = STATE_DESTROYED;
        }
      }
    }
    else if(destroyState == STATE_DESTROYED)
    {
      return;
    }
    super.destroy();
    qnext.external.services.lib.external.util.e.MemoryUtils.destroy((Object) new Object[] {inSelectListPin});

    outUpdateList=null;
    inSelectListPin=null;
    subTreeRootNode=null;
  }
}
