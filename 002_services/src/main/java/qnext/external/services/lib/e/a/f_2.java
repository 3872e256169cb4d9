package qnext.external.services.lib.e.a;

/**
 * Base of the int-coded enumerations: each constant carries the code that the native side and
 * the byte streams use.
 */
public class f_2
{
    private final int value;

    protected f_2 (int value)
    {
        this.value = value;
    }

    public int getValue ()
    {
        return this.value;
    }
}
