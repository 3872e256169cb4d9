/*
 * Callback that receives a node whose subscription was updated.
 */
package qnext.external.services.common.data.interf;

public interface k {
	public void nodeSubscriptionUpdated(qnext.external.services.common.data.a.h node);
}
