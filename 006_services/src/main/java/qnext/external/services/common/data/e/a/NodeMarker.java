package qnext.external.services.common.data.e.a;

/**
 * Marker interface for tree nodes.
 */

public interface NodeMarker
{
}
