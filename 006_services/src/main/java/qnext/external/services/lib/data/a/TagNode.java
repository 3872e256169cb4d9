package qnext.external.services.lib.data.a;

import javax.swing.tree.MutableTreeNode;

import qnext.external.services.lib.external.util.path.TagPath;

/**
 * The <code>TagNode</code> is the node of the <code>ResourceTree</code>
 * which defined as an extension of TreeNode with addition by tag.
 * Tag - is a key in tree (not duplicated).
 * It has only one parent. So it is not a graph.
 */
public interface TagNode extends MutableTreeNode {

  /**
   * Return the child with given tag.
   * No full synchronization is here.
   */
  public TagNode getChild(Object tag);
  

  /**
   * Insert the child node to the tree.
   */
  public void insert(TagNode newChild);  
  

  /**
   * Remove the all children.
   */
  public void removeAllChildren();
  
  
  /**
   * Return the tag of this node.
   * @return The tag of this node.
   */
  public Object getTag();


  /**
   * Return true if the passed tag is equal to the tag of this node.
   * 
   * @param tag The first parameter.
   * @return True, if the tag is equal to the tag of this node.
   */
  public boolean isEqualTag(Object tag);
  
  
  /**
   * Return true if this node is fully filled with children 
   * after it was created.
   * It means that this node is synchronous with relative resource 
   * in the model and all children are created, too.
   * 
   * @return True, if this node is fully filled. False - if some children
   *         are absent and should be filled in the future.
   */
  public boolean isFullFilled();
  

  /**
   * Set the filled status for this node as synchronous with model.
   */
  public void setFullFilled(boolean fillStatus);
  

  /**
   * Return the object associated with this node.
   *
   * @return The data object.
   */
  public Object getUserObject();


  /**
   * Return path from the root to the current resource on this node.
   * 
   * @return The path to the resource on this node.
   */
  public TagPath getPathToRoot();
}
