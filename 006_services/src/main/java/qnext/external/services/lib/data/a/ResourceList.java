package qnext.external.services.lib.data.a;

import java.util.Enumeration;
import java.util.Vector;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.lib.data.c.Resource;

/**
 * The <code>ResourceList</code> is used to report the list of resources.
 */
public class ResourceList {

  // The trace enabler.
  private static final boolean toTRACE_DATA = true;

  // The collection of resources.
  private Vector list;
  
  // The total size of resource in container for parent resource.
  private int sizeTotal = 0;
  
   
  /**
   * Constructor.
   */
  public ResourceList(int total) {
    list = new Vector(total);
    sizeTotal = total;
  }


  /**
   * Default constructor.
   */
  public ResourceList( ) {
    this(0);
  }

  
  /**
   * Constructor.
   */
  private ResourceList(ResourceList o1) {
    // The copy shares the same vector, so adding to one list also changes the other.
    list = o1.list;
    sizeTotal = o1.sizeTotal;
  }


  /**
   * Return the list of resources.
   *
   * @return The enumeration of resources.
   */
  public Enumeration getList() {
    return list.elements();
  }

  
  /**
   * Add resource to the list.
   * Recalculate the correct total size for resources in list 
   * (maximum index).
   */
  protected void addResource(Resource toAdd) {
    if( null == toAdd ) {
      throw new IllegalArgumentException("Invalid input resource!");
    }
    // Duplicates are not checked; the same resource may appear twice in the list.
    list.add(toAdd);
    // Keeps sizeTotal at least the list size: with total 3 and four added items, sizeTotal grows
    // to 4.
    if( sizeTotal < size() ) {
      sizeTotal++;
    }
  }
  
  
  /**
   * Get the resource from the list.
   *
   * @param pos The position of resource in the list.
   */
  public Resource getResource(int pos) {
    return (Resource )list.get(pos);
  }
  

  /**
   * Return the size of the list.
   */
  public int size() {
    return list.size();
  }

  
  /**
   * Return the full size of list of resources.
   * The number of resources in the list can be less than the total size.
   *
   * @return The number of resources in container.
   */
  public long sizeTotal() {
    // Can only fail if the list was grown without addResource.
    if( sizeTotal < size() ) {
      throw new IllegalStateException("Invalid total size!");
    }
    return sizeTotal;
  }
  

  /**
   * Return string with short information about this resource list.
   *
   * @return The descriptive string with total size, sublist size and 
   *         the information about individual resources.
   */
  public String toString() {
    String indent = "";
    String toRet = "List with resources; size=" + size() +
      " total=" + sizeTotal();
    toRet += DebugTrace.toString(indent, list, 1);
    return toRet;
  }
  
  
  /**
   * Formal clone interface.
   * 
   * @throws java.lang.CloneNotSupportedException Should not happen.
   */
  protected Object clone() throws CloneNotSupportedException {
    return new ResourceList(this);
  }
}
