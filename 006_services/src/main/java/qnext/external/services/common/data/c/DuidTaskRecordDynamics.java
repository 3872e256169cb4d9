package qnext.external.services.common.data.c;

/** Keeps subscription and data request state of a single Duid. */
public class DuidTaskRecordDynamics
{
  private qnext.external.services.lib.a.a.b.c lastTaskRecord;

  private long lastSubscriptionUpdate;

  private qnext.external.services.lib.a.a.b.c effectiveTaskRecord;
  
  private int updateSubscriptionsCount = 0;
  private int getDataAsCount = 0;

  private qnext.external.services.common.data.a_2 dataVersion;

  public qnext.external.services.common.data.a_2 getDataVersion() { return dataVersion; }
  public void setDataVersion( qnext.external.services.common.data.a_2 dataVersion ) { this.dataVersion = dataVersion; }
  
  public int getUpdateSubscriptionsCount() { return updateSubscriptionsCount; }
  public void incrementUpdateSubscriptionsCount() { this.updateSubscriptionsCount ++; }
  
  public int getGetDataAsCount() { return getDataAsCount; }
  public void incrementGetDataAsCount() { this.getDataAsCount ++; }
  public void decrementGetDataAsCount() { this.getDataAsCount --; }
  
  public qnext.external.services.lib.a.a.b.c getLastTaskRecord()
  {
    return lastTaskRecord;
  }

  public void setLastTaskRecord( qnext.external.services.lib.a.a.b.c lastTaskRecord )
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
   * Milliseconds since setLastSubscriptionUpdate; with a last update of 0 this is the full current
   * time.
   */
  public long getTimeFromLastUpdate()
  {
    return System.currentTimeMillis() - lastSubscriptionUpdate;
  }

  public qnext.external.services.lib.a.a.b.c getEffectiveTaskRecord()
  {
    return effectiveTaskRecord;
  }

  public void setEffectiveTaskRecord( qnext.external.services.lib.a.a.b.c effectiveTaskRecord )
  {
    this.effectiveTaskRecord = effectiveTaskRecord;
  }

}
