/*
 * Keeps a tree of nodes whose children are looked up by a tag. Each node carries a user object, a
 * tag and a flag marking whether its child list has been filled. Children live in a lazily created
 * synchronized map keyed by the tag, lower-cased when it is a string, while the child node keeps
 * the tag in its original form. Insertion and removal keep parent links and map entries in step,
 * and the two update methods merge named items into the child map. Preorder, postorder,
 * breadth-first and path enumerations walk the tree, and a node with its subtree can be written
 * out as XML elements.
 */
package qnext.external.services.lib.data.collection.tree;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

import org.w3c.dom.Element;

import qnext.external.services.lib.JmfConfig;

public class KNodeTreeNamed implements Cloneable, TreeNode, allero.util.IXmlBuild, Serializable {
    /**
     * These match the per-item state codes that updateChildren records.
     */
    public static final int ITEM_NOT_PROCESSED_OR_INVALID = 0;
    public static final int ITEM_EXISTING = 1;
    public static final int ITEM_NEW = 2;
    /**
     * Shared empty results that children() and getChildren() return while a node has no child map.
     * PostorderEnumeration also starts its subtree from the empty enumeration.
     */
    private static final Enumeration EMPTY_ENUMERATION = qnext.external.services.lib.data.collection.EmptyCollections.ENUMERATION_EMPTY;
    private static final Iterator ITER_EMPTY = qnext.external.services.lib.data.collection.EmptyCollections.ITER_EMPTY;
    protected TreeNode parent;
    /**
     * Null until the first insert. Null and an empty map both count as a leaf, and
     * removeAllChildren sets the map back to null. Keys are tags passed through convertTag, and
     * values are the child nodes.
     */
    protected Map children;
    protected Object userObject;
    /**
     * Holds the tag as passed to insert, in its original case. It stays "Undefined" for a node
     * never inserted, and toString returns its string form.
     */
    private Object tagNode;
    /**
     * updateChildren sets this to true when it finishes. It also reads the flag on an existing
     * child to tell state 1 from state 2.
     */
    private boolean isFullFilled;
    private static final boolean toTRACE = false;
    private static final boolean toADD_TAG = true;

    public KNodeTreeNamed() {
        this((Object)null);
    }

    public KNodeTreeNamed(Object userObject) {
        this.isFullFilled = false;
        this.parent = null;
        this.userObject = userObject;
        this.tagNode = "Undefined";
    }

    /**
     * The check and the creation happen under one lock, so two callers cannot each install a
     * separate map and lose the first one's entries.
     */
    private synchronized void createCollection() {
        if(null == this.children) {
            this.children = Collections.synchronizedMap(new HashMap());
        }

    }

    /**
     * Moves newChild under this node: it is first detached from any old parent, then stored under
     * the converted tag. So "Foo" and "FOO" both land on key "foo", and a later insert with either
     * one replaces the earlier child in the map. The ancestor check counts this node itself, so it
     * rejects inserting a node into itself or below itself and keeps the tree acyclic.
     */
    public synchronized void insert(Object tag, TreeNode newChild) {
        if(newChild == null) {
            throw new IllegalArgumentException("new child is null");
        } else if(this.isNodeAncestor(newChild)) {
            throw new IllegalArgumentException("new child is an ancestor");
        } else {
            TreeNode oldParent = newChild.getParent();
            if(oldParent != null) {
                oldParent.remove(newChild);
            }

            newChild.setParent(this);
            this.createCollection();
            // newChild must be a KNodeTreeNamed, because its tagNode is set directly after the
            // put.
            this.children.put(convertTag(tag), newChild);
            ((KNodeTreeNamed)newChild).tagNode = tag;
        }
    }

    /**
     * The child is looked up first, so an unknown tag does nothing. On a hit, the entry is removed
     * and the child's parent link is cleared.
     */
    public synchronized void remove(Object tag) {
        TreeNode child = this.getChild(tag);
        if(null != child) {
            this.children.remove(convertTag(tag));
            child.setParent((TreeNode)null);
        }

    }

    public synchronized void setParent(TreeNode newParent) {
        this.parent = newParent;
    }

    public TreeNode getParent() {
        return this.parent;
    }

    public int getChildCount() {
        return null == this.children?0:this.children.size();
    }

