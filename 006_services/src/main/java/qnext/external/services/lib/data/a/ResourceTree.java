package qnext.external.services.lib.data.a;

import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import qnext.external.services.debug.DebugTrace;
import qnext.external.services.lib.b.UpdateListener;
import qnext.external.services.lib.data.c.PropertyHolder;
import qnext.external.services.lib.data.c.Resource;
import qnext.external.services.lib.data.c.DataException;
import qnext.external.services.lib.data.c.ResourceFactory;
import qnext.external.services.lib.external.util.path.TagPath;

/**
 * The <code>ResourceTree</code> class defines container for hierarchical 
 * set of resources (<code>b</code>).
 * The container provides searching algorithm to find relative node by path.
 * The container always has the root node that is identified by the root tag
 * and it is associated with the root resource. 
 */
public class ResourceTree implements allero.util.IXmlSerializable {

  /**
   * The modes of the children search:
   *   BY_UID - compare uids of the resources stored in tree and 
   *            the target uid
   *   BY_PROPERTY - compare properties of the resources stored in tree 
   *            with the filter.
   */
  private final static int BY_UID                 = 1;
  private final static int BY_PROPERTY            = 2;

  // The xml tags of the tree representation.
  private static final String TAG_XML_NODE    = "node";
  private static final String TAG_XML_TAG     = "tag";
  private static final String TAG_XML_FILLED  = "filled";

  
  // The data (<code>b</code>) stored in this system.
  private TagNode root;

  // The current path of the root.
  protected TagPath pathRoot;
  
  
  // The trace switch for creation of the resource in the container.
  protected static final boolean toTRACE_RES_CREATE = false;
  
  // The trace switch for update of the resource in the container.
  protected static final boolean toTRACE_RES_UPDATE = false;
  
  // The trace switch for delete of the resource in the container.
  protected static final boolean toTRACE_RES_DELETE = false;

  
  // The name of the container (for tracer).
  protected final static String DBG_STREAM_CONTAINER   = "DBGRES";
  
  
  /**
   * Constructor of the <code>ResourceTree</code> -  default init.
   */
  protected ResourceTree(Object rootTag, Resource rootResource) {
    
    // Create appropriate nodes for tree and resources.
    //
    if( (null == rootResource) || (null == rootTag) ) {
      String msg =
        "Invalid parameter: " + rootTag + rootResource;
      throw new IllegalArgumentException(msg);
    }    
    // The root is created as filled and cannot be replaced, so delete and move refuse to remove
    // it.
    root = new DefaultTagNode(rootTag, rootResource, true);
    pathRoot = new TagPath(rootTag);
  } 
  
  
  /**
   * Return the path of the root of this container.
   * @return The path of the root node.
   */
  public TagPath getPathRoot() {
    return pathRoot;    
  }

  
 
  // --------------------------------------------------------------------------
  //
  // Container Methods
  //
  // --------------------------------------------------------------------------
  /**
   * Return true if given path is exist in container.
   *
   * @param pathTo The (string) path from the root folder.
   */
  public boolean isPathExist(TagPath pathTo) {
    TagNode node = null;
    try {
      // A missing or unfilled path is reported as false rather than thrown.
      node = findNodeFromRoot(pathTo.getPathEnum(), true);
    } catch (ContainerException e) {
    }
    return (null != node);
  }
  
  
  /** 
   * Locate the resource in container by given path.
   *
   * @param pathTo The (string) path from the root folder.
   *
   * @exception ContainerException if resource not found.
   */
  public Resource getResource(TagPath pathTo)
  throws ContainerException {
    TagNode node = findNodeFromRoot(pathTo.getPathEnum(), true);
    return (Resource )node.getUserObject();
  }
    

