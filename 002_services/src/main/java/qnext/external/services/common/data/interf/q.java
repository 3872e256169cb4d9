/*
 * Callback for a finished update, given an int error code.
 */
package qnext.external.services.common.data.interf;

public interface q {
	void updateFinished(int errorCode);
}
