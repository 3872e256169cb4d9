/*
 * Declares the node contract that KNodeTreeNamed implements: parent and child links, child lookup
 * and removal by tag or by node, a user object, a filled flag and the two item-merge operations.
 * XML building comes through the extended interface.
 */
package qnext.external.services.lib.data.collection.tree;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public interface TreeNode extends allero.util.IXmlBuild {
    int getChildCount();

    TreeNode getChild(Object tag);

    TreeNode getParent();

    boolean isLeaf();

    Enumeration children();

    Iterator getChildren();

    void insert(Object tag, TreeNode newChild);

    void remove(Object tag);

    void remove(TreeNode child);

    void setUserObject(Object userObject);

    Object getUserObject();

    void removeFromParent();

    void setParent(TreeNode newParent);

    Object getTagNode();

    void removeAllChildren();

    boolean isFullFilled();

    void setFullFilled(boolean fullFilled);

    void rename(Object tag, Object userObject);

    void updateChildren(Vector newChildren, boolean update);

    TreeNode update(qnext.external.services.lib.a.NamedItem newChild);
}