    /**
     * The tag is converted the same way as in insert, so string lookups ignore case. Returns null
     * on a leaf or a missing tag.
     */
    public TreeNode getChild(Object tag) {
        TreeNode out = null;
        if(null != this.children) {
            out = (TreeNode)this.children.get(convertTag(tag));
        }

        return out;
    }

    /**
     * Both this and getChildren walk the live map values rather than a snapshot, and they yield
     * children in hash order, not insertion order.
     */
    public Enumeration children() {
        return (null == this.children?EMPTY_ENUMERATION:new KNodeTreeNamed.ChildEnumeration());
    }

    public Iterator getChildren() {
        return null != this.children?this.children.values().iterator():ITER_EMPTY;
    }

    public synchronized void setUserObject(Object userObject) {
        this.userObject = userObject;
    }

    public Object getUserObject() {
        return this.userObject;
    }

    /**
     * Goes through the parent's remove(TreeNode), which finds the tag by scanning the parent's
     * entries.
     */
    public synchronized void removeFromParent() {
        TreeNode parent = this.getParent();
        if(parent != null) {
            parent.remove(this);
        }

    }

    /**
     * Finds the key whose value equals aChild, then removes by that key. The scan runs inside a
     * block synchronized on the map, as iterating a Collections.synchronizedMap view requires.
     */
    public synchronized void remove(TreeNode aChild) {
        if(aChild == null) {
            throw new IllegalArgumentException("argument is null");
        } else if(!this.isNodeChild(aChild)) {
            throw new IllegalArgumentException("argument is not a child");
        } else {
            Set e = this.children.entrySet();
            synchronized(this.children) {
                // Look up the tag under which the child is stored
                String tag = null;
                for(Map.Entry entry : (Set<Map.Entry>)e) {
                    if(entry.getValue().equals(aChild)) {
                        tag = (String)entry.getKey();
                        break;
                    }
                }

                // The key found is already converted, and convertTag leaves a lower-case string
                // unchanged, so remove(tag) hits the same entry.
                this.remove(tag);
            }
        }
    }

    /**
     * Dropping the map makes this node a leaf again. The removed children no longer reference
     * this node as their parent.
     */
    public synchronized void removeAllChildren() {
        if(null != this.children) {
            synchronized(this.children) {
                for(Object child : this.children.values()) {
                    ((TreeNode)child).setParent((TreeNode)null);
                }
            }
            this.children.clear();
            this.children = null;
        }

    }

    /**
     * Walks up starting from this node itself, so a node counts as its own ancestor. Returns false
     * for null.
     */
    public boolean isNodeAncestor(TreeNode anotherNode) {
        if(anotherNode == null) {
            return false;
        } else {
            TreeNode ancestor = this;

            do {
                if(ancestor == anotherNode) {
                    return true;
                }
            } while((ancestor = ancestor.getParent()) != null);

            return false;
        }
    }

    /**
     * True when this node lies on anotherNode's path to the root, including when anotherNode is
     * this node.
     */
    public boolean isNodeDescendant(KNodeTreeNamed anotherNode) {
        return anotherNode == null?false:anotherNode.isNodeAncestor(this);
    }

    /**
     * Gives the height of the subtree below this node. The last node of a breadth-first walk is
     * one of the deepest, so its level minus this node's level is the height. With this node at
     * level 0 and a grandchild at level 2, the result is 2; a leaf gives 0.
     */
    protected int getDepth() {
        Object last = null;
        Enumeration enum_ = this.breadthFirstEnumeration();

        while(enum_.hasMoreElements()) {
            last = enum_.nextElement();
        }

        if(last == null) {
            throw new Error("nodes should be null");
        } else {
            return ((KNodeTreeNamed)last).getLevel() - this.getLevel();
        }
    }

    /**
     * Counts the ancestors above this node, so the root is at level 0.
     */
    private int getLevel() {
        int levels = 0;
        TreeNode node = this;

        while((node = node.getParent()) != null) {
            ++levels;
        }

        return levels;
    }

    protected TreeNode[] getPath() {
        return this.getPathToRoot(this, 0);
    }

