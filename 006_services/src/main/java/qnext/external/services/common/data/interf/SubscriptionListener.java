package qnext.external.services.common.data.interf;

public interface SubscriptionListener
{
    // notify that the node's subscription has been updated
    void nodeSubscriptionUpdated(qnext.external.services.common.data.treemodel.DataNode node);
}