  /**
   * Locate the children for given node in container by path given.
   * Build the list with all child resources of the node 
   * specified as a parameter.
   *
   * @param pathTo The path to the one of the folders (level) in container tree.
   *
   * @return The list with the child resources.
   *
   * @exception ContainerException if path is absent.
   */
  public ResourceList getListResource(TagPath pathTo)
  throws ContainerException {
    
    // Not in exact mode: if the path is only partly present, the children of the deepest existing
    // node are listed.
    TagNode node = findNodeFromRoot(pathTo.getPathEnum(), false);
    ResourceList toRet = new ResourceList();
    if( 0 < node.getChildCount() ) {
      Enumeration en = node.children();
      while( en.hasMoreElements() ) {
        TagNode nodeChild = (TagNode )en.nextElement();
        Resource res = (Resource )nodeChild.getUserObject();
        if( null != res ) {
          toRet.addResource(res);
        }
        else {
          DebugTrace.traceErr("Resource is null for path: " + pathTo + " and child:" + nodeChild, DebugTrace.TraceLevel.ERROR, true);
        }
      }
    }
    return toRet;
  }

  
  /**
   * Locate the children for given node in container 
   * by the filter for property of the resource given.
   *
   * @param pathTo The path to the one of the folders (level) in container tree.
   * @param filter The filter for the property of the children.
   * @param col The collection to gather the matched resources.
   *
   * @exception ContainerException if path is absent.
   */
  public void getListResourceByProperty(TagPath pathTo, PropertyHolder filter, Collection col) 
  throws ContainerException {
    TagNode node = findNodeFromRoot(pathTo.getPathEnum(), true);
    findNodeChildren(node, filter, BY_PROPERTY, col);
  }
  

  /** 
   * Locate in container the child resource by the uid.
   *
   * @param pathTo The (string) path from the root folder where children are searching.
   * @return The target resource or null if not found.
   * @exception ContainerException if path is absent.
   */
  public Resource getResourceByUid(TagPath pathTo, qnext.external.services.lib.b.ResourceUid uid) 
  throws ContainerException {
    TagNode parentNode = findNodeFromRoot(pathTo.getPathEnum(), true);
    // The search descends the whole sub-tree, not only direct children, and returns the first uid
    // match.
    TagNode con = findNodeChildren(parentNode, uid, BY_UID, null);
    if( null != con ) {
      return (Resource )con.getUserObject();
    }
    return null;
  }


