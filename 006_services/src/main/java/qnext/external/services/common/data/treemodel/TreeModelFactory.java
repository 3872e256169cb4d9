package qnext.external.services.common.data.treemodel;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;

import qnext.external.services.common.DataServiceConstants;

/**
 * TreeModelFactory.
 */
public class TreeModelFactory 
{
  /**
   * Instantiates the built-in node classes once.
   */
  static { new qnext.external.services.common.data.treemodel.RootNode(new NodeDescriptor(null, null, null, null));
           // Each built-in node is built once here so its class gets registered before any lookup;
           // the order must stay, since a duplicate tuid or class throws.
           new SearchResultsNode(new NodeDescriptor(null, null, null, null));
           new qnext.external.services.common.data.d.DownloadCommand();
           new qnext.external.services.common.data.d.SearchCommand();}
  
  /**
   * Register a tuid and a class.
   * 
   * @param aAppAssetNode  An asset node which class is registered.
   * @param variant        The variant of the node.
   * @param aCtx           The context.
   * 
   * @return The generated tuid.
   */
  public static synchronized qnext.external.services.common.data.Tuid addNodeClass(DataNode aAppAssetNode,
      qnext.external.services.common.data.Tuid.PlainTuid variant, DataServiceConstants aCtx)
  {
    // The tuid is generated from the context's generator, so registering the same class twice
    // throws rather than silently remapping.
    qnext.external.services.common.data.Tuid tuid = aCtx.getTuidGen().create(aAppAssetNode, variant);
    // Being synchronized on the factory class keeps the registry's check-then-put from
    // interleaving with other registrations made through this method.
    NodeClassRegistry.addNodeClass(aAppAssetNode.getClass(), tuid);
    
    return tuid;
  }
  
  /**
   * Create an application node using a tuid.
   * 
   * @param aTuid        The tuid of an asset node.
   * @param aConstParam  The constructor call-back parameter.
   * 
   * @return The created asset node.
   */
  public static DataNode createNodeAs(qnext.external.services.common.data.Tuid aTuid, NodeDescriptor aConstParam)
  {
    // Returns null for an unknown tuid or for any failure while constructing, rather than
    // throwing.
    return NodeClassRegistry.createNode(aTuid, aConstParam);
  }
  
  /**
   * Check whether an asset node type is a super class of another asset node.
   * 
   * @param aClass  Node class to check
   * @param aTuid   Node unique id to check
   * 
   * @return Whether aClass is a super type of the actual type of the node of 
   *         aTuid.
   */
  public static boolean isSuperClass(Class aClass, qnext.external.services.common.data.Tuid aTuid)
  {
    // If the tuid is unregistered, getClassOf returns null and isAssignableFrom throws
    // NullPointerException.
    return aClass.isAssignableFrom(NodeClassRegistry.getClassOf(aTuid));
  }
  
  /**
   * Get the whole tuid<->class mapping list.
   * 
   * @return The tuid class mapping hash map object.
   */
  public static HashMap getTuidClassMap()
  {
    // This returns the live map, not a copy, so callers' changes alter the registry directly.
    return NodeClassRegistry.tuidList;
  }
  
  /**
   * Get the tuid object having the specified integer value.
   * 
   * @param aValue  The integer value of the tuid.
   * 
   * @return The tuid object. null if it is not found.
   */
  public static qnext.external.services.common.data.Tuid getTuid(int aValue)
  {
    // This is a linear scan over all registered tuids; it returns the first key whose intValue
    // matches, or null if none does.
    for (Iterator iter = NodeClassRegistry.tuidList.keySet().iterator(); iter.hasNext(); /**/)
    {
      qnext.external.services.common.data.Tuid tuid = (qnext.external.services.common.data.Tuid)iter.next();
      if (tuid.intValue() == aValue) return tuid;
    }
    return null;
  }
  
  ///////////////////////////////////////////////
  // Protected 
  ////
  
  /**
   * The node factory.
   */
  protected final static class NodeClassRegistry 
  {
    /**
     * Every node class must expose a public constructor taking exactly one NodeDescriptor, because
     * createNode looks it up with this signature.
     */
    private static final Class[] paramType = new Class[] { 
       new NodeDescriptor(null, null, null, null).getClass() };
    /**
     * Maps Tuid keys to node Class values, so lookups depend on the equals and hashCode of Tuid.
     */
    private static HashMap tuidList = new HashMap();
    
    /**
     * Get the class of a specified tuid.
     * 
     * @param aTuid  The specified tuid to get class of.
     * 
     * @return The class of the specified tuid.
     */
    public static Class getClassOf(qnext.external.services.common.data.Tuid aTuid)
    {
      // Returns null when the tuid was never registered.
      return (Class)tuidList.get(aTuid);
    }
    
    /**
     * Add a tuid<->class mapping.
     * 
     * @param aClass  The class to be registered.
     * @param aTuid   The tuid corresponding to the class.
     */
    public static void addNodeClass(Class aClass, qnext.external.services.common.data.Tuid aTuid)
    {
      // A tuid or a class may be registered only once; either duplicate aborts without changing
      // the map.
      if (true == tuidList.containsKey(aTuid))
        throw new IllegalArgumentException("tuid = " + aTuid + " has been added");
      // containsValue scans every entry, so each registration costs time linear in the number of
      // registered classes.
      if (true == tuidList.containsValue(aClass))
        throw new IllegalArgumentException("Class " + aClass.getName() + " has been added");
      
      tuidList.put(aTuid, aClass);
    }
    
    /**
     * Create a node of specified tuid.
     * 
     * @return The created node.
     */
    public static DataNode createNode(qnext.external.services.common.data.Tuid aTuid, NodeDescriptor aConstParam)
    {
      Class aClass = getClassOf(aTuid);
      // An unknown tuid is only traced; the null class then makes getConstructor throw, which the
      // catch below turns into a null return.
      if (null == aClass)
        qnext.external.services.debug.DebugTrace.traceErr("Tuid class " + aTuid + " does not exist.");
      
      try
      {
        Constructor constructor = aClass.getConstructor(paramType);
        // Any reflection failure, including an exception thrown by the constructor itself, is
        // printed and yields null instead of propagating.
        return (DataNode)constructor.newInstance(new Object[] { aConstParam });
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      return null;
    }
  }
}
