package qnext.external.services.common.b;

/**
 * A cache item that is both stored (toByteArr) and loaded back (init).
 */
public interface a_2
    extends c, j
{
}
