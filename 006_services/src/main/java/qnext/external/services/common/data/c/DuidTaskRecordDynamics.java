/*
 * Holds the mutable per-Duid state that ReceiveNotificatorManager reads and updates: the latest
 * and effective task records, when the subscription was last applied, and two counters. The
 * manager sets both task records and the timestamp each time the node's subscription changes. It
 * uses the counters to decide whether a subscription update or a data request is still needed.
 */
package qnext.external.services.common.data.c;

/** Keeps subscription and data request state of a single Duid. */
public class DuidTaskRecordDynamics
{
  private qnext.external.services.lib.a.a.b.TaskRecord lastTaskRecord;

  private long lastSubscriptionUpdate;

  private qnext.external.services.lib.a.a.b.TaskRecord effectiveTaskRecord;
  
  /**
   * Stays at 0 until the first subscription update is sent for a cached container node, which is
   * what limits that update to one per Duid.
   */
  private int updateSubscriptionsCount = 0;
  /**
   * Number of data requests sent and not yet answered; while it is non-zero no further request is
   * issued for this Duid.
   */
  private int getDataAsCount = 0;

  private qnext.external.services.common.data.DataVersion dataVersion;

  public qnext.external.services.common.data.DataVersion getDataVersion() { return dataVersion; }
  public void setDataVersion( qnext.external.services.common.data.DataVersion dataVersion ) { this.dataVersion = dataVersion; }
  
  public int getUpdateSubscriptionsCount() { return updateSubscriptionsCount; }
  public void incrementUpdateSubscriptionsCount() { this.updateSubscriptionsCount ++; }
  
  public int getGetDataAsCount() { return getDataAsCount; }
  public void incrementGetDataAsCount() { this.getDataAsCount ++; }
  public void decrementGetDataAsCount() { this.getDataAsCount --; }
  
  public qnext.external.services.lib.a.a.b.TaskRecord getLastTaskRecord()
  {
    return lastTaskRecord;
  }

  public void setLastTaskRecord( qnext.external.services.lib.a.a.b.TaskRecord lastTaskRecord )
  {
    this.lastTaskRecord = lastTaskRecord;
  }

  public long getLastSubscriptionUpdate()
  {
    return lastSubscriptionUpdate;
  }

  public void setLastSubscriptionUpdate( long lastSubscriptionUpdate )
  {
    this.lastSubscriptionUpdate = lastSubscriptionUpdate;
  }

  /**
   * Elapsed milliseconds since the stamp set via setLastSubscriptionUpdate; before any stamp the
   * field is 0, so the result equals the current epoch time.
   */
  public long getTimeFromLastUpdate()
  {
    return System.currentTimeMillis() - lastSubscriptionUpdate;
  }

  public qnext.external.services.lib.a.a.b.TaskRecord getEffectiveTaskRecord()
  {
    return effectiveTaskRecord;
  }

  public void setEffectiveTaskRecord( qnext.external.services.lib.a.a.b.TaskRecord effectiveTaskRecord )
  {
    this.effectiveTaskRecord = effectiveTaskRecord;
  }

}
