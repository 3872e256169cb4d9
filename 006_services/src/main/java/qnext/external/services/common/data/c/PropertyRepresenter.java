package qnext.external.services.common.data.c;

import qnext.external.services.common.data.Property;
import qnext.external.services.common.data.interf.UpdateRepresentation;

/**
 * <p/>Subscribes to the tree and gets back a sub tree root.</p>
 * <p/>Sends out the node's Property, which is put into a Sample.</p>
 * <p/>The contract for this Class is that it must receive samples holding tree model nodes
 * that implement the property interface; otherwise an IllegalStateException is thrown.</p>
 */
public class PropertyRepresenter extends Representer implements qnext.external.services.lib.external.util.e.Destroyable
{
  /**
   * Keeps a reference to the output representation.
   */
  private qnext.external.services.common.data.interf.PropertyUpdateReceiver outUpdateProperty;
  
  /**
   * Creates the inSelectProperty.
   */
  private qnext.external.services.common.data.interf.PropertySelector inSelectProperty
    = new qnext.external.services.common.data.interf.PropertySelector()
    {
      public void selectProperty( qnext.external.services.lib.a.a.a.TaskData sample )
      {
        subscribeSubTreeRoot();
      }
      
      public void selectSubTreeRootDuid( qnext.external.services.common.data.Duid rootDuid )
      {
        setSubTreeRootDuid(rootDuid);
      }
    };
  
  /**
   * Sets this object's associated output representation.
   */
  public void setOutUpdateRepresentation( UpdateRepresentation representation )
  {
    this.outUpdateProperty = (qnext.external.services.common.data.interf.PropertyUpdateReceiver)representation;
  }
  
  /**
   * Returns this object's associated input representation.
   */
  public qnext.external.services.common.data.interf.SubTreeRootSelector getInSelectRepresentation()
  {
    return inSelectProperty;
  }
  
  /**
   * Overrides the default representer method to send out the node's properties.
   * @param sample - sample holding the tree model node.
   */
  protected void updateRepresenter( qnext.external.services.lib.a.a.a.TaskData sample )
  { 
    qnext.external.services.common.data.treemodel.DataNode oData = (qnext.external.services.common.data.treemodel.DataNode)sample.getData();
    // Nodes without properties break the class contract and raise IllegalStateException instead of
    // being skipped.
    if ( oData instanceof qnext.external.services.common.data.interf.PropertyHolder )
    {
      qnext.external.services.common.data.interf.PropertyHolder propObj = (qnext.external.services.common.data.interf.PropertyHolder)oData;
      Property property = propObj.getProperty();
      outUpdateProperty.updateProperty( new qnext.external.services.lib.a.a.a.TaskData( property ) );
      return;
    }

    throw new IllegalStateException( "PropertyRepresenter received a node that doesn't implement PropertyInterface" );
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
    // The input pin is destroyed before the fields are cleared; after destroy,
    // getInSelectRepresentation returns null.
    qnext.external.services.lib.external.util.e.MemoryUtils.destroy((Object) new Object[] {inSelectProperty});
    outUpdateProperty=null;
    inSelectProperty=null;
  }
}
