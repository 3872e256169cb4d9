package qnext.external.services.common.data.e.a;

public interface UpdateListener
{
    /**
     * Notify the viewer-objects registered as this listener, that an update (repainting) of the tree is going to start.
     * Viewer-objects may refuse to start updating.
     *
     * @param masterNode a reference of node that has sent the request to start tree repainting.
     * @return true if updating is allowed, false otherwise.
     */
    boolean updateStarted( Object masterNode );
    /**
     * Notify the viewer-objects, that updating the tree has finished successfully or has been aborted.
     *
     * @param masterNode a reference of node that has sent the request to start tree repainting.
     * @param isSucceed a flag that shows if the updating was successful (true) or has been aborted (false).
     */
    void updateFinished(Object masterNode, boolean isSucceed);
}
