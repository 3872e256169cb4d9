package qnext.external.services.lib.e.a;

/**
 * Base of the int-coded enumerations: each constant carries the code that the native side and
 * the byte streams use.
 */
public class IntEnum
{
    private final int value;

    /**
     * The code is fixed here. Subclasses pass it in through this protected constructor.
     */
    protected IntEnum (int value)
    {
        this.value = value;
    }

    public int getValue ()
    {
        return this.value;
    }
}