    /**
     * Recurses up to the root while counting depth. The array is allocated once the root's null
     * parent is reached and filled on the way back, so the root comes first. For C under B under
     * A, the null call gets depth 3 and makes 3 slots; A goes to 3-3=0, B to 3-2=1 and C to 3-1=2,
     * giving [A, B, C]. Called with a null node and depth 0, it returns null.
     */
    protected TreeNode[] getPathToRoot(TreeNode aNode, int depth) {
        Object retNodes;
        if(aNode == null) {
            if(depth == 0) {
                retNodes = null;
            } else {
                retNodes = new TreeNode[depth];
            }
        } else {
            ++depth;
            retNodes = this.getPathToRoot(aNode.getParent(), depth);
            ((TreeNode[])retNodes)[((TreeNode[])retNodes).length - depth] = aNode;
        }

        return (TreeNode[])retNodes;
    }

    /**
     * Tracks the previous node, because the loop stops only after stepping past the root to null.
     */
    public TreeNode getRoot() {
        TreeNode ancestor = this;
        TreeNode previous;

        do {
            previous = ancestor;
            ancestor = ancestor.getParent();
        } while(ancestor != null);

        return previous;
    }

    public boolean isRoot() {
        return this.getParent() == null;
    }

    private Enumeration preorderEnumeration() {
        return new KNodeTreeNamed.PreorderEnumeration(this);
    }

    private Enumeration postorderEnumeration() {
        return new KNodeTreeNamed.PostorderEnumeration(this);
    }

    private Enumeration breadthFirstEnumeration() {
        return new KNodeTreeNamed.BreadthFirstEnumeration(this);
    }

    protected Enumeration depthFirstEnumeration() {
        return this.postorderEnumeration();
    }

    /**
     * Yields the nodes from ancestor down to this node, both included. The constructor throws if
     * ancestor is not on this node's path to the root.
     */
    protected Enumeration pathFromAncestorEnumeration(TreeNode ancestor) {
        return new KNodeTreeNamed.PathEnumeration(ancestor, this);
    }

    /**
     * Once the node has any children, the answer comes from the candidate's parent link alone, not
     * from a lookup in the map.
     */
    public boolean isNodeChild(TreeNode aNode) {
        boolean retval;
        if(aNode == null) {
            retval = false;
        } else if(this.getChildCount() == 0) {
            retval = false;
        } else {
            retval = aNode.getParent() == this;
        }

        return retval;
    }

    /**
     * A node is its own sibling. Otherwise both nodes need the same non-null parent, and that
     * parent's isNodeChild is checked as a consistency test.
     */
    protected boolean isNodeSibling(TreeNode anotherNode) {
        boolean retval;
        if(anotherNode == null) {
            retval = false;
        } else if(anotherNode == this) {
            retval = true;
        } else {
            TreeNode myParent = this.getParent();
            retval = myParent != null && myParent == anotherNode.getParent();
            if(retval && !((KNodeTreeNamed)this.getParent()).isNodeChild(anotherNode)) {
                throw new Error("sibling has different parent");
            }
        }

        return retval;
    }

    public boolean isLeaf() {
        return this.getChildCount() == 0;
    }

    /**
     * Shows the tag, not the user object; trace prints this for each node.
     */
    public String toString() {
        Object sObject = this.userObject;
        Object sTag = this.tagNode;
        return sTag == null?null:sTag.toString();
    }

    /**
     * Makes a shallow copy cut loose from the tree. The copy has no parent and no children, but it
     * shares the user object and tag and keeps the filled flag.
     */
    public Object clone() {
        Object retval = null;

        try {
            KNodeTreeNamed e = (KNodeTreeNamed)super.clone();
            e.children = null;
            e.parent = null;
            return e;
        } catch (CloneNotSupportedException ex) {
            throw new Error(ex.toString());
        }
    }

    /**
     * Logs each node in preorder with a running index, its child count and its level; the level is
     * also passed to the trace call. Does nothing when the debug stream is null.
     */
    public final void trace() {
        if(null != JmfConfig.DBG_STREAM_DATA) {
            Enumeration enumTmp = this.preorderEnumeration();

            for(int n = 0; enumTmp.hasMoreElements(); ++n) {
                KNodeTreeNamed nodeTmp = (KNodeTreeNamed)enumTmp.nextElement();
                int nLevel = nodeTmp.getLevel();
                qnext.external.services.debug.DebugTrace.trace(JmfConfig.DBG_STREAM_DATA, 0, "Node " + n + "=" + nodeTmp + "; children=" + nodeTmp.getChildCount() + "; level=" + nLevel, nLevel, true);
            }
        }

    }

