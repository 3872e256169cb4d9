package qnext.external.services.common.data.interf;

public interface NodeUpdateListener extends DataInterface
{
    // notifies that information of the node has been updated
    void nodeUpdated(qnext.external.services.lib.a.a.a.TaskData node);
}
