/*
 * Declares a filter control's state query, the do-methods that perform each transition, and the
 * command objects that FilterBase executes.
 */
package qnext.external.services.lib.a.a;

public interface FilterCommandControl {
	
	Filter getGraphItem ();
	FilterState getState ();
	
	FilterState doInit ();
	FilterState doConnect ();
	FilterState doStart ();
	FilterState doStop ();
	FilterState doHalt ();
	FilterState doDisconnect ();
	FilterState doDestroy ();
	
	FilterCommand getInit ();
	FilterCommand getConnect ();
	FilterCommand getStart ();
	FilterCommand getStop ();
	FilterCommand getHalt ();
	FilterCommand getDisconnect ();
	FilterCommand getDestroy ();
	
}
