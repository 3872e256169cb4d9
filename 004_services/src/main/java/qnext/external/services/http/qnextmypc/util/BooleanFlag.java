/*
 * Holds a boolean flag that one thread sets or resets while another polls it; volatile makes each
 * change visible across threads without locking.
 */
package qnext.external.services.http.qnextmypc.util;

public class BooleanFlag {

	private volatile boolean state = false;

	public void set() {
		this.state = true;
	}

	public boolean isSet() {
		return state;
	}

	public void reset() {
		state = false;
	}

}
