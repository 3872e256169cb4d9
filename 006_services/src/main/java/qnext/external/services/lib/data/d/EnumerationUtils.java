/*
 * Wraps a collection or an array as a legacy Enumeration.
 */
package qnext.external.services.lib.data.d;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Collection;

/**
 * Enumerations over lists.
 */
public class EnumerationUtils
{
    public static Enumeration createEnumeration(Collection list)
    {
        return Collections.enumeration(list);
    }

    public static Enumeration createEnumeration(Object[] items)
    {
        // Arrays.asList is a view over the array, so the enumeration reads the array itself.
        return Collections.enumeration(java.util.Arrays.asList(items));
    }
}
