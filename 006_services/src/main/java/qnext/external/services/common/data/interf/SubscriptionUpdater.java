/*
 * Data interface that receives a subscription change as a type byte plus a duid/version pair, the
 * same two fields that SubscriptionPacket carries.
 */
package qnext.external.services.common.data.interf;

import qnext.external.services.common.data.DuidVersionPair;

public interface SubscriptionUpdater extends DataInterface
{
    public void updateSubscription( byte type, DuidVersionPair duidVersionPair );
}
