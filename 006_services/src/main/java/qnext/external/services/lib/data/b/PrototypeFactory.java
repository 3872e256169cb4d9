package qnext.external.services.lib.data.b;

import java.util.Hashtable;
import java.util.Map;

/**
 * This factory is just syntax sugar
 */
public abstract class PrototypeFactory {

    /**
     * Hashtable rejects null keys and values, so addPrototype and newInstance throw
     * NullPointerException on a null key.
     */
    private final Map idObjectPrototypeMap = new Hashtable();

    /**
     * Add a prototype under the given key. Only Cloneable objects are accepted.
     */
    public void addPrototype( final Object key, final Cloneable object ) {
        final Object obj = idObjectPrototypeMap.get( key );
        // Registering the same key again is allowed only with an equal prototype; the put then
        // replaces it with the new object.
        if ( obj != null && !obj.equals(object)) {
            throw new IllegalStateException( toString() +
                    " already contains a prototype registered for this key. " + key + " " + object );
        }
        idObjectPrototypeMap.put( key, object );
    }

    /**
     * Instantiate a prototype using the predefined key
     */
    public Object newInstance( final Object key ) {
        Object newObj = null;
        final Cloneable object = (Cloneable) idObjectPrototypeMap.get( key );
        // A missing key and a failing clone both end in the catch below, so callers get null
        // instead of an exception.
        try {
            // Doing a little error checking
            if ( null == object ) {
                throw new IllegalArgumentException( "No prototype is registered for this key: " + key );
            }
            newObj = clonePrototype( object );
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return newObj;
    }

    public abstract Object clonePrototype( final Cloneable object )
            throws CloneNotSupportedException;

}