    /**
     * Appends an element named n for the node, sets attribute f to 1 or 0 from the filled flag and
     * attribute Tag from the tag, and adds the user object through KXmlBuilder. It then recurses
     * into each child under that element. Any Throwable, including a tag that is not a String, is
     * caught at that node's level and logged as a warning, so a failing child stops only its own
     * subtree while its siblings are still written.
     */
    private static final void traceRecursive(TreeNode node, Element parent) {
        try {
            Element se = parent.getOwnerDocument().createElement("n");
            parent.appendChild(se);
            int nChildCount = node.getChildCount();
            se.setAttribute("f", node.isFullFilled()?"1":"0");
            se.setAttribute("Tag", (String)((KNodeTreeNamed)node).tagNode);
            allero.util.KXmlBuilder.addXmlElement(se, node.getUserObject());
            if(0 >= nChildCount) {
                return;
            }

            Enumeration enumTmp = node.children();

            while(enumTmp.hasMoreElements()) {
                traceRecursive((KNodeTreeNamed)enumTmp.nextElement(), se);
            }
        } catch (Throwable ex) {
            qnext.external.services.debug.DebugTrace.traceErr("Cannot add xml element for node: " + ((KNodeTreeNamed)node).tagNode, qnext.external.services.debug.DebugTrace.TraceLevel.WARNING, false);
        }

    }

    public Object getTagNode() {
        return this.tagNode;
    }

    /**
     * Writes this node and its whole subtree below parent.
     */
    public void buildXml(Element parent) {
        traceRecursive(this, parent);
    }

    public boolean isFullFilled() {
        return this.isFullFilled;
    }

    public synchronized void setFullFilled(boolean aIsFullFilled) {
        this.isFullFilled = aIsFullFilled;
    }

    public synchronized void rename(Object anOldTag, Object aNewTag) {
        TreeNode parent = this.getParent();
        this.removeFromParent();
        this.setUserObject(aNewTag);
        this.tagNode = anOldTag;
        if(null != parent) {
            parent.insert(this.tagNode, this);
        }

    }

    /**
     * Merges a list of named items into the children. With bUpdate, each existing child is matched
     * by tag against the items. A child with a null user object takes the matched item, and a
     * child whose user object equals the item is kept. A child with no match or an unequal object
     * is dropped. Without bUpdate, all children are dropped. Each item left unmatched then gets a
     * fresh node under its name, so a changed item replaces the old child and its subtree.
     */
    public synchronized void updateChildren(Vector p_NewChildren, boolean bUpdate) {
        // Per new child: 0 = not processed, 1 = existing, 2 = new
        byte[] aChildState = new byte[p_NewChildren.size()];
        Arrays.fill(aChildState, 0, p_NewChildren.size(), (byte)0);
        Object aChildren;
        if(bUpdate) {
            aChildren = this.getChildren();

            while(((Iterator)aChildren).hasNext()) {
                TreeNode child = (TreeNode)((Iterator)aChildren).next();
                Object nChild = child.getUserObject();
                boolean chooseUpdate = true;

                // Only the first item whose name matches the child's tag is considered for that
                // child.
                for(int i = 0; i < p_NewChildren.size(); ++i) {
                    qnext.external.services.lib.a.NamedItem p_NewChild = (qnext.external.services.lib.a.NamedItem)p_NewChildren.elementAt(i);
                    // A filled child that just receives its object counts as existing (1), and an
                    // unfilled one counts as new (2).
                    if(p_NewChild.isEqualName(child.getTagNode())) {
                        if(null == nChild) {
                            child.setUserObject(p_NewChild);
                            if(child.isFullFilled()) {
                                aChildState[i] = 1;
                            } else {
                                aChildState[i] = 2;
                            }

                            chooseUpdate = false;
                        } else if(nChild.equals(p_NewChild)) {
                            aChildState[i] = 1;
                            chooseUpdate = false;
                        } else {
                            chooseUpdate = true;
                        }
                        break;
                    }
                }

                // Removal goes through the iterator rather than remove(tag), so the map can shrink
                // during the walk without a ConcurrentModificationException.
                if(chooseUpdate) {
                    ((Iterator)aChildren).remove();
                    child.setParent((TreeNode)null);
                }
            }
        } else {
            this.removeAllChildren();
        }

        for(int i = 0; i < p_NewChildren.size(); ++i) {
            Object p_NewChild1 = p_NewChildren.elementAt(i);
            // Only items still at 0 get nodes here, since matched items (1 or 2) already sit under
            // this node.
            if(0 == aChildState[i]) {
                aChildState[i] = 2;
                aChildren = new KNodeTreeNamed(p_NewChild1);
                this.insert(((qnext.external.services.lib.a.NamedItem)p_NewChild1).getName(), (TreeNode)aChildren);
            }
        }

        this.setFullFilled(true);
    }

