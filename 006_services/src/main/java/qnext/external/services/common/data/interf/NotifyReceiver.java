/*
 * Data interface that receives a duid/version packet as a notification.
 */
package qnext.external.services.common.data.interf;

import qnext.external.services.common.data.packet.DuidVersionPacket;

public interface NotifyReceiver extends DataInterface
{
    void receiveNotify(DuidVersionPacket packet);
}
