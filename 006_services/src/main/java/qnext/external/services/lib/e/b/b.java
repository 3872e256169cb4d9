package qnext.external.services.lib.e.b;

/**
 * A records file refused an operation: a missing or a duplicate key.
 */
public class b extends Exception
{
    public b(String message)
    {
        super(message);
    }
}
