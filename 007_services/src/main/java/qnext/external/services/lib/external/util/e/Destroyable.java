package qnext.external.services.lib.external.util.e;

/**
 *  An object that can be destroyed
 */
public interface Destroyable {

    /**
     * Neither constant is used by the method declared here.
     */
    public final static int STATE_NOT_DESTROYED = 0;
    public final static int STATE_DESTROYED     = 1;

    /**
     *  Destroy object and all references
     */
    public void destroy();
}
