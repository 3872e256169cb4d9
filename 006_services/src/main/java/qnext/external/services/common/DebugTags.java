package qnext.external.services.common;

/**
 * Debug switches of the shared data layer; both are off.
 */
public interface DebugTags
{
    /** Opens the node viewer window on each node set. */
    public static final boolean DBG_NODE_VIEWER_TAG = false;

    /** Trace stream of the cache timings, none while off. */
    public static final String DBG_CACHE_MEAS = null;
}
