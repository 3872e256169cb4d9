package qnext.external.services.lib.c.a;

import java.util.Hashtable;
import java.util.Map;

/**     Prototype is for cheap creation of objects. It serves where number of created objects a big, but the number of different states is not so big.
    Fields:
        idObjectPrototypeMap - storage for prototypes.
 */
public abstract class PrototypeRegistry {
    private final Map    idObjectPrototypeMap= new Hashtable();

    /**
        Set a prototype creation of objects by id.
        ---
        id - key to access the prototype by.
        objectPrototype - prototype of prototype.clone() objects.
    */
    public void addPrototype( Object id, Cloneable objectPrototype) {
        // A key may be registered again only with a prototype equal to the stored one. A different
        // prototype throws and leaves the map unchanged. Hashtable rejects a null id or prototype
        // with NullPointerException.
        Object  a_obj= idObjectPrototypeMap.get( id);
        if( (null != a_obj)
            && (false == a_obj.equals( objectPrototype))) {
            throw new IllegalStateException( this + " already contains a prototype registered for this key. " + id + " " + objectPrototype);
        }

        idObjectPrototypeMap.put( id, objectPrototype);
    }

    /**
        Creates a new instance according to the prototype, stored in the collection.
        ---
        id - key to access the prototynpe by.
        return - instance of the created object.
    */
    public Object newInstance( Object id) {
        Object  objectRet= null;

        // A missing key, a clone failure or any other exception yields null after a stack trace,
        // so callers must check for null.
        Cloneable   objectPrototype= (Cloneable)idObjectPrototypeMap.get( id);
        try {
            if( null == objectPrototype) {
                throw new IllegalArgumentException( "No prototype is registered for this key: " + id);
            }
            objectRet= clonePrototype(objectPrototype );
        }catch( Exception ea) {
            objectRet= null;
            ea.printStackTrace();
        }

        return objectRet;
    }

    /**
        Clones provided prototype.
        ---
        prototype - ready prototype that will be cloned.
        return - instance created by clone().
    */
    public abstract Object clonePrototype( Cloneable prototype) throws CloneNotSupportedException;   

};
