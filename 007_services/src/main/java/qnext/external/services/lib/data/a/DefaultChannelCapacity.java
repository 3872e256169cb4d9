/*
 * Holds one process-wide default channel capacity, which is 1024 until set stores another positive
 * value.
 */
package qnext.external.services.lib.data.a;

public class DefaultChannelCapacity {
    // Public Constants...
    
    public static final int INITIAL_DEFAULT_CAPACITY = 1024;
    
    // Private Variables...
    
    private static final qnext.external.services.lib.data.simple.SyncInt defaultCapacity_ = new qnext.external.services.lib.data.simple.SyncInt(INITIAL_DEFAULT_CAPACITY);
    
    // Public Static Methods...
    
    public static void set(final int capacity) {
        // Zero or negative values throw and leave the old value in place.
        if (capacity <= 0) throw new IllegalArgumentException();
        defaultCapacity_.set(capacity);
    }
    
    public static int get() { return defaultCapacity_.get(); }
}
