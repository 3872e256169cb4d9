package qnext.external.services.lib.data.d;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * Enumerations over lists.
 */
public class a
{
    public static Enumeration createEnumeration(List list)
    {
        return Collections.enumeration(list);
    }
}
