package qnext.external.services.common.data;

import qnext.external.services.common.data.interf.w;
import qnext.external.services.lib.a.a.b.c;

/**
 * This class represents a subscription update.
 */
public class SubscriptionUpdate {
    private h duid;
    private w updatePin;
    private c taskRecord;

	public SubscriptionUpdate(h duid, w updatePin, c taskRecord) {
		super();
		this.duid = duid;
		this.updatePin = updatePin;
		this.taskRecord = taskRecord;
	}

	public h getDuid() {
		return duid;
	}

	public w getUpdatePin() {
		return updatePin;
	}

	public c getTaskRecord() {
		return taskRecord;
	}
}
