package qnext.external.services.common.data.interf;

/**
 * Notification sink; k sends its version-change notifications through an out pin of this type.
 */
public interface l extends t {
			
	void receiveNotify(qnext.external.services.common.data.b.g notification);
  
}
