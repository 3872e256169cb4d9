package qnext.external.services.common.data.c.a;

import qnext.external.services.common.data.interf.UpdateRepresentation;

/**
 * An interface for updating the original node data.
 */
public interface OriginalUpdater extends UpdateRepresentation {

    /**
     * It updates the data of the original node with the given sample.
     */
    void updateOriginal(qnext.external.services.lib.a.a.a.TaskData sample);
}