  /** 
   * Locate in container children resource by the uid and return the path to it.
   *
   * @param pathTo The (string) path from the root folder where children are searching.
   * @return The target path or null if not found.
   * @exception ContainerException if path is absent.
   */
  public TagPath getPathByUid(TagPath pathTo, qnext.external.services.lib.b.ResourceUid uid) 
  throws ContainerException {
    TagNode parentNode = findNodeFromRoot(pathTo.getPathEnum(), true);
    TagNode con = findNodeChildren(parentNode, uid, BY_UID, null);
    if( null != con ) {
      return con.getPathToRoot();
    }
    return null;
  }
  
  
  /**
   * Update the list of resource for given node in the tree.
   * Recalculate the nodes in container for each added or removed resource in given list.
   * 
   * @param factory The <code>f</code> to create resource of the list if it is "new".
   *
   * @param pathTo The path to the one of the folders (level) in container tree.
   *
   * @param items The list of resource to be added/updated/deleted in container
   * 
   * @param progress The progress interface to notify about changes.
   * 
   * @param listener The listener for the changes.
   *
   * @exception ContainerException if operation failed on given path.
   */
  protected void updateListNode(
    ResourceFactory factory, TagPath pathTo, Vector items,
    qnext.external.services.lib.b.ProgressListener progress, UpdateListener listener)
  throws ContainerException {
    
    
    TagNode contNode = findNodeFromRoot(pathTo.getPathEnum(), true);
    
    // Process all resources from the list
    List list = new LinkedList();
    for(int i = 0; i < items.size(); i++) {
      Object res = items.elementAt(i);
      Object tag = factory.getTag(res);
      try {
        // Tags are collected only for items that ended up created or updated; anything else is
        // removed in the next step.
        if( true == update(factory, contNode, tag, false, res, listener) ) {
          list.add(tag);
        }
        if( null != progress ) {
          // Report the item as processed
          progress.progressChange(qnext.external.services.lib.b.ProgressListener.STATE_PROCESSING, res);
        }
      } catch (RuntimeException v) {
        DebugTrace.traceErr(v, DebugTrace.TraceLevel.ERROR);
      }
    }

    // Delete all other (not updated) children on this node
    if( list.size() != contNode.getChildCount() ) {
      // The index only advances when a child is kept, because deleting shifts the following
      // children down by one.
      for( int n = 0; n < contNode.getChildCount(); ) {
        TagNode nodeChild = (TagNode )contNode.getChildAt(n);
        if( false == list.contains(nodeChild.getTag()) ) {
          deleteNode(nodeChild, listener);
          continue;
        }
        n++;
      }
    }
    // Marked filled only after stale children are gone, so the node then mirrors the given list
    // exactly.
    contNode.setFullFilled(true);
  }
  
  
  /** 
   * Update the resource in the container: 
   * locate the node by the path of its parent, add this resource 
   * as a new child node, update some existed child.
   *
   * @param pathTo The (string) path from the root folder where children will be updated.
   *
   * @param factory The <code>f</code> to create resource if it is "new".
   * 
   * @param resource The resource to be added/updated in container
   * 
   * @param fullChildren The flag that is true if all children for the 
   *        added/updated resource are added already and should be 
   *        considered as filled in this node.
   *
   * @param listener The listener for the changes.
   * 
   * @exception ContainerException if the parent path is absent.
   */
  protected void updateNode(
    ResourceFactory factory, TagPath pathTo, 
    boolean fullChildren, Object resource, UpdateListener listener) 
  throws ContainerException
  {
    Object tagKey = pathTo.getLastPathComponent();
    // The parent must exist exactly; the last path component becomes the child tag to create or
    // update.
    TagNode parentNode = findNodeFromRoot(pathTo.getPathEnumParent(), true);
    update(factory, parentNode, tagKey, fullChildren, resource, listener);
  }

  
  /** 
   * Delete the resource in the container.
   * Locate the node by the path given.
   *
   * @param pathTo The (string) path from the root folder to the node to be deleted.
   * 
   * @param treeChildren The flag to delete only the children of the node.
   * 
   * @exception ContainerException if the path is invalid.
   */
  public void delete(TagPath pathTo, boolean treeChildren) 
  throws ContainerException {
    // Find the node to be deleted
    TagNode deletedNode = root;
    if( false == pathTo.equals(pathRoot) ) {
      deletedNode = findNodeFromRoot(pathTo.getPathEnum(), true);
    }
    
    // If only children should be deleted
    if( true == treeChildren ) {
      deletedNode.removeAllChildren();
    }
    else {
      // Removing the root itself is refused; only its children may be cleared.
      if( deletedNode == root ) {
        throw new ContainerException(ContainerException.CONT_ERR_INVALID_PATH, pathTo);
      }
      deleteNode(deletedNode, null);
    }
  }

  
  /**
   * Move resource on the source path to the destination path - delete on the 
   * source and insert on target.
   * 
   * @param source The source path in container.
   * @param destination The target path of destination of resource.
   */
  public void move(TagPath source, TagPath destination) 
  throws ContainerException {
    if( true == source.equals(pathRoot) ) {
      throw new ContainerException(ContainerException.CONT_ERR_INVALID_PATH, source);
    }
    // Moving into the current parent is ignored, since re-inserting would hit the same position.
    if( true == source.getParentPath().equals(destination) ) {
      DebugTrace.traceErr("Source and destination cannot be the same: " + source,
        DebugTrace.TraceLevel.WARNING, false);
      return;
    }

    // Find the nodes in the container
    TagNode sourceNode = findNodeFromRoot(source.getPathEnum(), true);
    TagNode destinationNode = findNodeFromRoot(destination.getPathEnum(), true);
    // Detached before inserting, because insert rejects a tag already present under the
    // destination.
    sourceNode.removeFromParent();
    
    // Insert now to the destination
    destinationNode.insert(sourceNode);
  }


