/*
 * A Swing tree node keyed by a tag that must not be null, with a flag telling whether its children
 * are complete. Children are found by a linear scan that compares tags with equals. Inserting
 * through the TagNode overloads rejects a tag already used by a direct child. The path to the root
 * is built recursively from the tag of each ancestor.
 */
package qnext.external.services.lib.data.a;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

import qnext.external.services.lib.b.ResourceUid;
import qnext.external.services.lib.external.util.path.TagPath;

public class DefaultTagNode extends DefaultMutableTreeNode
    implements TagNode {
  
  // Is this node is completed synchronized with the model?
  protected boolean isFullFilled = false;
  
  // The tag of this node.
  protected Object tag = null;


  /**
   * The tag is checked only after it is stored, but a null tag still throws here; isEqualTag
   * depends on it being non-null.
   */
  public DefaultTagNode(Object tag, Object userObj, boolean fillStatus) {
    super(userObj);
    this.tag = tag;
    isFullFilled = fillStatus;
    if( null == this.tag ) {
      throw new NullPointerException("Tag cannot be null!");
    }
  }


  public boolean isFullFilled() {
    return isFullFilled;
  }  
  
  
  public void setFullFilled(boolean fillStatus) {
    isFullFilled = fillStatus;
  }

  
  /**
   * Recurses upward until the parent is null, then appends tags on the way back. For a root "r"
   * with child "a", the path is r, a.
   */
  protected TagPath getPathFromNode(TagNode start) {
    if( null == start ) {
      return null;
    }
    TagPath pathTag = getPathFromNode((TagNode )start.getParent());
    return new TagPath(pathTag, start.getTag());
  }
  

  public TagPath getPathToRoot() {
    return getPathFromNode(this);
  }
  
  
  public TagNode getChild(Object tag) {
    if(  0 >= getChildCount() ) {
      return null;
    }
    Enumeration e = children();
    while( e.hasMoreElements() ) {
      TagNode dc = (TagNode )e.nextElement();
      if( true == dc.isEqualTag(tag) ) {
        return dc;
      }
    }
    return null;
  }


  public TagNode getChild(ResourceUid uid) {
    return null;
  }
  

  public String toString() {
    StringBuffer b = new StringBuffer();
    b.append("");
    b.append(super.toString());
    return b.toString();
  }


  public Object getTag() {
    return tag;
  }
  
  
  public boolean isEqualTag(Object tag) {
    return this.tag.equals(tag);
  }

  
  public void insert(TagNode child) {
    insert(child, getChildCount());
  }

  
  /**
   * The duplicate check runs before super.insert, so a rejected child leaves this node unchanged.
   */
  public void insert(TagNode child, int row) {
    // Check the uniqueness
    Object tag = child.getTag();
    TagNode existing = getChild(tag);
    if( null != existing ) {
      throw new IllegalArgumentException(
        "Node with the same tag already exists: " + tag);
    }
    super.insert(child, row);
  }
}
