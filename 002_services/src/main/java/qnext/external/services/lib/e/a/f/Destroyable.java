/*
 * Contract for objects Disposer tears down, with two state constants.
 */
package qnext.external.services.lib.e.a.f;


public interface Destroyable
{
    int STATE_NOT_DESTROYED = 0;
    int STATE_DESTROYED = 0x00000001;

    void	destroy ();

}
