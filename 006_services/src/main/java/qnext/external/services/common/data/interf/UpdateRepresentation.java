/*
 * Marker for output targets; SubTreeSelector sorts them into list or property receivers by the
 * interfaces they implement.
 */
package qnext.external.services.common.data.interf;

public interface UpdateRepresentation extends DataInterface
{
}
