package qnext.external.services.common.data.c.a;

import qnext.external.services.common.data.d_2;
import qnext.external.services.common.data.interf.s;

/**
 * An interface for updating subscriptions for nodes.
 */
public interface SubscriptionUpdater extends s, Cacheable {

    /**
     * Updates the subscription for a node.
     */
    void updateSubscription(d_2 subscription);
}
