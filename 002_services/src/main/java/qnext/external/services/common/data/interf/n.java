/*
 * Subscription input that takes a g state byte and a pair; k's inPin implements it.
 */
package qnext.external.services.common.data.interf;

public interface n extends t {
	
		public void updateSubscription(byte type,qnext.external.services.common.data.c_2 pair);





}