  // --------------------------------------------------------------------------
  //
  // XML Interface Methods
  //
  // --------------------------------------------------------------------------
  /**
   * Initialize internal data from XML element.
   *
   * @param elem The element with XML data.
   */
  public void initFromXml(Element elem) {
    throw new IllegalStateException(
      "Cannot initialize container without factory. Use initFromXml instead"
    );
  }


  /**
   * Save the content of the object into the static xml document.
   *
   * @param elem The XML sub-tree to be built for this object.
   */
  public void buildXml(Element elem) {
    buildXmlRecursive(elem, root);
  }

  
  /**
   * Append the resource of the node to the XML DOM element given 
   * retrieving a new child element.
   * @param elem The parent element.
   * @param node The node with the subtree of children to be added to DOM tree.
   */
  private void buildXmlRecursive(Element elem, TagNode node) {

    // Nothing is written while the root is not full filled
    boolean fStat = root.isFullFilled();
    if( false == fStat ) {
      return;
    }
    
    // Add new information to the DOM tree
    Element nodeElem = allero.util.KXmlBuilder.buildXml(elem, TAG_XML_NODE);
    nodeElem.setAttribute(TAG_XML_TAG, String.valueOf(node.getTag()));
    nodeElem.setAttribute(TAG_XML_FILLED, String.valueOf(node.isFullFilled()));

    Object userObj = node.getUserObject();
    if( null != userObj ) {
      if( userObj instanceof allero.util.IXmlBuild ) {
        ((allero.util.IXmlBuild )userObj).buildXml(nodeElem);
      }
      else {
        allero.util.KXmlBuilder.buildXml(nodeElem, "UserObject");
      }
    }
    
    // Go to children recursively.
    Enumeration en = node.children();
    while( en.hasMoreElements() ) {
      TagNode nodeChild = (TagNode )en.nextElement();
      buildXmlRecursive(nodeElem, nodeChild);
    }
  }
  
  
 /**
  * Initialize the tree from special xml.
  */
  protected final void initFromXml(Element elem, ResourceFactory factory) 
  throws DataException
  {
    Node rootNodeE = allero.util.KXmlBuilder.getFirstChild(elem, TAG_XML_NODE);
    if( null != rootNodeE ) {
      Element e = (Element )rootNodeE;
      String tag = e.getAttribute(TAG_XML_TAG);
      Object resObj = factory.createResourceRoot(e);
      // The stored tree is loaded only when the root tag and root resource match this container's
      // root.
      if( (true == root.isEqualTag(tag)) && 
          (true == root.getUserObject().equals(resObj)) ) {
        initFromXmlRecursive(e, factory, root);
      }
      else {
        String m = "Invalid init root node: " + e;
        throw new DataException(ContainerException.CONT_ERR_INVALID_RESOURCE, m);
      }
    }
    else {
      String m = "Cannot find root node: " + elem;
      throw new DataException(ContainerException.CONT_ERR_INVALID_RESOURCE, m);
    }
  }
  
  
  /**
   * Create the child nodes of the parent node from the XML element 
   * recursively.
   * @param elem The element with the stored children.
   * @param parent The node to receive the created children.
   */
  private final void initFromXmlRecursive(Element elem, ResourceFactory factory, TagNode parent) {
    NodeList children = elem.getChildNodes();
    for( int childIndex=0; childIndex < children.getLength(); childIndex++ ) {
      try {
        // Parse current element
        Node cNode = children.item(childIndex);
        if( cNode.getNodeType() == Node.ELEMENT_NODE &&
                TAG_XML_NODE.equalsIgnoreCase(cNode.getNodeName()) ) {
          // Build the node of the tree
          String tag  = ((Element )cNode).getAttribute(TAG_XML_TAG);
          if( (null != tag) && (tag.length() > 0) ) {
            // Check full filled status of the node in tree - should be full filled
            String f = ((Element )cNode).getAttribute(TAG_XML_FILLED);
            boolean fStat = allero.util.KXmlBuilder.getBoolean(f, false);
            // Unfilled nodes are skipped together with their subtree, since their children would
            // be incomplete.
            if( false == fStat ) {
              DebugTrace.traceErr("Node is stored not full filled in xml for tag: " + tag + "=" + f, DebugTrace.TraceLevel.WARNING, false);
              continue;
            }
            
            // Add the node to the parents (only to full filled one)
            Object tagObj = factory.getTag(tag);
            TagNode existNode = parent.getChild(tagObj);
            if( null == existNode ) {
              TagNode newNode = createNode(parent, tagObj, factory.createResource((Element )cNode), false);
              
              // Add all children recursively to created nodes
              initFromXmlRecursive((Element )cNode, factory, newNode);
            }
            else {
              DebugTrace.traceErr("Node already exists: " + tagObj, DebugTrace.TraceLevel.INFO, false);
            }
          }
          else {
            DebugTrace.traceErr("Cannot find tag of node: " + cNode, DebugTrace.TraceLevel.WARNING, false);
          }
        }
      }
      catch(Exception e) {
        DebugTrace.traceErr(e, DebugTrace.TraceLevel.WARNING);
      }
    }
    
    // Set the node of parent as full filled
    parent.setFullFilled(true);
  }


