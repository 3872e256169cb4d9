/*
 * A mutable singly linked node: value holds the item, and next holds the following node, null
 * unless set.
 */
package qnext.external.services.lib.data.a;

public class LinkedNode {
    // Public Variables..

    public Object value;
    public LinkedNode next;
    
    // CTors & Dtors...
    
    public LinkedNode() { }
    public LinkedNode(Object value) { this.value = value; }
    public LinkedNode(Object value, LinkedNode next) {
        this.value = value;
        this.next = next;
    }
}
