/*
 * Gives objects a destroy hook and two lifecycle state constants.
 */
package qnext.external.services.lifecycle;

public interface Destroyable
{
    public static final int STATE_NOT_DESTROYED=0;
    public static final int STATE_DESTROYED=1;

    void destroy();
}
