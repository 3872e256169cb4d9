package qnext.external.services.common.data.c.a;

import qnext.external.services.common.data.SubscriptionUpdate;
import qnext.external.services.common.data.interf.DataInterface;

/**
 * An interface for updating subscriptions for nodes.
 */
public interface SubscriptionUpdater extends DataInterface, Cacheable {

    /**
     * Updates the subscription for a node.
     */
    void updateSubscription(SubscriptionUpdate subscription);
}
