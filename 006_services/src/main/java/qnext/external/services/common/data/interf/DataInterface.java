package qnext.external.services.common.data.interf;

/**
 * Marker interface of the data interfaces.
 */
public interface DataInterface
{
}
