/*
 * Carries one subscription change to SubscriptionList.updateSubscription: the Duid, the listener
 * and its new task record.
 */
package qnext.external.services.common.data;

import qnext.external.services.common.data.interf.NodeUpdateListener;
import qnext.external.services.lib.a.a.b.TaskRecord;

/**
 * This class represents a subscription update.
 */
public class SubscriptionUpdate {
    private Duid duid;
    private NodeUpdateListener updatePin;
    /**
     * A record with the lowest application priority there means the listener's subscription is
     * deleted.
     */
    private TaskRecord taskRecord;

	public SubscriptionUpdate(Duid duid, NodeUpdateListener updatePin, TaskRecord taskRecord) {
		super();
		this.duid = duid;
		this.updatePin = updatePin;
		this.taskRecord = taskRecord;
	}

	public Duid getDuid() {
		return duid;
	}

	public NodeUpdateListener getUpdatePin() {
		return updatePin;
	}

	public TaskRecord getTaskRecord() {
		return taskRecord;
	}
}
