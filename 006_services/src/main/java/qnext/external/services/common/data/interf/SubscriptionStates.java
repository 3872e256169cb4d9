/*
 * Byte codes for subscription state, shared by classes such as SubscriptionPacket that implement
 * this interface.
 */
package qnext.external.services.common.data.interf;

public interface SubscriptionStates
{
    static final byte
            UNDEFINED_STATE = 0,
            SUBSCRIBED_STATE = 1,
            UNSUBSCRIBED_STATE = 2;
}