  // --------------------------------------------------------------------------
  //
  // Internal Container Methods
  //
  // --------------------------------------------------------------------------
  /**
   * Search the node in the tree by the path starting from the root.
   *
   * @param pathTo The path to the node to be located.
   *
   * @param find True - the node should be found exactly; false - the deepest 
   *        existing node on the path is returned.
   *
   * @return Matched tree node.
   *
   * @exception ContainerException if the path is invalid.
   */
  protected TagNode findNodeFromRoot(qnext.external.services.lib.b.BidirectionalEnumeration pathTo, boolean find) 
  throws ContainerException {
    // An empty path is invalid; the first element must equal the root tag.
    if( false == pathTo.hasMoreElements(1) ) {
      throw new ContainerException(ContainerException.CONT_ERR_INVALID_PATH, pathTo);
    }
    Object tag = pathTo.nextElement();
    if( false == root.isEqualTag(tag) ) {
      throw new ContainerException(ContainerException.CONT_ERR_INVALID_PATH, pathTo);
    }
    return findNodeRecursive(root, pathTo, find);
  }
  
  
  /**
   * Search in the sub-tree of the given node by the rest of the path.
   *
   * @param rootNode The node where the search starts.
   *
   * @param pathTo The rest of the path.
   *
   * @param find True - the node should be found exactly.
   *
   * @return Matched tree node in this sub-tree.
   */
  static private final TagNode findNodeRecursive(TagNode rootNode, qnext.external.services.lib.b.BidirectionalEnumeration pathTo, boolean find) 
  throws ContainerException {
    TagNode toRet = null;

    // If path is passed to this node which cannot be found as its children 
    // it seems that the root node is terminated.
    if( false == pathTo.hasMoreElements(1) ) {
      toRet = rootNode;
    }
    else {
      Object tag = pathTo.nextElement();
      TagNode child = rootNode.getChild(tag);
      if( null != child ) {
        toRet = findNodeRecursive(child, pathTo, find);
      }
      else {
        // In case search is in find mode - the search result is failed.
        // In create/update mode we will return the parent node 
        // to create/update the right child after that.
        if( false != find ) {
          // A missing child under an unfilled node reports "not filled yet" rather than an invalid
          // path, since it may still be loaded.
          int errId = (false == rootNode.isFullFilled() ? ContainerException.CONT_ERR_NOT_FILL : ContainerException.CONT_ERR_INVALID_PATH);
          throw new ContainerException(errId, pathTo);
        }
        toRet = rootNode;
        // Steps the path back so the caller can still read the missing tag.
        pathTo.prevElement();
      }
    }
    return toRet;
  }
  
  
  /**
   * Update the resource in the container: 
   * add this resource as a new child node of the parent node 
   * or update some existed child.
   *
   * @param parentNode The parent node for this updated resource.
   * 
   * @param factory The <code>f</code> to create resource if it is "new".
   * 
   * @param tag The tag to identify this resource in tree.
   * 
   * @param source The source of the resource to be added/updated in container
   *
   * @param fullChildren The flag that is true if all children for the added/updated resource
   *                     are added already and should be considered as filled in this node.
   * 
   * @return False if the resource could not be created and its node was removed.
   */
  private final boolean update(
    ResourceFactory factory, TagNode parentNode, Object tag, boolean fullChildren, 
    Object source, UpdateListener listener)
  {
    Resource resourceNew = null;
    TagNode childNode = parentNode.getChild(tag);
    qnext.external.services.lib.b.ResourceUid uid = null;
    Resource resourceOld = null;
    
    // Get action to be done with found child of node (if not found it can be created).
    int action = ResourceFactory.UPDATE_CREATE;
    if( null != childNode ) {
      resourceOld = (Resource )childNode.getUserObject();
      if( null != resourceOld ) {
        action = factory.checkUpdate(resourceOld, source);
      }
    }
    
    // Create resource before the action if needed.
    if( (action == ResourceFactory.UPDATE_CREATE) || (action == ResourceFactory.UPDATE_REPLACE) ) {
      try {
        resourceNew = factory.createResource(source);
        uid = resourceNew.getUid();
      }
      catch (DataException e) {
        DebugTrace.traceErr(e.getMessage(), DebugTrace.TraceLevel.WARNING, false);
        // A resource that cannot be created leads to removing the old node.
        action = ResourceFactory.UPDATE_DELETE;
      }
      catch (Exception e) {
        DebugTrace.traceErr(e, DebugTrace.TraceLevel.ERROR);
        action = ResourceFactory.UPDATE_DELETE;
      }
    }

    // Delete the children node if any.
    if( (null != childNode) && ((action == ResourceFactory.UPDATE_CREATE) || (action == ResourceFactory.UPDATE_DELETE)) ) {
      deleteNode(childNode, listener);
      childNode = null;
    }

    // Create the node in any case - even to delete the hanged resource from the parent node
    // because if this needed - the resource is already changed or created successfully.
    if( action == ResourceFactory.UPDATE_CREATE ) {
      if( null != childNode ) {
        DebugTrace.traceErr("Old child node should be null", DebugTrace.TraceLevel.WARNING, false);
      }
      childNode = createNode(parentNode, tag, resourceNew, fullChildren);
    }
    else if( action == ResourceFactory.UPDATE_REPLACE ) {
      childNode.setUserObject(resourceNew);
    }
    
    // Define the status of the child in parent node
    if( null != childNode ) {
      Resource obj = (Resource )childNode.getUserObject();
      if( obj instanceof qnext.external.services.lib.data.c.a.FileResource ) {
        // For traversable resources the node is left unfilled so its children are fetched later,
        // whatever the caller passed.
        fullChildren = (false == ((qnext.external.services.lib.data.c.a.FileResource )obj).isTraversable());
      }
      childNode.setFullFilled(fullChildren);
    }
    
    // Notify interested party listener if the update/create operation 
    // was really done on resource.
    if( (null != uid) && (null != listener) ) {
      listener.update(uid, resourceNew);
    }
    return (action != ResourceFactory.UPDATE_DELETE);
  }
  
  
  /**
   * Add resource to tree container.
   * Create the node below the parent node.
   *
   * @param parentNode The parent node for this updated resource.
   * 
   * @param resource The resource to be added in container
   *
   * @param fullChildren The flag that is true if all children for the added resource
   *                     are added already and should be considered as filled in this node.
   *
   * @return The added tree node.
   */
  static private final TagNode createNode(
    TagNode parentNode, Object tag, Resource resource, boolean fullChildren)
  {
    TagNode childNode = new DefaultTagNode(tag, resource, fullChildren);
    parentNode.insert(childNode);
    return childNode;
  }
  