    /**
     * Single-item form of the merge. It keeps the child under the item's name if that child has no
     * user object (it then takes the item) or an equal one. Otherwise it replaces the child with a
     * fresh node holding the item. Returns the node that now holds the item.
     */
    public synchronized TreeNode update(qnext.external.services.lib.a.NamedItem p_NewChild) {
        String TagName = p_NewChild.getName();
        TreeNode aChild = this.getChild(TagName);
        if(null != aChild) {
            Object sObject = aChild.getUserObject();
            if(null == sObject) {
                aChild.setUserObject(p_NewChild);
                return aChild;
            }

            if(sObject.equals(p_NewChild)) {
                return aChild;
            }

            this.remove(TagName);
        }

        KNodeTreeNamed aChild1 = new KNodeTreeNamed(p_NewChild);
        this.insert(TagName, aChild1);
        return aChild1;
    }

    // String tags are stored lower-cased so lookups ignore case
    private static final Object convertTag(Object objInp) {
        return objInp instanceof String?((String)objInp).toLowerCase():objInp;
    }

    /**
     * Wraps an iterator over the live child map. The constructor reads the map directly, so
     * children() builds this only once the map exists.
     */
    private class ChildEnumeration implements Enumeration {
        private Iterator it;

        public ChildEnumeration() {
            this.it = KNodeTreeNamed.this.children.values().iterator();
        }

        public boolean hasMoreElements() {
            return this.it.hasNext();
        }

        public Object nextElement() {
            return this.it.next();
        }
    }

    /**
     * Pushes descendant, then each parent up to and including ancestor, so popping yields the path
     * top-down from ancestor to descendant. Reaching the root without meeting ancestor throws
     * IllegalArgumentException. When descendant is ancestor, the stack holds just that node.
     */
    final class PathEnumeration implements Enumeration {
        protected Stack stack;

        public PathEnumeration(TreeNode ancestor, TreeNode descendant) {
            if(ancestor != null && descendant != null) {
                this.stack = new Stack();
                this.stack.push(descendant);

                for(TreeNode treenode = descendant; treenode != ancestor; this.stack.push(treenode)) {
                    treenode = treenode.getParent();
                    if(treenode == null && descendant != ancestor) {
                        throw new IllegalArgumentException("node " + ancestor + " is not an ancestor of " + descendant);
                    }
                }

            } else {
                throw new IllegalArgumentException("argument is null");
            }
        }

        public boolean hasMoreElements() {
            return this.stack.size() > 0;
        }

        /**
         * Turns an exhausted stack into the NoSuchElementException that the Enumeration contract
         * uses.
         */
        public Object nextElement() {
            Object treenode;
            try {
                treenode = this.stack.pop();
            } catch (EmptyStackException ex) {
                throw new NoSuchElementException("No more elements");
            }

            return treenode;
        }
    }

    /**
     * Keeps a queue of child enumerations, one per node whose children are still pending. The root
     * is wrapped in a one-element Vector enumeration so it is handled like any child list.
     */
    final class BreadthFirstEnumeration implements Enumeration {
        protected Queue queue;

        public BreadthFirstEnumeration(TreeNode rootNode) {
            Vector v = new Vector(1);
            v.addElement(rootNode);
            this.queue = new Queue();
            this.queue.enqueue(v.elements());
        }

        public boolean hasMoreElements() {
            return !this.queue.isEmpty() && ((Enumeration)this.queue.firstObject()).hasMoreElements();
        }

        /**
         * Takes the next node from the front enumeration, drops that enumeration once it is
         * exhausted, and queues the node's children behind everything already waiting, which
         * yields nodes level by level. Leaves add nothing, so an empty enumeration never sits in
         * the queue and hasMoreElements only needs to check the front.
         */
        public Object nextElement() {
            Enumeration e = (Enumeration)this.queue.firstObject();
            TreeNode n = (TreeNode)e.nextElement();
            Enumeration ne = n.children();
            if(!e.hasMoreElements()) {
                this.queue.dequeue();
            }

            if(ne.hasMoreElements()) {
                this.queue.enqueue(ne);
            }

            return n;
        }

