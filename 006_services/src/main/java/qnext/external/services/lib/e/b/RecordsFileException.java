package qnext.external.services.lib.e.b;

/**
 * A records file refused an operation: a missing or a duplicate key.
 */
public class RecordsFileException extends Exception
{
    /**
     * Insert reports "Key exists". Update, read and delete report "Key not found".
     */
    public RecordsFileException(String message)
    {
        super(message);
    }
}
