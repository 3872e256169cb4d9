/*
 * Extends the update listener with a notice when an update run finishes.
 */
package qnext.external.services.jukebox.common.a;

public interface UpdateListener extends qnext.external.services.lib.b.UpdateListener {
	void updateFinished(boolean fullUpdate);
}