  /**
   * Delete the node in the container.
   *
   * @param destNode The node to be deleted
   */
  private void deleteNode(TagNode destNode, UpdateListener listener) {
    // Delete children node
    Resource obj = (Resource )destNode.getUserObject();
    // The resource is read before detaching so its uid can still be reported.
    destNode.removeFromParent();

    // Notify update listener about the deletion
    if( (null != obj) && (null != listener) ) {
      listener.update(obj.getUid(), null);
    }
  }
  
  
  /**
   * Search the sub-tree of the given node for children 
   * matching the uid or the property filter.
   *
   * @param parent The node whose sub-tree is searched.
   *
   * @param key Either the uid or the property filter for the search.
   *
   * @param mode The flag to use UID/Property key of search
   * 
   * @param gatheringCollection The optional collection to gather all matched children.
   *
   * @return The found node or null.
   */
  private TagNode findNodeChildren(TagNode parent, Object key, int mode, 
      Collection gatheringCollection) {

    if( 0 >= parent.getChildCount() ) {
      return null;
    }
    Enumeration en = parent.children();
    TagNode lastFound = null;
    while( en.hasMoreElements() ) {
      TagNode nodeChild = (TagNode )en.nextElement();
      Object userObj = nodeChild.getUserObject();
      if( null != userObj ) {
        if( mode == BY_UID ) {
          if( (userObj instanceof Resource) && (((Resource )userObj).getUid().equals(key)) ) {
            return nodeChild;
          }
        }
        else if( mode == BY_PROPERTY ) {
          if( userObj instanceof PropertyHolder ) {
            PropertyHolder userFilter = (PropertyHolder )userObj;
            if( true == ((PropertyHolder )key).matches(userFilter) ) {
              lastFound = nodeChild;
              if( null != gatheringCollection ) {
                gatheringCollection.add(userFilter); 
              }
            }
          }
        }
      }
      // Without a gathering collection the search stops at the first match.
      if( (null == gatheringCollection) && (null != lastFound) ) {
        break;
      }
      
      // Try to look into children
      lastFound = findNodeChildren(nodeChild, key, mode, gatheringCollection);
      if( (null == gatheringCollection) && (null != lastFound) ) {
        break;
      }
    }
    return lastFound;
  }

  
  /**
   * Interface method.
   *
   * Return the string presentation of this object.
   * 
   * @return Descriptive string about this object.
   */
  public String toString() {
    StringBuffer b = new StringBuffer();
    b.append("Root children: ").append(root.getChildCount());
    return b.toString();
  }

    
    
  /**
   * Internal class used as a collection to isolate 
   * filter by property of the object under the location.
   */
  protected static class PropertyCollection extends qnext.external.services.lib.data.c.PropertyMap {
  
    /**
     * Constructor - iterate the enumeration and put its elements to collection 
     * with the given property.
     */
    public PropertyCollection(Enumeration en, Comparator c, Object property) {
      // Each element is added with the given property; elements that fail are traced and left out.
      super(c, false);
      while( en.hasMoreElements() ) {
        Object obj = en.nextElement();
        try {
          super.setProperty(obj, property);
        } catch (DataException e) {
          DebugTrace.traceErr(e, DebugTrace.TraceLevel.WARNING);
        }
      }
    }
  }
}
