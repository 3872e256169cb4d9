package qnext.external.services.common.data.e.a;

import qnext.external.services.common.data.e_2;
import qnext.external.services.common.data.interf.t;

/**
 * A class implementing this interface issue zero or more 
 * notifications about the changes to subscribed nodes.
 * 
 * @see qnext.external.services.common.data.e_2
 */
public interface SubscriptionPin extends t, CacheChecker {
  /**
   * This method is supposed to set the Subscription object with which
   * the class implementing this interface is to subscribe to the version
   * vector notification process.
   * 
   * @param subscription
   */
  public void updateSubscription(e_2 subscription);
}
