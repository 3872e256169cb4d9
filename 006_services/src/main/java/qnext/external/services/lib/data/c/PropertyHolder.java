package qnext.external.services.lib.data.c;

import java.util.Enumeration;

/**
 * Object is ready to hold a list of properties.
 * Property is an arbitrary object associated by a key-Object.
 *
 */
public interface PropertyHolder
{
    /**
     * @param key is a reference (id) to access an object.
     * @return the object (property)
     */
    public Object getPropertyValue( Object key );


    /**
     * Compare to the object on every matching property criterion.
     * @param comparedObject
     * @return comparisson result between the compared object and the object
     */
    public boolean matches( PropertyHolder comparedObject );


    /**
     * @return the list of all the properties by itsId (keys)
     */
    public Enumeration getListKey();
}
