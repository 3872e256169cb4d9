package qnext.external.services.lib.a.a;

/**
 * The life-cycle commands that a filter offers to its graph.
 */
public interface FilterLifecycle
{
	/**
	 * Each command returns the state the filter is left in, as FilterCommand.execute does.
	 */
	FilterState init ();
	FilterState connect ();
	FilterState start ();
	FilterState stop ();
	FilterState halt ();
	FilterState disconnect ();
}