        /**
         * A singly linked FIFO with head and tail; an empty queue has both set to null.
         */
        final class Queue {
            KNodeTreeNamed.BreadthFirstEnumeration.Queue.QueueNode head;
            KNodeTreeNamed.BreadthFirstEnumeration.Queue.QueueNode tail;

            public void enqueue(Object anObject) {
                if(this.head == null) {
                    this.head = this.tail = new QueueNode(anObject, (KNodeTreeNamed.BreadthFirstEnumeration.Queue.QueueNode)null);
                } else {
                    this.tail.next = new QueueNode(anObject, (KNodeTreeNamed.BreadthFirstEnumeration.Queue.QueueNode)null);
                    this.tail = this.tail.next;
                }

            }

            /**
             * Clears tail when the last node leaves; otherwise it unlinks the old head from the
             * chain.
             */
            public Object dequeue() {
                if(this.head == null) {
                    throw new NoSuchElementException("No more elements");
                } else {
                    Object retval = this.head.object;
                    KNodeTreeNamed.BreadthFirstEnumeration.Queue.QueueNode oldHead = this.head;
                    this.head = this.head.next;
                    if(this.head == null) {
                        this.tail = null;
                    } else {
                        oldHead.next = null;
                    }

                    return retval;
                }
            }

            public Object firstObject() {
                if(this.head == null) {
                    throw new NoSuchElementException("No more elements");
                } else {
                    return this.head.object;
                }
            }

            public boolean isEmpty() {
                return this.head == null;
            }

            final class QueueNode {
                public Object object;
                public KNodeTreeNamed.BreadthFirstEnumeration.Queue.QueueNode next;

                public QueueNode(Object anObject, KNodeTreeNamed.BreadthFirstEnumeration.Queue.QueueNode nextValue) {
                    this.object = anObject;
                    this.next = nextValue;
                }
            }
        }
    }

    /**
     * Works recursively: each child gets its own PostorderEnumeration, whose nodes are all
     * returned before the next child starts, and the root comes last. Setting root to null after
     * returning it is what ends hasMoreElements.
     */
    final class PostorderEnumeration implements Enumeration {
        protected TreeNode root;
        protected Enumeration children;
        protected Enumeration subtree;

        public PostorderEnumeration(TreeNode rootNode) {
            this.root = rootNode;
            this.children = this.root.children();
            this.subtree = KNodeTreeNamed.EMPTY_ENUMERATION;
        }

        public boolean hasMoreElements() {
            return this.root != null;
        }

        public Object nextElement() {
            Object retval;
            if(this.subtree.hasMoreElements()) {
                retval = this.subtree.nextElement();
            } else if(this.children.hasMoreElements()) {
                this.subtree = KNodeTreeNamed.this.new PostorderEnumeration((TreeNode)this.children.nextElement());
                retval = this.subtree.nextElement();
            } else {
                retval = this.root;
                this.root = null;
            }

            return retval;
        }
    }

    /**
     * Keeps a stack of child enumerations, with the root starting in a one-element Vector
     * enumeration.
     */
    final class PreorderEnumeration implements Enumeration {
        protected Stack stack;

        public PreorderEnumeration(TreeNode rootNode) {
            Vector v = new Vector(1);
            v.addElement(rootNode);
            this.stack = new Stack();
            this.stack.push(v.elements());
        }

        public boolean hasMoreElements() {
            return !this.stack.empty() && ((Enumeration)this.stack.peek()).hasMoreElements();
        }

        /**
         * Pops the current enumeration once it is exhausted, before pushing the node's children,
         * so the children are visited next and the remaining siblings resume afterwards. Pushing
         * first would pop the children's enumeration instead.
         */
        public Object nextElement() {
            Enumeration enumer = (Enumeration)this.stack.peek();
            TreeNode node = (TreeNode)enumer.nextElement();
            Enumeration children = node.children();
            if(!enumer.hasMoreElements()) {
                this.stack.pop();
            }

            if(children.hasMoreElements()) {
                this.stack.push(children);
            }

            return node;
        }
    }
}
