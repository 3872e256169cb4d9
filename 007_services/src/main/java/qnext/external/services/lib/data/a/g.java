package qnext.external.services.lib.data.a;

/**
 * Singly linked node; next is null at the end of a chain.
 */
public class g {
    // Public Variables..

    public Object value;
    public g next;
    
    // CTors & Dtors...
    
    public g() { }
    public g(Object value) { this.value = value; }
    public g(Object value, g next) {
        this.value = value;
        this.next = next;
    }
}
