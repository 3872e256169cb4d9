/*
 * Holds one shared empty Enumeration and one shared empty Iterator from java.util.Collections; the
 * private constructor prevents instances.
 */
package qnext.external.services.lib.data.collection;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Shared empty collection views.
 */
public final class EmptyCollections {

    public static final Enumeration ENUMERATION_EMPTY = Collections.emptyEnumeration();

    public static final Iterator ITER_EMPTY = Collections.emptyIterator();

    private EmptyCollections() {
    }
}
