/*
 * Registers and unregisters the receiver awaiting the response for each packet UID.
 */
package qnext.external.services.file.client;

public interface RequestTracker {

    public void addSentRequest(Long uid, qnext.external.services.file.common.c.NetDataReceiver show);

    public void removeRequestReceiver(Long uid);
}
